package com.evrinex.dragonfly.services.behavior.data;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rangeValueType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rangeValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="min" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="max" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="increment" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rangeValueType", propOrder =
{ "min", "max", "increment" })
public class RangeValueType
{
	// required only marks the element as mandatory in the schema. Without schema validation, a
	// missing element still leaves the field null.
	@XmlElement(required = true)
	protected BigDecimal min;

	@XmlElement(required = true)
	protected BigDecimal max;
	
	// BigDecimal keeps the decimal exactly as written, so 0.1 stays 0.1 rather than a binary
	// approximation. Nothing here checks that min is at most max or that the increment is
	// positive.
	@XmlElement(required = true)
	protected BigDecimal increment;

	/**
	 * Gets the value of the min property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getMin()
	{
		return min;
	}

	/**
	 * Sets the value of the min property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setMin(BigDecimal value)
	{
		this.min = value;
	}

	/**
	 * Gets the value of the max property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getMax()
	{
		return max;
	}

	/**
	 * Sets the value of the max property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setMax(BigDecimal value)
	{
		this.max = value;
	}

	/**
	 * Gets the value of the increment property.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getIncrement()
	{
		return increment;
	}

	/**
	 * Sets the value of the increment property.
	 * 
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 * 
	 */
	public void setIncrement(BigDecimal value)
	{
		this.increment = value;
	}

}
