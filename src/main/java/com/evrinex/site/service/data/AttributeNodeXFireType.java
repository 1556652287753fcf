/*
 * Binds AttributeNode to XML for the XFire Aegis binding, with each property carried as a child
 * element in the empty namespace. readObject builds the node through newInstance and passes each
 * child element to setElementProperty. That method matches the element name and reads the value
 * through the type mapping's String or Boolean type. writeElementsOrValue writes the properties
 * back in a fixed order. Attributes and text content are read and discarded, because their hooks
 * are empty.
 */
package com.evrinex.site.service.data;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

/**
 * Aegis serialization type for com.evrinex.site.service.data.AttributeNode that can be overridden at runtime.
 */
public  class AttributeNodeXFireType extends Type implements EnunciatedType {


	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		AttributeNode object = (AttributeNode) newInstance();

		// Attributes are handled before the element's own value and its child elements, which is
		// the order a streaming reader meets them.
		while (reader.hasMoreAttributeReaders()) {
			MessageReader childReader = reader.getNextAttributeReader();
			QName name = childReader.getName();
			setAttributeProperty(object, name, childReader, context);
			childReader.readToEnd();
		}

		setValueProperty(object, reader, context);

		while (reader.hasMoreElementReaders()) {
			MessageReader childReader = reader.getNextElementReader();
			QName name = childReader.getName();
			setElementProperty(object, name, childReader, context);
			childReader.readToEnd();
		}

		return object;
	}

	protected Object newInstance() {
		return new AttributeNode();
	}

	protected void setAttributeProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
	}

	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	/**
	 * Only names in the empty namespace are matched; a child with an unknown name or another
	 * namespace is left unread here and is skipped by readToEnd in readObject. A repeated element
	 * overwrites the earlier value, since each branch calls a plain setter.
	 */
	protected void setElementProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
		AttributeNode instance = (AttributeNode) object;
			if (("".equals(name.getNamespaceURI()) && "bin".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setBin(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "id".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setId(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "isNumeric".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.Boolean.class);
				java.lang.Boolean value = (java.lang.Boolean) aType.readObject(childReader, context);
				// The cast unboxes the Boolean for the primitive setter; if the value read were
				// null, unboxing would throw NullPointerException.
				instance.setIsNumeric((boolean) value);
			}
			else if (("".equals(name.getNamespaceURI()) && "label".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setLabel(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "name".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setName(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "normalizedValue".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setNormalizedValue(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "value".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setValue(value);
			}
	}

	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context); 
	}

	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	/**
	 * Writes elements in the order bin, id, isNumeric, label, name, normalizedValue, value. A null
	 * String property is omitted entirely rather than written as an empty element, so on reading
	 * it back setElementProperty never sets that property.
	 */
	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		AttributeNode instance = (AttributeNode) object;
		Object property;

		property = instance.getBin();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("bin", null);
			// The serializer is chosen from the value's runtime class, so a String uses the
			// mapping's String type; the null check above keeps getClass from failing.
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		property = instance.getId();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("id", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		// Boxing the primitive never yields null, so isNumeric is always written; for example,
		// false produces an isNumeric element holding false.
		property = new Boolean(instance.getIsNumeric());
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("isNumeric", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		property = instance.getLabel();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("label", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		property = instance.getName();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("name", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		property = instance.getNormalizedValue();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("normalizedValue", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		property = instance.getValue();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("value", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
	}

	public Class getTypeClass() {
		return AttributeNode.class;
	}

	public QName getSchemaType() {
		return new QName("", "attributeNode");
	}

	/**
	 * Returning the schema name here lets an AttributeNode be written as a top-level attributeNode
	 * element.
	 */
	public QName getRootElementName() {
		return new QName("", "attributeNode");
	}

	public void writeXmlID(Object object, MessageWriter writer) {
		// No property acts as an XML id, so any request to write one fails.
		throw new UnsupportedOperationException("com.evrinex.site.service.data.AttributeNode does not have an xml id.");
	}


}
