package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for predefinedColor complex type: a predefined colour of a material palette (palette.predefined-color).
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "predefinedColor")
public class PredefinedColor {

}
