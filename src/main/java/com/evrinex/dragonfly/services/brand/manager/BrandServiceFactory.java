/*
 * Lazily creates one shared BrandServiceImpl and hands the same instance to every caller;
 * synchronized keeps concurrent first calls from creating two.
 */
package com.evrinex.dragonfly.services.brand.manager;

import com.evrinex.dragonfly.services.brand.BrandService;
import com.evrinex.dragonfly.services.brand.BrandServiceImpl;

public class BrandServiceFactory {

    private static BrandService brandService;

    /**
     * Manager instance factory method 
     */
    public static synchronized BrandService getInstance() {
        if (brandService == null) {
            brandService=new BrandServiceImpl();
        }
        return brandService ;
    }
}
