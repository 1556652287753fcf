/*
 * A room's floor, whose material id takes on the family URL when one is set.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.framework.util.StringUtil;

public class Floor extends BuildingObject {
    private String materialId = null;
    private String familyURL = null;

    public Floor (Room room) {
        modelParent = room;
    }

    /**
     * With a non-empty family URL the two strings are joined, so "m" and "u" give "mu". A null
     * material id then appears as the text "null".
     */
    public String getMaterialId() {

        if(StringUtil.isEmpty(familyURL)){
            return materialId;
        }

        return materialId + familyURL;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setFamilyURL(String familyURL) {
        this.familyURL = familyURL;
    }
}
