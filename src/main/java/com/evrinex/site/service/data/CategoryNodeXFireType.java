/*
 * Binds CategoryNode to XML for the XFire Aegis binding. The category, categoryLabel and type
 * properties are single String elements, and the values array is a run of repeated values
 * elements, each holding a CategoryValueNode. readObject creates the node and hands every child
 * element to setElementProperty, which either sets a String or appends one CategoryValueNode to
 * the array. writeElementsOrValue emits the same elements in the order category, categoryLabel,
 * values, type. Attributes and text content are discarded.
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

/**
 * Aegis serialization type for com.evrinex.site.service.data.CategoryNode that can be overridden at runtime.
 */
public  class CategoryNodeXFireType extends Type implements EnunciatedType {


	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		CategoryNode object = (CategoryNode) newInstance();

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
		return new CategoryNode();
	}

	protected void setAttributeProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
	}

	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	protected void setElementProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
		CategoryNode instance = (CategoryNode) object;
			// Names are matched only in the empty namespace; unknown children fall through every
			// branch and are skipped by readToEnd in readObject.
			if (("".equals(name.getNamespaceURI()) && "category".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setCategory(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "categoryLabel".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setCategoryLabel(value);
			}
			else if (("".equals(name.getNamespaceURI()) && "values".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(CategoryValueNode.class);
				CategoryValueNode value = (CategoryValueNode) aType.readObject(childReader, context);
				CategoryValueNode[] elementList = instance.getValues();
				// A null array means this is the first values element, so a one-slot array is
				// created instead of copied.
				if (elementList == null) {
					elementList = new CategoryValueNode[1];
				}
				else {
					CategoryValueNode[] tempElementList = new CategoryValueNode[elementList.length + 1];
					System.arraycopy(elementList, 0, tempElementList, 0, elementList.length);
					elementList = tempElementList;
				}

				// The new value always goes in the last slot, which keeps the document order of
				// the values elements.
				Array.set(elementList, elementList.length - 1, value);
				instance.setValues(elementList);
			}
			else if (("".equals(name.getNamespaceURI()) && "type".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(java.lang.String.class);
				java.lang.String value = (java.lang.String) aType.readObject(childReader, context);
				instance.setType(value);
			}
	}

	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context); 
	}

	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		CategoryNode instance = (CategoryNode) object;
		Object property;

		property = instance.getCategory();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("category", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		property = instance.getCategoryLabel();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("categoryLabel", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
		// Each entry becomes its own values element with no wrapper, the same shape that
		// setElementProperty appends from, so a written array reads back in the same order. A null
		// array writes nothing and reads back as null.
		if (instance.getValues() != null) {
			for(Iterator itemIt = ElementsUtil.asCollection(instance.getValues()).iterator(); itemIt.hasNext(); ) {
				Object item = itemIt.next();
				// The item's runtime class picks its serializer, so every array entry must be
				// non-null.
				Type itemType = this.getTypeMapping().getType(item.getClass());
				MessageWriter itemWriter = writer.getElementWriter("values", null);
				itemType.writeObject(item, itemWriter, context);
				itemWriter.close();
			}
		}
		property = instance.getType();
		if(property != null) {
			MessageWriter cwriter = writer.getElementWriter("type", null);
			Type type = this.getTypeMapping().getType(property.getClass());
			type.writeObject(property, cwriter, context);
			cwriter.close();
		}
	}

	public Class getTypeClass() {
		return CategoryNode.class;
	}

	public QName getSchemaType() {
		return new QName("", "categoryNode");
	}

	/**
	 * This is the same name as the schema type, so a CategoryNode may be written as a document
	 * root.
	 */
	public QName getRootElementName() {
		return new QName("", "categoryNode");
	}

	public void writeXmlID(Object object, MessageWriter writer) {
		throw new UnsupportedOperationException("com.evrinex.site.service.data.CategoryNode does not have an xml id.");
	}


}
