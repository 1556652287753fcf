/*
 * Holds the JAXB-bound parameter list and lets merge overlay another Parameters onto it, replacing
 * equal entries.
 */
package com.evrinex.dragonfly.services.behavior.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for parameters complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameters", propOrder =
{ "parameter" })
public class Parameters
{

	@XmlElement(required = true)
	protected List<ParameterType> parameter;

	/**
	 * Gets the value of the parameter property.
	 * 
	 * 
	 */
	public List<ParameterType> getParameter()
	{
		// Created on first access, so callers and JAXB always get a live, non-null list to add to.
		if (parameter == null)
		{
			parameter = new ArrayList<ParameterType>();
		}
		return this.parameter;
	}
	
	public void merge(Parameters parameters)
	{
		if(parameters == null)
		{	
			// A null argument leaves this list untouched.
			return;
		}
		if(this.parameter != null)
		{
			// Entries equal to incoming ones are dropped first, so each incoming entry ends up
			// once, at the end: [a,b,c] merged with [b,d] gives [a,c,b,d].
			this.parameter.removeAll(parameters.getParameter());
		}
		else
		{
			this.parameter = new ArrayList<ParameterType>();
		}	
		this.parameter.addAll(parameters.getParameter());
	}

}
