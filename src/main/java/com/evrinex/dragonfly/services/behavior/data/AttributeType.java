package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for attributeType complex type: one named setting of a piece's behavior, e.g.
 * whether it may be rotated.
 * 
 * <pre>
 * &lt;attribute name="rotatable" value="false"/&gt;
 * </pre>
 * 
 * Two attributes are equal when their names are, so a merged behavior's attribute replaces the
 * one of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeType")
public class AttributeType
{
	@XmlAttribute
	protected String name;

	@XmlAttribute
	protected String value;

	@Override
	public int hashCode()
	{
		return (name == null) ? 0 : name.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		AttributeType other = (AttributeType) obj;
		return (name == null) ? other.name == null : name.equals(other.name);
	}
}
