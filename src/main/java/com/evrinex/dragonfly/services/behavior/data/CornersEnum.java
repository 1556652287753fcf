package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p> Enum contains the list or corners property ALL, TOPRIGHTBACK, 
 * TOPLEFTBACK, BOTTOMRIGHTBACK, 
 * BOTTOMLEFTBACK,TOPRIGHTFRONT,TOPLEFTFRONT, BOTTOMRIGHTFRONT, BOTTOMLEFTFRONT.	 
 * 
 *
 */
@XmlType(name = "cornersEnum")
@XmlEnum
public enum CornersEnum {
	
		/** all corners that can host another piece */
		ALL,
		
		/** Corner B*/
		TOPRIGHTBACK,
		
		/** Corner F*/
		TOPLEFTBACK,
		
		/** Corner D*/
		BOTTOMRIGHTBACK,
		
		/** Corner H*/
		BOTTOMLEFTBACK,
		
		/** Corner A*/
		TOPRIGHTFRONT,
		
		/** Corner E*/
		TOPLEFTFRONT,
		
		/** Corner C*/
		BOTTOMRIGHTFRONT,
		
		/** Corner G*/
		BOTTOMLEFTFRONT;

	/**
	 * The XML value is the constant name itself, for example "TOPRIGHTBACK".
	 */
	public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name and
     * NullPointerException for null.
     */
    public static CornersEnum fromValue(String v) {
        return valueOf(v);
    }
}
