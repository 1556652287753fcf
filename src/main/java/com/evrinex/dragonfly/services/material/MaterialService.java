package com.evrinex.dragonfly.services.material;

import com.evrinex.dragonfly.services.material.data.Material;

/**
 * This is the interface of the Material service.
 * This service looks up material picker definitions by material id and partner.
 */
public interface MaterialService {

    /**
     * Callers must handle a null result when no matching definition can be loaded.
     */
    public Material getMaterial(String materialID, String partner);


}
