/*
 * Integer codes stored in an image's imageGroup field, matching the numbers ImageLevel filters on.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

/**
 * @Description: Class of ImageGroup
 */
public class ImageGroup {
	public static final int GENERAL = 0;
	public static final int FEATURE = 1;
	public static final int TOP = 2;
}
