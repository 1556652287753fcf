/*
 * Defines image style categories as distinct power-of-two ints. isValid accepts NONE or exactly
 * one style, and getImageStyleType turns a style name into its flag by whole-text match, not by
 * substring as room types do.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

/**
 * Style categories of an image, one bit flag per category.
 */
public class ImageStyleType {
    public static final int NONE = 0x0;       // 0 - Default value.
    public static final int CONTEMPORARY = 0x01; // 1 << 0 - First value.
    public static final int ECLECTIC = 0x02;     // 1 << 1
    public static final int MODERN = 0x04;       // 1 << 2
    public static final int TRADITIONAL = 0x08;  // 1 << 3
    public static final int ASIAN = 0x10;        // 1 << 4
    public static final int MEDITERRANEAN = 0x20; // 1 << 5
    public static final int TROPICAL = 0x40;     // 1 << 6

    /**
     * A combined value such as MODERN | ASIAN (0x14) matches no case and returns false.
     */
    public static boolean isValid(int type) {
    	switch (type) {
    		case NONE:
    			return true;
    		case CONTEMPORARY:
    			return true;
    		case ECLECTIC:
    			return true;
    		case MODERN:
    			return true;
    		case TRADITIONAL:
    			return true;
    		case ASIAN:
    			return true;	
    		case MEDITERRANEAN:
    			return true;
    		case TROPICAL:
    			return true;
    	}
    	return false;
    }
    
    /**
     * Compares the whole trimmed, upper-cased text, so " modern " gives MODERN but "Modern
     * farmhouse" gives NONE. Null input throws NullPointerException at trim.
     */
    public static int getImageStyleType(String type){
        type = type.trim().toUpperCase();
        if(type.equals("CONTEMPORARY")){
            return ImageStyleType.CONTEMPORARY;
        }
        if(type.equals("ECLECTIC")){
            return ImageStyleType.ECLECTIC;
        }
        if(type.equals("MODERN")){
            return ImageStyleType.MODERN;
        }
        if(type.equals("TRADITIONAL")){
            return ImageStyleType.TRADITIONAL;
        }
        if(type.equals("ASIAN")){
            return ImageStyleType.ASIAN;
        }
        if(type.equals("MEDITERRANEAN")){
            return ImageStyleType.MEDITERRANEAN;
        }
        if(type.equals("TROPICAL")){
            return ImageStyleType.TROPICAL;
        }

        return ImageStyleType.NONE;
    }
}
