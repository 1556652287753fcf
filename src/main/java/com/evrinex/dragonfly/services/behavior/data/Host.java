package com.evrinex.dragonfly.services.behavior.data;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for host complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "host")
public class Host
{
	
	/**
	 * The distance is a BigInteger, so any size of integer fits. It stays null when the attribute
	 * is absent from the XML.
	 */
	@XmlAttribute
	protected BigInteger executionDistance;
	
	@XmlAttribute
    protected HostType hostType;
    
	@XmlAttribute
    protected String hostID;
    
	@XmlAttribute
    protected SidesEnum subjectLocation;
    
	@XmlAttribute
    protected SidesEnum hostLocation;
    
	@XmlAttribute
    protected String subjectLocationPoint;
    
	@XmlAttribute
    protected String hostLocationPoint;
    
	/**
	 * The height percent is kept as text. Nothing in this class parses it or checks that it is a
	 * number.
	 */
	@XmlAttribute
    protected String hostLocationHeightPercent;

	/**
     * Gets the value of the executionDistance property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getExecutionDistance() {
        return executionDistance;
    }

    /**
     * Sets the value of the executionDistance property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setExecutionDistance(BigInteger value) {
        this.executionDistance = value;
    }
    
    /**
     * Gets the value of the hostType property.
     * 
     * @return
     *     possible object is
     *     {@link HostType }
     *     
     */
    public HostType getHostType() {
        return hostType;
    }

    /**
     * Sets the value of the hostType property.
     * 
     * @param value
     *     allowed object is
     *     {@link HostType }
     *     
     */
    public void setHostType(HostType value) {
        this.hostType = value;
    }

    /**
     * Gets the value of the hostID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostID() {
        return hostID;
    }

    /**
     * Sets the value of the hostID property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostID(String value) {
        this.hostID = value;
    }

    /**
     * Gets the value of the subjectLocation property.
     * 
     * @return
     *     possible object is
     *     {@link SidesEnum }
     *     
     */
    public SidesEnum getSubjectLocation() {
        return subjectLocation;
    }

    /**
     * Sets the value of the subjectLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link SidesEnum }
     *     
     */
    public void setSubjectLocation(SidesEnum value) {
        this.subjectLocation = value;
    }

    /**
     * Gets the value of the hostLocation property.
     * 
     * @return
     *     possible object is
     *     {@link SidesEnum }
     *     
     */
    public SidesEnum getHostLocation() {
        return hostLocation;
    }

    /**
     * Sets the value of the hostLocation property.
     * 
     * @param value
     *     allowed object is
     *     {@link SidesEnum }
     *     
     */
    public void setHostLocation(SidesEnum value) {
        this.hostLocation = value;
    }

    /**
     * Gets the value of the subjectLocationPoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectLocationPoint() {
        return subjectLocationPoint;
    }

    /**
     * Sets the value of the subjectLocationPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectLocationPoint(String value) {
        this.subjectLocationPoint = value;
    }

    /**
     * Gets the value of the hostLocationPoint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostLocationPoint() {
        return hostLocationPoint;
    }

    /**
     * Sets the value of the hostLocationPoint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostLocationPoint(String value) {
        this.hostLocationPoint = value;
    }

    /**
     * Gets the value of the hostLocationHeightPercent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHostLocationHeightPercent() {
        return hostLocationHeightPercent;
    }

    /**
     * Sets the value of the hostLocationHeightPercent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHostLocationHeightPercent(String value) {
        this.hostLocationHeightPercent = value;
    }
    
    @Override
    public String toString()
    {
    	// Object.toString calls the overridden hashCode, so two equal hosts print the same text,
    	// built from the class name and the hash of hostID and hostType.
    	return super.toString();
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Only hostID and hostType feed the hash, matching equals. Distance, sides and points
		// never affect equality, so hosts that differ only in those collide as keys. Change both
		// methods together.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((hostID == null) ? 0 : hostID.hashCode());
		result = prime * result + ((hostType == null) ? 0 : hostType.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// The same instance is always equal to itself.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This compares exact classes, so an instance of a subclass is never equal to a plain
		// Host.
		if (getClass() != obj.getClass())
			return false;
		Host other = (Host) obj;
		// Two hosts that both have a null hostID count as equal on that field.
		if (hostID == null)
		{
			if (other.hostID != null)
				return false;
		}
		else if (!hostID.equals(other.hostID))
			return false;
		// The same null rule applies to hostType: both null counts as equal, and one null with one
		// set does not.
		if (hostType == null)
		{
			if (other.hostType != null)
				return false;
		}
		else if (!hostType.equals(other.hostType))
			return false;
		return true;
	}
}
