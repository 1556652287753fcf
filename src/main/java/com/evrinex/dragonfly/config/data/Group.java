package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for group complex type: a group of material palettes (material.group).
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group")
public class Group {

}
