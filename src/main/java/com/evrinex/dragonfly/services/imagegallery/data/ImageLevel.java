/*
 * Query levels that map onto imageGroup values: GENERAL, FEATURE and TOP filter for group 0, 1 and
 * 2, FEATURE_AND_TOP matches any nonzero group, and ALL or any other value adds no filter.
 */
package com.evrinex.dragonfly.services.imagegallery.data;

/**
 * @Description: Class of ImageLevel
 */
public class ImageLevel {
	public static final int GENERAL = 0; 
	
	public static final int FEATURE = 1;
	
	public static final int TOP = 2;
	
	public static final int FEATURE_AND_TOP = 3;
	
	public static final int ALL = 4;

	public static String getImageLevelClause(int imageLevel) {
		StringBuilder clause = new StringBuilder();
		
		if (imageLevel == GENERAL) {
			clause.append(" and imageGroup = 0 ");
		} else if (imageLevel == FEATURE) {
			clause.append(" and imageGroup = 1 ");
		} else if (imageLevel == TOP) {
			clause.append(" and imageGroup = 2 ");
		} else if (imageLevel == FEATURE_AND_TOP) {
			clause.append(" and imageGroup != 0 ");
		}
		
		return clause.toString();
	}
}
