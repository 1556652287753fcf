/*
 * A room's ceiling, with the room as parent and a material id that stays null until it is set.
 */
package com.evrinex.dragonfly.design.model;

public class Ceiling extends BuildingObject {
    private String materialId = null;
    public Ceiling (Room room) {
        modelParent = room;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }
}
