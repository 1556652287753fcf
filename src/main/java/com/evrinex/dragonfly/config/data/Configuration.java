package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configSections"
})
@XmlRootElement(name = "Configuration")
public class Configuration {

    // The type is anonymous, so this class is reached only through the Configuration root element.
    // ConfigSections is its single child and is null if the document omits it.
    @XmlElement(name = "ConfigSections", required = true)
    protected ConfigSections configSections;

    /**
     * Gets the value of the configSections property.
     * 
     * @return
     *     possible object is
     *     {@link ConfigSections }
     *     
     */
    public ConfigSections getConfigSections() {
        return configSections;
    }

    /**
     * Sets the value of the configSections property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConfigSections }
     *     
     */
    public void setConfigSections(ConfigSections value) {
        this.configSections = value;
    }

}
