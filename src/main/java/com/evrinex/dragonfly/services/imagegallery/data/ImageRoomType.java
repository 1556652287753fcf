/*
 * Defines the room categories an image can carry, each as a distinct power-of-two int, and
 * converts between them and other forms. isValid accepts NONE or exactly one category, and
 * getImageRoomType maps free text to a category by keyword. getHSMRoomTypeByHSW and
 * getHSWRoomTypeByHSM translate each category to a sequential number from 1 to 22 and back. All
 * methods are static and keep no state.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

/**
 * Room categories of an image, one bit flag per category.
 */
public class ImageRoomType {
    public static final int NONE  = 0x0;          // 0 - Default value.
    public static final int KITCHEN = 0x1;        // 1 << 0 - First value.
    public static final int BATHROOM = 0x2;       // 1 << 1
    public static final int BEDROOM = 0x4;        // 1 << 2
    public static final int LIVING_ROOM = 0x8;    // 1 << 3
    public static final int DINING_ROOM = 0x10;   // 1 << 4
    public static final int OUTDOORS = 0x20;      // 1 << 5
    public static final int KIDS_ROOM = 0x40;     // 1 << 6
    public static final int OFFICE = 0x80;        // 1 << 7
    public static final int DEN = 0x100;          // 1 << 8
    public static final int COMMERCIAL_PUBLIC_EXTERIOR = 0x200;  // 1 << 9
    public static final int COMMERCIAL_PUBLIC_INTERIOR = 0x400;  // 1 << 10
    public static final int RESIDENTIAL_EXTERIOR = 0x800;        // 1 << 11
    public static final int ENTRANCE_HALLWAY = 0x1000;           // 1 << 12
    public static final int PRODUCT_SHOWCASE = 0x2000;           // 1 << 13
    public static final int FLOOR_PLAN = 0x4000;                 // 1 << 14 
    public static final int STUDIO = 0x8000;                     // 1 << 15
    public static final int BASEMENT = 0x10000;                  // 1 << 16
    public static final int HOME_CINEMA = 0x20000;                  // 1 << 17
    public static final int LIBRARY = 0x40000;                  // 1 << 18
    public static final int SKETCH = 0x80000;                  // 1 << 19
    /**
     * Bits 0 to 20 are in use; a new category would take the next free bit and needs matching
     * entries in all four methods below, or they will not recognize it.
     */
    public static final int BALCONY= 0x100000;                  // 1 << 20

    /**
     * Returns true only for NONE or a single category flag. A combination such as KITCHEN |
     * BATHROOM (3) matches no case and returns false, as does an unused bit such as 0x200000.
     */
    public static boolean isValid(int type) {
    	switch (type) {
    		case NONE:
    			return true;
    		case KITCHEN:
    			return true;
    		case BATHROOM:
    			return true;
    		case BEDROOM:
    			return true;
    		case LIVING_ROOM:
    			return true;
    		case DINING_ROOM:
    			return true;
    		case OUTDOORS:
    			return true;
    		case KIDS_ROOM:
    			return true;
    		case OFFICE:
    			return true;	
    		case DEN:
    			return true;
    		case COMMERCIAL_PUBLIC_EXTERIOR:
    			return true;
    		case COMMERCIAL_PUBLIC_INTERIOR:
    			return true;
    		case RESIDENTIAL_EXTERIOR:
    			return true;
    		case ENTRANCE_HALLWAY:
    			return true;
    		case PRODUCT_SHOWCASE:
    			return true;
    		case FLOOR_PLAN:
    			return true;
    		case STUDIO:
    			return true;
    		case BASEMENT:
    			return true;
    		case HOME_CINEMA:
    			return true;
    		case LIBRARY:
    			return true;
    		case SKETCH:
    			return true;
    		case BALCONY:
    			return true;
    	}
    	return false;
    }

    /**
     * Matches by substring after trimming and upper-casing, so " living room " and "Living Area"
     * both give LIVING_ROOM, and text with no keyword gives NONE. A null argument throws
     * NullPointerException at trim. The first matching test wins, so the order of checks decides
     * overlapping text: "Kitchen and bath" gives KITCHEN.
     */
    public static int getImageRoomType(String type){
        type = type.trim().toUpperCase();
        if(type.contains("KITCHEN")) {
            return ImageRoomType.KITCHEN;
        }
        // BATH is tested before BED, so "Master bed and bath" gives BATHROOM.
        if(type.contains("BATH")) {
            return ImageRoomType.BATHROOM;
        }
        if(type.contains("BED")) {
            return ImageRoomType.BEDROOM;
        }
        if(type.contains("LIVING")) {
            return ImageRoomType.LIVING_ROOM;
        }
        if(type.contains("DINING")) {
            return ImageRoomType.DINING_ROOM;
        }
        if(type.contains("OUTDOOR")) {
            return ImageRoomType.OUTDOORS;
        }
        if(type.contains("KIDS")) {
            return ImageRoomType.KIDS_ROOM;
        }
        if(type.contains("OFFICE")) {
            return ImageRoomType.OFFICE;
        }
        // RESIDENTIAL contains the letters DEN, so it is excluded here to let residential text
        // reach RESIDENTIAL_EXTERIOR below. Other words containing DEN, such as GARDEN, still map
        // to DEN.
        if(type.contains("DEN") && !type.contains("RESIDENTIAL")) {
            return ImageRoomType.DEN;
        }
        // Exterior is tested before interior, and both need COMMERCIAL. Commercial text naming
        // neither, with no other keyword, ends as NONE.
        if(type.contains("COMMERCIAL") && type.contains("EXTERIOR")) {
            return ImageRoomType.COMMERCIAL_PUBLIC_EXTERIOR;
        }
        if(type.contains("COMMERCIAL") && type.contains("INTERIOR")) {
            return ImageRoomType.COMMERCIAL_PUBLIC_INTERIOR;
        }
        if(type.contains("RESIDENTIAL")) {
            return ImageRoomType.RESIDENTIAL_EXTERIOR;
        }
        if(type.contains("ENTRANCE") || type.contains("HALLWAY")) {
            return ImageRoomType.ENTRANCE_HALLWAY;
        }
        if(type.contains("SHOWCASE")) {
            return ImageRoomType.PRODUCT_SHOWCASE;
        }
        // Any text containing FLOOR maps here, for example "Floor plan" or "Ground floor".
        if(type.contains("FLOOR")) {
            return ImageRoomType.FLOOR_PLAN;
        }
        if(type.contains("STUDIO")) {
            return ImageRoomType.STUDIO;
        }
        if(type.contains("BASEMENT")) {
            return ImageRoomType.BASEMENT;
        }
        if(type.contains("CINEMA")) {
            return ImageRoomType.HOME_CINEMA;
        }
        if(type.contains("LIBRARY")) {
            return ImageRoomType.LIBRARY;
        }
        if(type.contains("SKETCH")) {
            return ImageRoomType.SKETCH;
        }
        if(type.contains("BALCONY")) {
            return ImageRoomType.BALCONY;
        }
        return ImageRoomType.NONE;
    }

    /**
     * Maps one category flag to its number from 1 to 22, with NONE mapped to 8 rather than 0. Any
     * other value, including combined flags, returns 0. Example: BATHROOM (0x2) gives 1 and DEN
     * (0x100) gives 20.
     */
    public static int getHSMRoomTypeByHSW(int hswType) {
        if (hswType == ImageRoomType.BATHROOM)
            return 1;
        if (hswType == ImageRoomType.BEDROOM)
            return 2;
        if (hswType == ImageRoomType.DINING_ROOM)
            return 3;
        if (hswType == ImageRoomType.KIDS_ROOM)
            return 4;
        if (hswType == ImageRoomType.KITCHEN)
            return 5;
        if (hswType == ImageRoomType.LIVING_ROOM)
            return 6;
        if (hswType == ImageRoomType.OFFICE)
            return 7;
        if (hswType == ImageRoomType.NONE)
            return 8;
        if (hswType == ImageRoomType.OUTDOORS)
            return 9;
        if (hswType == ImageRoomType.COMMERCIAL_PUBLIC_EXTERIOR)
            return 10;
        if (hswType == ImageRoomType.COMMERCIAL_PUBLIC_INTERIOR)
            return 11;
        if (hswType == ImageRoomType.RESIDENTIAL_EXTERIOR)
            return 12;
        if (hswType == ImageRoomType.ENTRANCE_HALLWAY)
            return 13;
        if (hswType == ImageRoomType.PRODUCT_SHOWCASE)
            return 14;
        if (hswType == ImageRoomType.FLOOR_PLAN)
            return 15;
        if (hswType == ImageRoomType.STUDIO)
            return 16;
        if (hswType == ImageRoomType.BASEMENT)
            return 17;
        if (hswType == ImageRoomType.HOME_CINEMA)
            return 18;
        if (hswType == ImageRoomType.LIBRARY)
            return 19;
        if (hswType == ImageRoomType.DEN)
            return 20;
        if (hswType == ImageRoomType.SKETCH)
            return 21;
        if (hswType == ImageRoomType.BALCONY)
            return 22;
        return 0;
    }

    /**
     * Inverse of getHSMRoomTypeByHSW for 1 to 22, so each category survives a round trip, for
     * example 20 to DEN and back to 20. 8 gives NONE. -1 and every other unlisted value are
     * returned unchanged, so 0 comes back as 0, which equals NONE, and 99 comes back as 99.
     */
    public static int getHSWRoomTypeByHSM(int hsmType) {
        if (hsmType == 1)
            return ImageRoomType.BATHROOM;
        if (hsmType == 2)
            return ImageRoomType.BEDROOM;
        if (hsmType == 3)
            return ImageRoomType.DINING_ROOM;
        if (hsmType == 4)
            return ImageRoomType.KIDS_ROOM;
        if (hsmType == 5)
            return ImageRoomType.KITCHEN;
        if (hsmType == 6)
            return ImageRoomType.LIVING_ROOM;
        if (hsmType == 7)
            return ImageRoomType.OFFICE;
        if (hsmType == 8)
            return ImageRoomType.NONE;
        if (hsmType == 9)
            return ImageRoomType.OUTDOORS;
        if (hsmType == 10)
            return ImageRoomType.COMMERCIAL_PUBLIC_EXTERIOR;
        if (hsmType == 11)
            return ImageRoomType.COMMERCIAL_PUBLIC_INTERIOR;
        if (hsmType == 12)
            return ImageRoomType.RESIDENTIAL_EXTERIOR;
        if (hsmType == 13)
            return ImageRoomType.ENTRANCE_HALLWAY;
        if (hsmType == 14)
            return ImageRoomType.PRODUCT_SHOWCASE;
        if (hsmType == 15)
            return ImageRoomType.FLOOR_PLAN;
        if (hsmType == 16)
            return ImageRoomType.STUDIO;
        if (hsmType == 17)
            return ImageRoomType.BASEMENT;
        if (hsmType == 18)
            return ImageRoomType.HOME_CINEMA;
        if (hsmType == 19)
            return ImageRoomType.LIBRARY;
        if (hsmType == 20)
            return ImageRoomType.DEN;
        if (hsmType == 21)
            return ImageRoomType.SKETCH;
        if (hsmType == 22)
            return ImageRoomType.BALCONY;
        if (hsmType == -1)
            return -1;
        return hsmType;
    }
}
