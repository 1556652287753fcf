package com.evrinex.dragonfly.services.material.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for predefined-texture complex type: one texture offered by a palette.
 * <p/>
 * <pre>
 * &lt;complexType name="predefined-texture">
 *   &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;attribute name="url" type="{http://www.w3.org/2001/XMLSchema}string" />
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "predefined-texture")
public class PredefinedTexture {

    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String name;
    // The texture image, as written in the file.
    @XmlAttribute
    protected String url;
}
