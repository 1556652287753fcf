package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for locationType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "locationType")
public class LocationType
{
	@XmlAttribute
    protected String type;
	
	@XmlAttribute
    protected String value;
    
	/**
	 * The XML attribute is spelled "is3dLocation" with a lowercase d, which differs from the field
	 * name.
	 */
	@XmlAttribute(name = "is3dLocation")
    protected Boolean is3DLocation;

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType()
	{
		// A missing type reads as the string "false", never null. setType(null) brings back that
		// fallback.
		if (type == null)
		{
			return "false";
		}
		else
		{
			return type;
		}
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value)
	{
		this.type = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue()
	{
		// The value falls back to the string "false" in the same way when unset.
		if (value == null)
		{
			return "false";
		}
		else
		{
			return value;
		}
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Gets the value of the is3DLocation property.
	 * 
	 * @return the flag, or false if unset
	 * 
	 */
	public boolean isIs3DLocation()
	{
		// This returns false for an unset flag instead of unboxing null, which would throw
		// NullPointerException.
		if (is3DLocation == null)
		{
			return false;
		}
		else
		{
			return is3DLocation;
		}
	}

	/**
	 * Sets the value of the is3DLocation property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIs3DLocation(Boolean value)
	{
		this.is3DLocation = value;
	}
}
