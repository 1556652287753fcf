package com.evrinex.dragonfly.services.userprofile;

/**
 * Cache Management - Query Type
 * 
 * Different kinds of query type and there key constant.
 * 
 * The class is only the constant definition.
 * 
 */

public class QueryType {
	
	/**
	 * For HSW Design data only
	 */
	public static final String HSW_DESIGN_ALL = "floorplan-designs";
	
	public static final String HSW_DESIGN_PUBLIC = "HSW_DESIGN_PUBLIC";
	
	public static final String HSW_DESIGN_PRIVATE = "HSW_DESIGN_PRIVATE";
	
	public static final String HEARTED_DESIGN = "hearted-design";
	
	public static final String HEARTED_ARTICLE = "hearted-article";
	
	public static final String ACCOUNT_SETTING = "accountsetting";
	
	public static final String FOLLOWER = "follower";
	
	public static final String ACTIVITY = "activity";
	
	public static final String PROFILE_DETAILS = "profile-details";
	
	public static final String FOLLOWED_PROFESSIONAL = "followed-professional";
	
	public static final String FOLLOWING = "following";
	
	public static final String FOLLOWING_ALL = "following_all";
	
	/**
	 * HSM Data only
	 */
	public static final String HSM_DESIGN_ALL = "photo-designs";
	
	public static final String HSM_DESIGN_PUBLIC = "HSM_DESIGN_PUBLIC";
	
	/**
	 * HSM Data and HSW Data
	 */
	public static final String ALL_DESIGN = "ALL_DESIGN";
}
