/*
 * Binds CategoryValueNode to XML for the XFire Aegis binding, with count as an Integer element and
 * id and name as String elements, all in the empty namespace. readObject creates the node and
 * passes each child element to setElementProperty, which picks the property by element name.
 * writeElementsOrValue writes count, id and name in that order. Attributes and text content are
 * read and discarded, and children with other names are skipped.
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
 * Aegis serialization type for com.evrinex.site.service.data.CategoryValueNode that can be overridden at runtime.
 */
public  class CategoryValueNodeXFireType extends Type implements EnunciatedType {


	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		CategoryValueNode object = (CategoryValueNode) newInstance();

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
		return new CategoryValueNode();
	}

	protected void setAttributeProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
	}

	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	protected void setElementProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
		CategoryValueNode instance = (CategoryValueNode) object;
			// A repeated element overwrites the earlier value, because each branch calls a plain
			// setter.
			if (("".equals(name.getNamespaceURI()) && "count".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.Integer.class);
				java.lang.Integer value = (java.lang.Integer) aType.readObject(childReader, context);
				// The Integer read from the element is unboxed into the primitive setter; if that
				// read returned null, unboxing would throw NullPointerException.
				instance.setCount((int) value);
			}
			else if (("".equals(name.getNamespaceURI()) && "id".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setId(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "name".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setName(value);
			}
	}

	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context); 
	}

	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	/**
	 * Only id and name can be left out, when they are null; count is a primitive and so is always
	 * present in the output.
	 */
	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		CategoryValueNode instance = (CategoryValueNode) object;
		Object property;

		// Boxing the count never gives null, so the check always passes; a count of 0 is written
		// as a count element holding 0.
		property = new Integer(instance.getCount());
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("count", null);
			// The serializer comes from the runtime class of the boxed value: Integer for count,
			// and String for id and name.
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
		property = instance.getName();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("name", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
	}

	public Class getTypeClass() {
		return CategoryValueNode.class;
	}

	public QName getSchemaType() {
		return new QName("", "categoryValueNode");
	}

	/**
	 * This is the same name as the schema type, so the node can also be written as a document
	 * root.
	 */
	public QName getRootElementName() {
		return new QName("", "categoryValueNode");
	}

	public void writeXmlID(Object object, MessageWriter writer) {
		// No property serves as an XML id, so any call fails.
		throw new UnsupportedOperationException("com.evrinex.site.service.data.CategoryValueNode does not have an xml id.");
	}


}
