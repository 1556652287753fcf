package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for parameterType complex type: one named parameter of a piece's behavior.
 * 
 * <pre>
 * &lt;parameter name="snapDistance" value="6"/&gt;
 * </pre>
 * 
 * Two parameters are equal when their names are, so a merged behavior's parameter replaces the
 * one of the same name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameterType")
public class ParameterType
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
		ParameterType other = (ParameterType) obj;
		return (name == null) ? other.name == null : name.equals(other.name);
	}
}
