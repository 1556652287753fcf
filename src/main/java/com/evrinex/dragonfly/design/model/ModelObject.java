package com.evrinex.dragonfly.design.model;

/**
 * Base of the objects a design file is read into: floor plan, rooms, walls and content.
 */
public class ModelObject {
    /**
     * The id attribute of the object's element; null when it has none.
     */
    protected String id = null;

    public String getId() {
        return id;
    }

    /**
     * A model object is valid unless its class says otherwise.
     */
    public boolean isValid() {
        return true;
    }
}
