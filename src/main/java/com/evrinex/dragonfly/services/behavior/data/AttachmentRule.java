package com.evrinex.dragonfly.services.behavior.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for attachmentRuleType complex type.
 *
 * <p> AttachmentRule contains zero or more inclusion and exclusion host.  
 * <p> An inclusion host is an array of hosts which are allowed to host a piece. 
 * If a piece has specified an inclusion host, all other hosts are implicitly excluded. 
 * <p> An exclusion host is an array of which are not allowed to host a piece. 
 * <p> The following schema fragment specifies the set of expected content contained within this class.
 * 
 * </br>
 * 
 * <pre>
 * <xs:complexType name="attachmentRuleType">
 *   <xs:sequence>
 *     <xs:element ref="dragonfly:InclusionHost" maxOccurs="unbounded" minOccurs="0"/>
 *     <xs:element ref="dragonfly:ExclusionHost" maxOccurs="unbounded" minOccurs="0"/>
 *   </xs:sequence>
 * </xs:complexType>
 * 
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attachmentRule", propOrder = { "inclusionHost", "exclusionHost" })
@XmlSeeAlso({ OrientationRule.class, AffinityRule.class, })
public class AttachmentRule {
	
	/**
	 * Attribute which contains the array of inclusion hosts
	 */
    protected  List<Host> inclusionHost;
	
	/**
	 * Attribute which contains the array of exclusion hosts
	 */
    protected List<Host> exclusionHost;

    /**
     * Returns the array of inclusion hosts in the attachmentRule.
     * The object is live. 
     * You make a change to the list, 
     * do the modification on the returned instance.
     * 
     * </br>
     * 
     * <pre>
     *  
     *  &lt;AttachmentRule&gt;
     *  		&lt;InclusionHost>
     *          &lt;.../&gt;
     *      &lt;/InclusionHost&gt;
     *  &lt;AttachmentRule&gt;
     * </pre>
     *
     * @return
     *     non-<code>null</code> live list of allowed hosts.
     */
    public List<Host> getInclusionHost() {
        // Created on first access so that callers never get null.
        if (inclusionHost == null) {
            inclusionHost = new ArrayList<Host>();
        }
        return this.inclusionHost;
    }
    
    /**
     * Returns the array of exclusion hosts in the attachmentRule.
     * The object is live.
     * You make a change to the list,
     * do the modification on the returned instance.
     *
     * </br>
     * 
     * <pre>
     *  
     *  &lt;AttachmentRule&gt;
     *  		&lt;ExclusionHost>
     *          &lt;.../&gt;
     *      &lt;/ExclusionHost&gt;
     *  &lt;AttachmentRule&gt;
     * </pre>
     *
     * @return
     *     non-<code>null</code> live list of disallowed hosts.
     */
    public List<Host> getExclusionHost() {
        if (exclusionHost == null) {
        	exclusionHost = new ArrayList<Host>();
        }
        return this.exclusionHost;
    }
    
    /**
     * From the source behavior merges the exclusion hosts into the current behavior.
     * Consider two existing hosts a and b with only a in current behavior
     * <p> Current behavior: [a]
     * <p> Merging behavior: [b]
     * <p> Resulting behavior: [a, b]
     * 
     * For existing host a, when we need to merge b
     * <p> Current behavior: [a]
     * <p> Merging behavior: [b], b is same as a
     * <p> Resulting behavior: [a]
     * 
     * @param  hosts Exclusion hosts from source behavior
     */
    public void mergeExclusionHosts(List<Host> hosts){
        // removeAll followed by addAll puts the source's copy in place of each equal host and
        // appends it at the end. Equality is Host.equals. Example: current [a, c] and source [c',
        // b] with c' equal to c give [a, c', b]. hosts must not be null.
        if(this.exclusionHost != null){
            this.exclusionHost.removeAll(hosts);
            this.exclusionHost.addAll(hosts);
        }
        else{
            // The list is copied, but the Host objects in it are shared with the source.
            this.exclusionHost = new ArrayList<Host>(hosts);
        }
    }

    /**
     * From the source behavior merges the inclusion hosts into the current behavior.
     * Consider two existing hosts a and b with only a in current behavior
     * <p> Current behavior: [a]
     * <p> Merging behavior: [b]
     * <p> Resulting behavior: [a, b]
     * 
     * For existing host a, when we need to merge b
     * <p> Current behavior: [a]
     * <p> Merging behavior: [b], b is same as a
     * <p> Resulting behavior: [a]
     * 
     * @param  hosts Inclusion hosts from source behavior
     */
    public void mergeInclusionHosts(List<Host> hosts){
        if(this.inclusionHost != null){
            this.inclusionHost.removeAll(hosts);
            this.inclusionHost.addAll(hosts);
        }
        else{
            this.inclusionHost = new ArrayList<Host>(hosts);
        }
    }

    /**
     * From the source behavior merges the inclusion and exclusion hosts into the current behavior.
     * Consider two existing hosts a and b with only a in current behavior
     * <p> Current behavior: [a]
     * <p> Merging behavior: [b]
     * <p> Resulting behavior: [a, b]
     * 
     * For existing host a, when we need to merge b
     * <p> Current behavior: [a]
     * <p> Merging behavior: [b], b is same as a
     * <p> Resulting behavior: [a]
     * 
     * @param  attachment Attachment rule from source behavior
     */
    public void mergeRule(AttachmentRule attachment){
        // A null source leaves this rule unchanged. The source getters create empty lists on the
        // source when it has none.
        if(attachment != null){
            this.mergeExclusionHosts(attachment.getExclusionHost());
            this.mergeInclusionHosts(attachment.getInclusionHost());
        }
    }
}
