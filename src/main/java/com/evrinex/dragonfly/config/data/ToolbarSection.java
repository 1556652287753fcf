/*
 * Adds no members to ConfigSection; it only gives toolbar sections the distinct XML type name
 * toolbarSection.
 */
package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "toolbarSection")
public class ToolbarSection
    extends ConfigSection {


}
