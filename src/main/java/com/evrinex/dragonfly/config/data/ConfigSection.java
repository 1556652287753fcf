package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for configSection complex type: the base type that the toolbar, editor and
 * gallery section types of AppConfig.xml extend.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configSection")
public class ConfigSection {

}
