/*
 * Converts SearchHitsNode objects, imported from the catalog data package, to and from an
 * unqualified searchHitsNode XML element. That element has six string children: contentSource,
 * downloads, id, manufacturer, normalizedValue and title. readObject builds an empty node through
 * newInstance, skips attributes and text through empty hooks, and hands each child element to
 * setElementProperty. writeObject writes each non-null field as a child in the same fixed order.
 * SearchResultsNodeXFireType reaches this type through the type mapping when it reads or writes
 * repeated hitsNode elements.
 */
package com.evrinex.site.service.data;

import com.evrinex.dragonfly.services.catalog.data.SearchHitsNode;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class SearchHitsNodeXFireType
  extends Type
  implements EnunciatedType
{
  /**
   * Reads in stream order: attributes, then text, then children. After each hook it calls
   * readToEnd, so the parent reader always moves on to the next sibling.
   */
  public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
    SearchHitsNode instance = (SearchHitsNode)newInstance();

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

  /**
   * readObject casts this result to SearchHitsNode, so any override must return that class or a
   * subclass.
   */
  protected Object newInstance()
  {
    return new SearchHitsNode();
  }

  /**
   * Empty, so any attribute on searchHitsNode is consumed and ignored.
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
    SearchHitsNode instance = (SearchHitsNode)object;

    // All six fields are read as String through the mapped String type. An element outside the
    // empty namespace, or with an unknown local name, matches no branch and is skipped. If an
    // element repeats, the last value wins.
    if (("".equals(name.getNamespaceURI())) && ("contentSource".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setContentSource(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("downloads".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setDownloads(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("id".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setId(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("manufacturer".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setManufacturer(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("normalizedValue".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setNormalizedValue(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("title".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setTitle(value);
    }
  }

  /**
   * Final, and it calls writeAttributes before writeElementsOrValue because attributes must come
   * before child elements on a streaming writer.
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
    // Children are written in alphabetical field order, and each is written only when its getter
    // returns non-null. A node with only id and title set produces two child elements, id then
    // title.
    SearchHitsNode instance = (SearchHitsNode)object;

    Object property = instance.getContentSource();
    MessageWriter elementWriter;
    if (property != null) {
      elementWriter = writer.getElementWriter("contentSource", null);
      // The type is chosen by the runtime class of the value, so it resolves the String type for
      // these fields.
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getDownloads();
    if (property != null) {
      elementWriter = writer.getElementWriter("downloads", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getId();
    if (property != null) {
      elementWriter = writer.getElementWriter("id", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getManufacturer();
    if (property != null) {
      elementWriter = writer.getElementWriter("manufacturer", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getNormalizedValue();
    if (property != null) {
      elementWriter = writer.getElementWriter("normalizedValue", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getTitle();
    if (property != null) {
      elementWriter = writer.getElementWriter("title", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }
  }

  /**
   * getTypeClass and the two names below bind SearchHitsNode to the unqualified XML name
   * searchHitsNode.
   */
  public Class getTypeClass()
  {
    return SearchHitsNode.class;
  }

  public QName getSchemaType()
  {
    return new QName("", "searchHitsNode");
  }

  public QName getRootElementName()
  {
    return new QName("", "searchHitsNode");
  }

  public void writeXmlID(Object instance, MessageWriter writer)
  {
    // No XML ID exists for this class, so the call always throws.
    throw new UnsupportedOperationException("com.evrinex.dragonfly.services.catalog.data.SearchHitsNode does not have an xml id.");
  }
}
