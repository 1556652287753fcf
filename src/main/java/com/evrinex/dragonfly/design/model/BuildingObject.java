/*
 * A model object that keeps a link to its containing model object.
 */
package com.evrinex.dragonfly.design.model;

public class BuildingObject extends ModelObject {
    public ModelObject modelParent;
}
