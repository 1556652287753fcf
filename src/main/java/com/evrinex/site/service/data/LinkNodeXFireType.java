/*
 * Converts LinkNode objects to and from XML elements in XFire's Aegis binding. Attributes and body
 * text are ignored, and each child element in the empty namespace sets one property chosen by its
 * local name. Strings, the int order and the boolean render map one to one. renderviews is a list
 * that grows by one RenderViewNode for each repeated "renderviews" element on read, and is written
 * back as one such element per item, keeping order. Null properties are left out on write, while
 * order and render are always written because they are boxed primitives.
 */
package com.evrinex.site.service.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.ElementsUtil;
import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.enunciate.modules.xfire_client.ListParser;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

/**
 * XFire type for {@link com.evrinex.site.service.data.LinkNode}.
 * 
 */
public class LinkNodeXFireType extends Type implements EnunciatedType {

	/**
	 * Each attribute and child reader is drained with readToEnd after its handler runs, so unknown
	 * or unbound parts are skipped and the next read lands on the following sibling.
	 */
	@Override
	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		LinkNode instance = (LinkNode)newInstance();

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
	 * readObject casts the result to LinkNode, so an override must return that type.
	 */
	protected Object newInstance() {
		return new LinkNode();
	}

	/**
	 * No attribute is bound; together with setValueProperty, this leaves any attributes or text on
	 * the element unused.
	 */
	protected void setAttributeProperty(Object object, QName name, MessageReader attributeReader, MessageContext context) throws XFireFault {
	}

	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	/**
	 * Only unqualified names match; a child in another namespace or with an unlisted local name
	 * reaches no branch and is skipped by readObject. A second "href" or other scalar element
	 * overwrites the first.
	 */
	protected void setElementProperty(Object object, QName name, MessageReader elementReader, MessageContext context) throws XFireFault {
		LinkNode instance = (LinkNode)object;

		if ("".equals(name.getNamespaceURI()) && "application".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setApplication(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "extension".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setExtension(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "href".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setHref(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "order".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(Integer.class);
			// Unboxed to int, so a null result from the decoder throws NullPointerException here,
			// as a null Boolean does for render below.
			int value = (Integer)type.readObject(elementReader, context);

			instance.setOrder(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "render".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(Boolean.class);
			boolean value = (Boolean)type.readObject(elementReader, context);

			instance.setRender(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "renderviews".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(com.evrinex.site.service.data.RenderViewNode.class);
			com.evrinex.site.service.data.RenderViewNode value = (com.evrinex.site.service.data.RenderViewNode)type.readObject(elementReader, context);

			// The list is created only on the first "renderviews" element, so a node with none
			// keeps its default renderviews value. Each further element is added to the end, so
			// two elements give a list of size 2 in document order.
			if (instance.getRenderviews() == null) {
				instance.setRenderviews((ArrayList<RenderViewNode>) ListParser.newCollectionInstance(ArrayList.class));
			}
			instance.getRenderviews().add(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "size".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setSize(value);
		}
		else if ("".equals(name.getNamespaceURI()) && "thumbnail".equals(name.getLocalPart())) {
			Type type = getTypeMapping().getType(String.class);
			String value = (String)type.readObject(elementReader, context);

			instance.setThumbnail(value);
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


	}

	/**
	 * Attributes have to come before child elements in the output, which is why writeAttributes
	 * runs first even though it writes nothing.
	 */
	@Override
	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context);

	}

	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	/**
	 * Children are written in the order below, each with a writer looked up by its runtime class;
	 * null String properties are left out entirely.
	 */
	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		LinkNode instance = (LinkNode)object;
		Object property = null;

		property = (Object)instance.getApplication();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("application", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getExtension();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("extension", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getHref();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("href", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		// Boxing means the null checks for order and render always pass, so both are always
		// written, and a 0 or false still appears as an element.
		property = (Object)new Integer(instance.getOrder());
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("order", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)new Boolean(instance.getRender());
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("render", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		// An empty list and a null list both write no "renderviews" element. Reading either back
		// leaves renderviews as the new node holds it, since the list is created only when an
		// element arrives.
		if (instance.getRenderviews() != null) {
			Collection collection = ElementsUtil.asCollection(instance.getRenderviews());
			Iterator itemIt = collection.iterator();
			while (itemIt.hasNext()) {
				Object item = itemIt.next();
				Type itemType = getTypeMapping().getType(item.getClass());
				MessageWriter itemWriter = writer.getElementWriter("renderviews", null);
				itemType.writeObject(item, itemWriter, context);
				itemWriter.close();
			}
		}

		property = (Object)instance.getSize();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("size", null);
			Type type = getTypeMapping().getType(property.getClass());
			type.writeObject(property, elementWriter, context);
			elementWriter.close();
		}

		property = (Object)instance.getThumbnail();
		if (property != null) {
			MessageWriter elementWriter = writer.getElementWriter("thumbnail", null);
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

	}

	/**
	 * The Java class this Type handles.
	 */
	@Override
	public Class getTypeClass() {
		return com.evrinex.site.service.data.LinkNode.class;
	}

	/**
	 * The schema type and the root element both use the local name linkNode with an empty
	 * namespace.
	 */
	@Override
	public QName getSchemaType() {
		return new QName("", "linkNode");
	}
	
	public QName getRootElementName() {
		return new QName("", "linkNode");
	}
			
	/**
	 * LinkNode has no XML ID, so this always throws UnsupportedOperationException.
	 */
	public void writeXmlID( Object instance, MessageWriter writer ) {
		throw new UnsupportedOperationException( "com.evrinex.site.service.data.LinkNode does not have an xml id." );
	}

}
