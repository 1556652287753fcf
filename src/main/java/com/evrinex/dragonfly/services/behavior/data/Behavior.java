package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for BehaviorType complex type.
 *
 * <p>Behavior lets us configure the behavior of the piece. 
 * It also decide the way 2 pieces may perform operations like Attachment, collision etc.  
 * By default all pieces have a predefined set of behavior, but these properties may be overridden by changing the values in behavior.xml 
 * unique to that piece.
 * 
 * <p> The following schema fragment specifies the set of expected content contained within this class.
 * 
 * </br>
 * 
 * <pre>
 * 
 * <xs:complexType name="BehaviorType">
 *   <xs:sequence>
 *      <xs:element ref="dragonfly:Affinity" maxOccurs="1" minOccurs="0"/>
 *      <xs:element ref="dragonfly:Attachment" maxOccurs="unbounded" minOccurs="0"/>
 *      <xs:element ref="dragonfly:Collision" maxOccurs="1" minOccurs="0"/>
 *      <xs:element ref="dragonfly:Orientation" maxOccurs="1" minOccurs="0"/>
 *      <xs:element ref="dragonfly:Attributes" maxOccurs="unbounded" minOccurs="0"/>
 *      <xs:element ref="dragonfly:Handles" maxOccurs="unbounded" minOccurs="0"/>
 *      <xs:element ref="dragonfly:Parameters" maxOccurs="unbounded" minOccurs="0"/>
 *   </xs:sequence>
 * </xs:complexType>
 * 
 * </pre>
 * 
 *
 */
@XmlRootElement(name = "Behavior")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "behavior", propOrder = {})
public class Behavior {
	
	/**
	 * Attribute which contains rules for affinity.
	 */
    @XmlElement(name = "Affinity")
    protected AffinityRule affinity;
    
    /**
	 * Attribute which contains rules for attachment.
	 */
    @XmlElement(name = "Attachment")
    protected AttachmentRule attachment;
    
    /**
	 * Attribute which contains rules for collision.
	 */
    @XmlElement(name = "Collision")
    protected CollisionRule collision;
    
    /**
	 * Attribute which contains rules for orientation.
	 */
    @XmlElement(name = "Orientation")
    protected OrientationRule orientation;
    
    /**
	 * Attribute which contains rules for attribute.
	 */
    @XmlElement(name = "Attributes")
    protected Attributes attributes;
    
    /**
	 * Attribute which contains rules for handles.
	 */
    @XmlElement(name = "Handles")
    protected Handles handles;
    
    /**
	 * Attribute which contains rules for parameters.
	 */
    @XmlElement(name = "Parameters")
    protected Parameters parameters;

    /**
     * Returns the AffinityRule in the Behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Affinity&gt;
     *      &lt;/Affinity&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link AffinityRule }
     *     
     */
    public AffinityRule getAffinity() {
        return affinity;
    }
    
    /**
     * Sets the value of the affinity property.
     * 
     * @param value
     *     allowed object is
     *     {@link AffinityRule }
     *     
     */
    public void setAffinity(AffinityRule value) {
        this.affinity = value;
    }

    /**
     * Returns the AttachmentRule in the behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Attachment&gt;
     *      &lt;/Attachment&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link AttachmentRule }
     *     
     */
    public AttachmentRule getAttachment() {
        return attachment;
    }
    
    /**
     * Sets the value of the attachment property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttachmentRule }
     *     
     */
    public void setAttachment(AttachmentRule value) {
        this.attachment = value;
    }
    
    /**
     * Returns the CollisionRule in the behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Collison&gt;
     *      &lt;/Collision&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link CollisionRule }
     *     
     */
    public CollisionRule getCollision() {
        return collision;
    }
    
    /**
     * Sets the value of the collision property.
     * 
     * @param value
     *     allowed object is
     *     {@link CollisionRule }
     *     
     */
    public void setCollision(CollisionRule value) {
        this.collision = value;
    }

    /**
     * Returns the OrientationRule in the behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Orientation&gt;
     *      &lt;/Orientation&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link OrientationRule }
     *     
     */
    public OrientationRule getOrientation() {
        return orientation;
    }
    
    /**
     * Sets the value of the orientation property.
     * 
     * @param value
     *     allowed object is
     *     {@link OrientationRule }
     *     
     */
    public void setOrientation(OrientationRule value) {
        this.orientation = value;
    }


    /**
     * Returns the attributes in the behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Attributes&gt;
     *      &lt;/Attributes&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link Attributes }
     *     
     */
    public Attributes getAttributes() {
        return attributes;
    }
    
    /**
     * Sets the value of the attributes property.
     * 
     * @param value
     *     allowed object is
     *     {@link Attributes }
     *     
     */
    public void setAttributes(Attributes value) {
        this.attributes = value;
    }
    
    /**
     * Returns the handles in the behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Handles&gt;
     *      &lt;/Handles&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link Handles }
     *     
     */
    public Handles getHandles() {
        return handles;
    }
    
    /**
     * Sets the value of the handles property.
     * 
     * @param value
     *     allowed object is
     *     {@link Handles }
     *     
     */
    public void setHandles(Handles value) {
        this.handles = value;
    }
    
    /**
     * Returns the parameters in the behavior.
     * The object is live. 
     * You make a change to the object, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     * 
     * 	&lt;Behavior&gt;
     *      &lt;Parameters&gt;
     *      &lt;/Parameters&gt;
     *  &lt;/Behavior&gt;
     * 
     * </pre>
     *
     * @return
     *     possible object is
     *     {@link Parameters }
     *     
     */
    public Parameters getParameters() {
        return parameters;
    }
    
    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link Parameters }
     *     
     */
    public void setParameters(Parameters value) {
        this.parameters = value;
    }
    
    /**
     * Merges two behaviors and applies the behavior on the current one. 
     * In order to resolve the behavior if we have source behavior and a current behavior as follows
     * <p> Current behavior: - [a]
     * <p> Merging behavior (source behavior): [b] 
     * <p> Resulting behavior: [a, b]
     * 
     * @param behavior  The behavior which will be merged into the current one
     */
    public void mergeBehavior(Behavior behavior){
        // Merges the given behavior into this one in place, one section at a time. The sections
        // are independent, so their order here does not matter. A null source does nothing.
        if(behavior == null){
            return;
        }
        
        
        {
            // When this behavior already has the section, the source's section is merged into it.
            if(this.affinity != null){
                this.affinity.mergeRule(behavior.getAffinity());
            }
            else if(behavior.getAffinity() != null){
                // A missing section takes the source's object by reference, not as a copy. Later
                // merges into this behavior then change that source object as well.
                this.affinity = behavior.getAffinity();
            }
        }
        {
            if(this.attachment != null){
                // Hosts from the source replace equal hosts, and new ones are appended, as in
                // AttachmentRule.mergeRule.
                this.attachment.mergeRule(behavior.getAttachment());
            }
            else if(behavior.getAttachment() != null){
                // Taken by reference, like affinity.
                this.attachment = behavior.getAttachment();
            }
        }
        {
            if(this.collision != null){
                // Same host merge as attachment, done by CollisionRule's own copy of that logic.
                this.collision.mergeRule(behavior.getCollision());
            }
            else if(behavior.getCollision() != null){
                // Taken by reference.
                this.collision = behavior.getCollision();
            }
        }
        {
            if(this.orientation != null){
                // Delegates to OrientationRule.mergeRule.
                this.orientation.mergeRule(behavior.getOrientation());
            }
            else if(behavior.getOrientation() != null){
                this.orientation = behavior.getOrientation();
            }
        }
        {

            if(this.attributes != null){
                // Source attributes replace equal entries and are appended.
                this.attributes.merge(behavior.getAttributes());
            }
            else if(behavior.getAttributes() != null){
                // Taken by reference.
                this.attributes = behavior.getAttributes();
            }
        }
        {
            if(this.handles != null){
                // Disabled flags and listeners are merged as described in Handles.merge.
                this.handles.merge(behavior.getHandles());
            }
            else if(behavior.getHandles() != null){
                // Taken by reference.
                this.handles = behavior.getHandles();
            }
        }
        {
            if(this.parameters != null){
                // Delegates to Parameters.merge.
                this.parameters.merge(behavior.getParameters());
            }
            else if(behavior.getParameters() != null){
                // Taken by reference.
                this.parameters = behavior.getParameters();
            }
        }
    }
}
