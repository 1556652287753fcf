package com.evrinex.dragonfly.services.material.data;

import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.evrinex.dragonfly.services.material.data package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Material_QNAME = new QName("", "material");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.evrinex.dragonfly.services.material.data
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Material }
     *
     */
    public Material createMaterial() {
        // Each factory method returns a new, empty instance. Its list properties start null and
        // are created on first access through their getters.
        return new Material();
    }

    /**
     * Create an instance of {@link Palette }
     *
     */
    public Palette createPalette() {
        return new Palette();
    }

    /**
     * Create an instance of {@link Group }
     *
     */
    public Group createGroup() {
        return new Group();
    }

    /**
     * Create an instance of {@link PredefinedColor }
     *
     */
    public PredefinedColor createPredefinedColor() {
        return new PredefinedColor();
    }

    /**
     * Create an instance of {@link PredefinedTexture }
     *
     */
    public PredefinedTexture createPredefinedTexture() {
        return new PredefinedTexture();
    }
}
