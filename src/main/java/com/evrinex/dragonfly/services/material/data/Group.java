package com.evrinex.dragonfly.services.material.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for group complex type: one group of palettes in a material picker.
 * <p/>
 * <pre>
 * &lt;complexType name="group">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;element name="palette" type="{}palette"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group", propOrder = {
        "palette"
})
public class Group {

    @XmlElement(name = "palette")
    protected List<Palette> palette;
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String name;

    /**
     * Gets the live list of palettes of the group, created when first asked for.
     */
    public List<Palette> getPalette() {
        if (palette == null) {
            palette = new ArrayList<Palette>();
        }
        return this.palette;
    }
}
