/*
 * Converts PartNode objects to and from XML for XFire's Aegis binding, through a partNode element
 * whose children carry the fields. readObject makes an empty PartNode and reads in a fixed order:
 * attributes, then element text, then child elements, each through an overridable hook. Only the
 * element hook does anything: it fills title, type and the repeated attributes list. writeObject
 * runs the same shape in reverse, writing attribute hooks before child elements. Nested values are
 * read and written through the Type that this type's mapping returns for each class.
 */
package com.evrinex.site.service.data;

import java.lang.reflect.Array;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.ElementsUtil;
import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class PartNodeXFireType
  extends Type
  implements EnunciatedType
{
  /**
   * Final, so subclasses change behaviour only through the hooks. Because the reader streams
   * forward, the steps must run in this order: attributes, then value, then elements.
   */
  public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
    PartNode instance = (PartNode)newInstance();

    while (reader.hasMoreAttributeReaders()) {
      MessageReader attributeReader = reader.getNextAttributeReader();
      QName name = attributeReader.getName();

      setAttributeProperty(instance, name, attributeReader, context);
      // Drains whatever the hook left unread, so the parent reader moves on to the next attribute
      // even when the hook reads nothing.
      attributeReader.readToEnd();
    }

    setValueProperty(instance, reader, context);

    while (reader.hasMoreElementReaders()) {
      MessageReader elementReader = reader.getNextElementReader();
      QName name = elementReader.getName();

      setElementProperty(instance, name, elementReader, context);
      elementReader.readToEnd();
    }

    return instance;
  }

  protected Object newInstance() {
    return new PartNode();
  }

  /**
   * Empty, so any attribute on a partNode is read past and dropped.
   */
  protected void setAttributeProperty(Object object, QName name, MessageReader attributeReader, MessageContext context)
    throws XFireFault
  {
  }

  protected void setValueProperty(Object object, MessageReader reader, MessageContext context)
    throws XFireFault
  {
  }

  protected void setElementProperty(Object object, QName name, MessageReader elementReader, MessageContext context)
    throws XFireFault
  {
    PartNode instance = (PartNode)object;

    // Matches on both an empty namespace and the local name. A child element with any other name
    // or namespace falls through every branch, and readObject then skips it with readToEnd.
    if (("".equals(name.getNamespaceURI())) && ("attributes".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(AttributeNode.class);
      AttributeNode value = (AttributeNode)type.readObject(elementReader, context);
      // Each repeated "attributes" element grows the array by one and appends the new value. For
      // example, three such elements give null, then [a], then [a, b], then [a, b, c], with a copy
      // made at each step.
      AttributeNode[] elementList = instance.getAttributes();

      if (elementList == null)
        elementList = new AttributeNode[1];
      else {
        AttributeNode[] tempElementList = new AttributeNode[elementList.length + 1];
        System.arraycopy(elementList, 0, tempElementList, 0, elementList.length);
        elementList = tempElementList;
      }
      Array.set(elementList, elementList.length - 1, value);

      instance.setAttributes(elementList);
    }
    else if (("".equals(name.getNamespaceURI())) && ("title".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setTitle(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("type".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setType(value);
    }
  }

  /**
   * Attributes must be written before any child element on the same writer, which is why this
   * order is fixed and the method is final.
   */
  public final void writeObject(Object object, MessageWriter writer, MessageContext context)
    throws XFireFault
  {
    writeAttributes(object, writer, context);
    writeElementsOrValue(object, writer, context);
  }

  protected void writeAttributes(Object object, MessageWriter writer, MessageContext context)
    throws XFireFault
  {
  }

  protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context)
    throws XFireFault
  {
    PartNode instance = (PartNode)object;

    // A null array writes nothing, and so does an empty one, since it has no items. Reading either
    // back gives null, because the array is only created when the first element arrives.
    if (instance.getAttributes() != null) {
      Iterator itemIt = ElementsUtil.asCollection(instance.getAttributes()).iterator();

      while (itemIt.hasNext()) {
        Object item = itemIt.next();
        // Looks up the type from the item's runtime class rather than AttributeNode, so each item
        // is written with the type mapped to its own class.
        Type itemType = getTypeMapping().getType(item.getClass());
        MessageWriter itemWriter = writer.getElementWriter("attributes", null);
        itemType.writeObject(item, itemWriter, context);
        itemWriter.close();
      }
    }

    Object property = instance.getTitle();
    MessageWriter elementWriter;
    if (property != null) {
      elementWriter = writer.getElementWriter("title", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getType();
    if (property != null) {
      elementWriter = writer.getElementWriter("type", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }
  }

  /**
   * Together with the two QNames below, this ties PartNode to the unqualified XML name partNode in
   * the type mapping.
   */
  public Class getTypeClass()
  {
    return PartNode.class;
  }

  public QName getSchemaType()
  {
    return new QName("", "partNode");
  }

  public QName getRootElementName()
  {
    return new QName("", "partNode");
  }

  public void writeXmlID(Object instance, MessageWriter writer)
  {
    // PartNode has no ID field, so any call to write an XML ID fails at once.
    throw new UnsupportedOperationException("com.evrinex.site.service.data.PartNode does not have an xml id.");
  }
}
