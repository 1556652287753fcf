package com.evrinex.dragonfly.services.behavior.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>Attributes decides what all behavior of a piece during the operations. 
 * This tells us the possibility of manual rotation, dropping onto another piece etc. 
 * Countertop should be non-rotatable. A mirror cannot host another piece, etc. 
 * These parameters can be configured through the behavior file.	 
 *
 * <p> The following schema fragment specifies the set of expected 
 * content contained within this class.
 * 
 *  </br>
 * 
 * <pre>
 * 
 * <xs:complexType name="Attributes">
 *   <xs:sequence>
 *      <xs:element ref="dragonfly:Attribute" maxOccurs="unbounded" minOccurs="1"/>
 *   </xs:sequence>
 * </xs:complexType> 
 * 
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributes", propOrder = { "attribute" })
public class Attributes {
	
	/**
	 * Attribute which contains the array of attribute
	 */
    @XmlElement(required = true)
    protected List<AttributeType> attribute;

    
    /**
     * Returns the array of attribute in the attributes.
     * The object is live. 
     * You make a change to the list, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     *  
     *  &lt;Behavior&gt;
     *  		&lt;Attributes>
     *          &lt;.../&gt;
     *      &lt;/Attributes&gt;
     *  &lt;Behavior&gt;
     * </pre>
     *
     * @return attributes
     *     non-<code>null</code> live list of allowed attributes.
     */
    public List<AttributeType> getAttribute() {
        // Created on first access so that callers never get null.
        if (attribute == null) {
            attribute = new ArrayList<AttributeType>();
        }
        return this.attribute;
    }

    
    /**
     * Merges the attributes of the source behavior into the attribute collection,
     * replacing equal entries with the ones from the source.
     * 
     */
    public void merge(Attributes attributes) 
    {
    	// A null source leaves the attributes unchanged.
    	if(attributes == null)
    	{
    		return;
    	}
    	
        if(this.attribute != null){
            // Entries equal to a source entry are removed, and then all source entries are
            // appended. Source versions therefore win and move to the end. Equality is
            // AttributeType.equals.
            this.attribute.removeAll(attributes.getAttribute());
        }
        else{
        	this.attribute = new ArrayList<AttributeType>();
        }
        this.attribute.addAll(attributes.getAttribute());
    }
}
