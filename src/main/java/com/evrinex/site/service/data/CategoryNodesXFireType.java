/*
 * Binds CategoryNodes to XML for the XFire Aegis binding. The wrapped array is carried as repeated
 * categoryNodes child elements, each read and written by the type mapping's CategoryNode type.
 * readObject creates the holder and passes each child to setElementProperty, which appends one
 * CategoryNode per matching element. writeElementsOrValue emits one categoryNodes element per
 * array entry. Attributes, text content and child elements with other names are read and
 * discarded.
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
 * Aegis serialization type for com.evrinex.site.service.data.CategoryNodes that can be overridden at runtime.
 */
public  class CategoryNodesXFireType extends Type implements EnunciatedType {


	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		CategoryNodes object = (CategoryNodes) newInstance();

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
		return new CategoryNodes();
	}

	protected void setAttributeProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
	}

	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	protected void setElementProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
		CategoryNodes instance = (CategoryNodes) object;
			// For each matching element, the array is rebuilt one slot longer and the new node is
			// stored last, so document order is kept. For example, two categoryNodes elements take
			// the array from null to length 1, then to length 2.
			if (("".equals(name.getNamespaceURI()) && "categoryNodes".equals(name.getLocalPart()))) {
				Type aType = this.getTypeMapping().getType(CategoryNode.class);
				CategoryNode value = (CategoryNode) aType.readObject(childReader, context);
				CategoryNode[] elementList = instance.getCategoryNodes();
				// No array yet means the first element was just read, so there is nothing to copy.
				if (elementList == null) {
					elementList = new CategoryNode[1];
				}
				else {
					CategoryNode[] tempElementList = new CategoryNode[elementList.length + 1];
					System.arraycopy(elementList, 0, tempElementList, 0, elementList.length);
					elementList = tempElementList;
				}

				Array.set(elementList, elementList.length - 1, value);
				instance.setCategoryNodes(elementList);
			}
	}

	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context); 
	}

	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		CategoryNodes instance = (CategoryNodes) object;
		// A null array writes no child elements. readObject only creates the array on the first
		// categoryNodes element, so an empty array and a null array both read back as null.
		if (instance.getCategoryNodes() != null) {
			for(Iterator itemIt = ElementsUtil.asCollection(instance.getCategoryNodes()).iterator(); itemIt.hasNext(); ) {
				Object item = itemIt.next();
				// Type lookup uses each entry's runtime class, so every entry must be non-null.
				Type itemType = this.getTypeMapping().getType(item.getClass());
				MessageWriter itemWriter = writer.getElementWriter("categoryNodes", null);
				itemType.writeObject(item, itemWriter, context);
				itemWriter.close();
			}
		}
	}

	public Class getTypeClass() {
		return CategoryNodes.class;
	}

	public QName getSchemaType() {
		return new QName("", "categoryNodes");
	}

	/**
	 * Matching the schema name lets CategoryNodes be the root element of a message.
	 */
	public QName getRootElementName() {
		return new QName("", "categoryNodes");
	}

	public void writeXmlID(Object object, MessageWriter writer) {
		throw new UnsupportedOperationException("com.evrinex.site.service.data.CategoryNodes does not have an xml id.");
	}


}
