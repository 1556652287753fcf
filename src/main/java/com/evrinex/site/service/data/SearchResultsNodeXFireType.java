/*
 * Converts SearchResultsNode objects to and from an unqualified searchResultsNode XML element.
 * That element holds five scalar children, including an int resultCount, and a hitsNode element
 * that can repeat. readObject creates an empty node, skips attributes and text through empty
 * hooks, and routes each child to setElementProperty. That method reads strings, an Integer, or a
 * nested SearchHitsNode through the Type the mapping returns for each class. writeObject writes
 * attributes first and then the children in field order. SearchHitsNodeXFireType is reached
 * through the mapping for each hit.
 */
package com.evrinex.site.service.data;

import com.evrinex.dragonfly.services.catalog.data.SearchHitsNode;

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

public class SearchResultsNodeXFireType
  extends Type
  implements EnunciatedType
{
  /**
   * Hooks run in stream order. readToEnd after each child leaves the reader at the next sibling,
   * so unknown or partly read children do not break the remaining fields.
   */
  public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
    SearchResultsNode instance = (SearchResultsNode)newInstance();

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
    return new SearchResultsNode();
  }

  /**
   * Empty, so attributes on searchResultsNode are read past and dropped.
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
    SearchResultsNode instance = (SearchResultsNode)object;

    if (("".equals(name.getNamespaceURI())) && ("decodedQuery".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setDecodedQuery(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("hitsNode".equals(name.getLocalPart()))) {
      // Each hitsNode element is read as a whole SearchHitsNode and appended to the current array.
      // For example, two hitsNode children turn null into [h1] and then into [h1, h2], and the
      // order from the document is kept.
      Type type = getTypeMapping().getType(SearchHitsNode.class);
      SearchHitsNode value = (SearchHitsNode)type.readObject(elementReader, context);
      SearchHitsNode[] elementList = instance.getHitsNode();

      if (elementList == null)
        elementList = new SearchHitsNode[1];
      else {
        SearchHitsNode[] tempElementList = new SearchHitsNode[elementList.length + 1];
        System.arraycopy(elementList, 0, tempElementList, 0, elementList.length);
        elementList = tempElementList;
      }
      Array.set(elementList, elementList.length - 1, value);

      instance.setHitsNode(elementList);
    }
    else if (("".equals(name.getNamespaceURI())) && ("normalizedValue".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setNormalizedValue(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("queryString".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setQueryString(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("resultCount".equals(name.getLocalPart()))) {
      // Reads resultCount through the Integer type and unboxes it into the int field. If
      // resultCount is absent, the field keeps its default of 0.
      Type type = getTypeMapping().getType(Integer.class);
      int value = ((Integer)type.readObject(elementReader, context)).intValue();

      instance.setResultCount(value);
    }
    else if (("".equals(name.getNamespaceURI())) && ("taxonomyHierarchy".equals(name.getLocalPart()))) {
      Type type = getTypeMapping().getType(String.class);
      String value = (String)type.readObject(elementReader, context);

      instance.setTaxonomyHierarchy(value);
    }
  }

  /**
   * Final, and attributes go first because a streaming writer takes attributes only before child
   * content starts.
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
    SearchResultsNode instance = (SearchResultsNode)object;

    Object property = instance.getDecodedQuery();
    MessageWriter elementWriter;
    if (property != null) {
      elementWriter = writer.getElementWriter("decodedQuery", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    // Writes one hitsNode child for each array element, with each item's type chosen from its
    // runtime class. Both a null array and an empty one produce no hitsNode children, so both read
    // back as null.
    if (instance.getHitsNode() != null) {
      Iterator itemIt = ElementsUtil.asCollection(instance.getHitsNode()).iterator();

      while (itemIt.hasNext()) {
        Object item = itemIt.next();
        Type itemType = getTypeMapping().getType(item.getClass());
        MessageWriter itemWriter = writer.getElementWriter("hitsNode", null);
        itemType.writeObject(item, itemWriter, context);
        itemWriter.close();
      }
    }

    property = instance.getNormalizedValue();
    if (property != null) {
      elementWriter = writer.getElementWriter("normalizedValue", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getQueryString();
    if (property != null) {
      elementWriter = writer.getElementWriter("queryString", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    // Boxing the int means property is never null, so resultCount is always written. A count of 0
    // appears in the output as a resultCount child holding 0.
    property = new Integer(instance.getResultCount());
    if (property != null) {
      elementWriter = writer.getElementWriter("resultCount", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }

    property = instance.getTaxonomyHierarchy();
    if (property != null) {
      elementWriter = writer.getElementWriter("taxonomyHierarchy", null);
      Type type = getTypeMapping().getType(property.getClass());
      type.writeObject(property, elementWriter, context);
      elementWriter.close();
    }
  }

  public Class getTypeClass()
  {
    return SearchResultsNode.class;
  }

  public QName getSchemaType()
  {
    // The schema type and root element share the unqualified name searchResultsNode.
    return new QName("", "searchResultsNode");
  }

  public QName getRootElementName()
  {
    return new QName("", "searchResultsNode");
  }

  public void writeXmlID(Object instance, MessageWriter writer)
  {
    // SearchResultsNode has no ID field, so writing an XML ID always throws.
    throw new UnsupportedOperationException("com.evrinex.site.service.data.SearchResultsNode does not have an xml id.");
  }
}
