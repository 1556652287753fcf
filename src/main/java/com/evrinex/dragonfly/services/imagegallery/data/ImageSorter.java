/*
 * Integer codes for gallery sort orders: most recent, most popular, or random.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

public class ImageSorter {
    final static public int SORT_BY_RECENT = 0;
    final static public int SORT_BY_POPULAR = 1;
    final static public int SORT_BY_RANDOM = 2;
}
