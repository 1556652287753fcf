/*
 * Maps a ContentDetailsNode to and from XML for XFire's Aegis binding, reading and writing each
 * property as a child element with no namespace. readObject builds an empty node via newInstance
 * and passes attributes and body text to hooks that ignore them here. It then hands each child
 * element to setElementProperty, which picks the property by local name and decodes the value
 * through the type mapping. writeObject mirrors this: it writes no attributes, then one element
 * per non-null property in a fixed order, with the link and part arrays written as repeated
 * sibling elements. Reading appends one item per repeated element, so a written node comes back
 * with its arrays in the same order.
 */
package com.evrinex.site.service.data;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.ElementsUtil;
import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

/**
 * XFire type for {@link com.evrinex.site.service.data.ContentDetailsNode}.
 * 
 */
public class ContentDetailsNodeXFireType extends Type implements EnunciatedType {

	/**
	 * Attributes are consumed before the body value and the child elements. Each sub-reader is
	 * read to its end after it is handled, so the next read starts at the following attribute or
	 * element even when the handler took nothing from it, as happens for unknown names.
	 */
	@Override
	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		ContentDetailsNode instance = (ContentDetailsNode)newInstance();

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
	 * Protected so a subclass can supply the node to fill; readObject casts the result to
	 * ContentDetailsNode, so an override must return one.
	 */
	protected Object newInstance() {
		return new ContentDetailsNode();
	}

	/**
	 * No property of this type is bound to an attribute: each one is passed here and dropped, then
	 * skipped by readToEnd in readObject.
	 */
	protected void setAttributeProperty(Object object, QName name, MessageReader attributeReader, MessageContext context) throws XFireFault {
	}

	/**
	 * Likewise, the element's own text is not bound to any property.
	 */
	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	/**
	 * Matches on an empty namespace URI plus the local name. A name in any other namespace, or
	 * with an unknown local part, falls through every branch and is left unread here, then skipped
	 * by readObject. A repeated scalar element, such as two "title" children, calls the setter
	 * twice, so the last one wins.
	 */
	protected void setElementProperty(Object object, QName name, MessageReader elementReader, MessageContext context) throws XFireFault {
		ContentDetailsNode instance = (ContentDetailsNode)object;

		if ("".equals(name.getNamespaceURI()) && "content".equals(name.getLocalPart())) {
			// The decoder is looked up by the declared Java class, not by anything carried in the
			// XML.
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setContent(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "downloads".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setDownloads(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "feedId".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setFeedId(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "feedTitle".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setFeedTitle(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "height".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setHeight(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "id".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setId(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "links".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(com.evrinex.site.service.data.LinkNode.class);
			com.evrinex.site.service.data.LinkNode value = (com.evrinex.site.service.data.LinkNode)type.readObject(elementReader, context);

			// Grows the array by one for each "links" element: three such elements give arrays of
			// length 1, 2 and 3. Each step copies the earlier items and puts the new value in the
			// last slot, so items keep document order.
			com.evrinex.site.service.data.LinkNode[] elementList = instance.getLinks();
			if (elementList == null) {
				elementList = new com.evrinex.site.service.data.LinkNode[1];
			}
			else {
				com.evrinex.site.service.data.LinkNode[] tempElementList = new com.evrinex.site.service.data.LinkNode[elementList.length + 1];
				System.arraycopy(elementList, 0, tempElementList, 0, elementList.length);
				elementList = tempElementList;
			}

			Array.set(elementList, elementList.length - 1, value);
			instance.setLinks(elementList);
		}
		else if ("".equals(name.getNamespaceURI()) && "manufacturer".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setManufacturer(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "material".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setMaterial(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "partNO".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setPartNO(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "parts".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(com.evrinex.site.service.data.PartNode.class);
			com.evrinex.site.service.data.PartNode value = (com.evrinex.site.service.data.PartNode)type.readObject(elementReader, context);

			// Same one-at-a-time growth as for links, here for the "parts" elements.
			com.evrinex.site.service.data.PartNode[] elementList = instance.getParts();
			if (elementList == null) {
				elementList = new com.evrinex.site.service.data.PartNode[1];
			}
			else {
				com.evrinex.site.service.data.PartNode[] tempElementList = new com.evrinex.site.service.data.PartNode[elementList.length + 1];
				System.arraycopy(elementList, 0, tempElementList, 0, elementList.length);
				elementList = tempElementList;
			}

			Array.set(elementList, elementList.length - 1, value);
			instance.setParts(elementList);
		}
		else if ("".equals(name.getNamespaceURI()) && "resultCount".equals(name.getLocalPart())) {
			// The decoded Integer is unboxed into an int; if the decoder returns null, the
			// unboxing throws NullPointerException.
			Type type = getTypeMapping().getType(Integer.class);
			int value = (Integer)type.readObject(elementReader, context);

			instance.setResultCount(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "thumbLink".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setThumbLink(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "title".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setTitle(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "type".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setType(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "width".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setWidth(value);
		}


	}

	/**
	 * Final, so a subclass cannot change the attributes-then-content order; XML attributes have to
	 * be emitted before any child content.
	 */
	@Override
	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context);

	}

	/**
	 * No attribute is written, matching the read side, which binds none.
	 */
	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	/**
	 * Emits children in the fixed order below, and a null property is skipped. An absent element
	 * therefore reads back as whatever the new node holds by default. Each value's writer is found
	 * by its runtime class, whereas the read side uses the declared class.
	 */
	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		ContentDetailsNode instance = (ContentDetailsNode)object;
		Object property = null;

		property = (Object)instance.getContent();
		if (property != null) {
			// A null namespace gives an unqualified element, which is what the empty-namespace
			// check on the read side expects.
			MessageWriter elementWriter = writer.getElementWriter("content", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getDownloads();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("downloads", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getFeedId();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("feedId", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getFeedTitle();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("feedTitle", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getHeight();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("height", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getId();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("id", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		// A null array and an empty array both write nothing, so both read back as the new node's
		// default, because the reader only creates the array when a "links" element appears. Each
		// item gets its own "links" element, with no wrapping element around them.
		if (instance.getLinks() != null) {
			Collection collection = ElementsUtil.asCollection(instance.getLinks());
			Iterator itemIt = collection.iterator();
			while (itemIt.hasNext()) {
				Object item = itemIt.next();
				// item.getClass() throws NullPointerException on a null entry in the array.
				Type itemType = getTypeMapping().getType(item.getClass());
				MessageWriter itemWriter = writer.getElementWriter("links", null);
				itemType.writeObject(item, itemWriter, context);
				itemWriter.close();
			}
		}

		property = (Object)instance.getManufacturer();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("manufacturer", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getMaterial();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("material", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getPartNO();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("partNO", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		// Same repeated-element scheme as for links.
		if (instance.getParts() != null) {
			Collection collection = ElementsUtil.asCollection(instance.getParts());
			Iterator itemIt = collection.iterator();
			while (itemIt.hasNext()) {
				Object item = itemIt.next();
				Type itemType = getTypeMapping().getType(item.getClass());
				MessageWriter itemWriter = writer.getElementWriter("parts", null);
				itemType.writeObject(item, itemWriter, context);
				itemWriter.close();
			}
		}

		// Boxing the int means the null check below always passes, so resultCount is written for
		// every node, including a value of 0.
		property = (Object)new Integer(instance.getResultCount());
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("resultCount", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getThumbLink();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("thumbLink", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getTitle();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("title", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getType();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("type", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getWidth();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("width", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

	}

	/**
	 * The Java class this Type handles.
	 */
	@Override
	public Class getTypeClass() {
		return com.evrinex.site.service.data.ContentDetailsNode.class;
	}

	/**
	 * The schema type and the root element share the local name contentDetailsNode in the empty
	 * namespace.
	 */
	@Override
	public QName getSchemaType() {
		return new QName("", "contentDetailsNode");
	}
	
	public QName getRootElementName() {
		return new QName("", "contentDetailsNode");
	}
			
	/**
	 * The node carries no XML ID, so a request to write one always fails with
	 * UnsupportedOperationException.
	 */
	public void writeXmlID( Object instance, MessageWriter writer ) {
		throw new UnsupportedOperationException( "com.evrinex.site.service.data.ContentDetailsNode does not have an xml id." );
	}

}
