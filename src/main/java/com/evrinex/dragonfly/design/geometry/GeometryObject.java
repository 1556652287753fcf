/*
 * Common abstract base of Face, Mesh and Scene; it declares no members.
 */
package com.evrinex.dragonfly.design.geometry;

public abstract class GeometryObject {

}
