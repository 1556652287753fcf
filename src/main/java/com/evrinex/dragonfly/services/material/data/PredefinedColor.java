package com.evrinex.dragonfly.services.material.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for predefined-color complex type: one color offered by a palette.
 * <p/>
 * <pre>
 * &lt;complexType name="predefined-color">
 *   &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "predefined-color")
public class PredefinedColor {

    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String name;
    // The color value as written in the file, e.g. "F5F5DC".
    @XmlAttribute
    protected String color;
}
