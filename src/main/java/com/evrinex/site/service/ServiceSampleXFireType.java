/*
 * Maps ServiceSample instances to and from XML for the XFire Aegis binding. readObject creates an
 * instance through newInstance, then walks the attributes, the element's own value and the child
 * elements in that order, handing each to a protected hook. writeObject calls writeAttributes and
 * then writeElementsOrValue. Every hook here is empty, so reading consumes and discards all
 * content and writing emits nothing inside the element. Because readObject is final but the hooks
 * are protected, a subclass can bind properties by overriding the hooks.
 */
package com.evrinex.site.service;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.EnunciatedType;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

/**
 * Aegis serialization type for com.evrinex.site.service.ServiceSample that can be overridden at runtime.
 */
public  class ServiceSampleXFireType extends Type implements EnunciatedType {


	public final Object readObject(MessageReader reader, MessageContext context) throws XFireFault {
		ServiceSample object = (ServiceSample) newInstance();

		while (reader.hasMoreAttributeReaders()) {
			MessageReader childReader = reader.getNextAttributeReader();
			QName name = childReader.getName();
			setAttributeProperty(object, name, childReader, context);
			// readToEnd consumes whatever the hook left unread in the child, so the parent reader
			// reaches the next sibling even when the hook ignores the child.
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
		return new ServiceSample();
	}

	protected void setAttributeProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
	}

	protected void setValueProperty(Object object, MessageReader reader, MessageContext context) throws XFireFault {
	}

	protected void setElementProperty(Object object, QName name, MessageReader childReader, MessageContext context) throws XFireFault {
	}

	public final void writeObject(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
		writeAttributes(object, writer, context);
		writeElementsOrValue(object, writer, context); 
	}

	protected void writeAttributes(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	protected void writeElementsOrValue(Object object, MessageWriter writer, MessageContext context) throws XFireFault {
	}

	public Class getTypeClass() {
		return ServiceSample.class;
	}

	public QName getSchemaType() {
		return new QName("", "serviceSample");
	}

	public QName getRootElementName() {
		// Throwing here means this type can only be serialized nested inside another element,
		// never as a document root.
		throw new UnsupportedOperationException("com.evrinex.site.service.ServiceSample is not a root element, " +
						"but it's being serialized as one.");
	}

	public void writeXmlID(Object object, MessageWriter writer) {
		// No property serves as an XML id, so any request to write one fails.
		throw new UnsupportedOperationException("com.evrinex.site.service.ServiceSample does not have an xml id.");
	}


}
