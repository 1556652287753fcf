package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>AffinityRule contains inclusion and exclusion hosts. An inclusion host is an array of hosts 
 * which are allowed to host a piece. 
 * An exclusion host is an array of which are not allowed to host a piece. 
 * If a piece has specified an inclusion host, all other hosts are implicitly excluded.	 
 *
 * <p> The following schema fragment specifies the set of expected 
 * content contained within this class.
 * 
 *  </br>
 * 
 * <pre>
 * 
 * <xs:complexType name="AffinityRuleType">
 *   <xs:complexContent>
 *      <xs:extension base="dragonfly:AttachmentRuleType">
 *      </xs:extension>
 *   </xs:complexContent>
 * </xs:complexType> 
 * 
 * </pre>
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "affinityRule")
public class AffinityRule extends AttachmentRule {

}
