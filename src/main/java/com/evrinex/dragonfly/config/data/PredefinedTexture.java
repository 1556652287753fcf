package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for predefinedTexture complex type: a predefined texture of a material palette (palette.predefined-texture).
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "predefinedTexture")
public class PredefinedTexture {

}
