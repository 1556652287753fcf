/*
 * Converts RenderViewNode objects to and from a renderViewNode XML element whose three unqualified
 * child elements, href, name and type, hold string fields. Reading creates an empty node, skips
 * any attributes and text, and lets setElementProperty fill one field for each recognised child.
 * Writing emits each non-null field as a child element in a fixed order. Field types are resolved
 * through the Type mapping this type belongs to.
 */
package com.evrinex.site.service.data;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class RenderViewNodeXFireType
  extends Type
  implements EnunciatedType
{
  /**
   * Each child reader is finished with readToEnd after its hook runs, so an unrecognised element,
   * or one the hook only partly reads, is skipped cleanly. A field whose element is absent stays
   * null.
   */
  public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
    RenderViewNode instance = (RenderViewNode)newInstance();

    while (reader.hasMoreAttributeReaders()) {
      MessageReader attributeReader = reader.getNextAttributeReader();
      QName name = attributeReader.getName();

      setAttributeProperty(instance, name, attributeReader, context);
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
    return new RenderViewNode();
  }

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
    RenderViewNode instance = (RenderViewNode)object;

    // Only an empty namespace plus a known local name sets a field. If the same element appears
    // twice, the later value overwrites the earlier one.
    if (("".equals(name.getNamespaceURI())) && ("href".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setHref(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("name".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setName(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("type".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setType(value);
    }
  }

  /**
   * Final. Attributes come first because a streaming writer can no longer take them once a child
   * element has started, although writeAttributes here writes none.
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

  /**
   * Writes href, name and type in that order and leaves out any field that is null, so a node with
   * only a name produces a single name child.
   */
  protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context)
    throws XFireFault
  {
    RenderViewNode instance = (RenderViewNode)object;

    Object property = instance.getHref();
    MessageWriter elementWriter;
    if (property != null) {
      elementWriter = writer.getElementWriter("href", null);
      // Uses the value's runtime class, which for these String fields resolves the String type.
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getName();
    if (property != null) {
      elementWriter = writer.getElementWriter("name", null);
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

  public Class getTypeClass()
  {
    return RenderViewNode.class;
  }

  public QName getSchemaType()
  {
    return new QName("", "renderViewNode");
  }

  public QName getRootElementName()
  {
    return new QName("", "renderViewNode");
  }

  public void writeXmlID(Object instance, MessageWriter writer)
  {
    // RenderViewNode has no ID field, so writing an XML ID is rejected.
    throw new UnsupportedOperationException("com.evrinex.site.service.data.RenderViewNode does not have an xml id.");
  }
}
