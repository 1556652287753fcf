/*
 * Holds the community service's settings, read once from application properties when the class
 * initializes, and builds the time-stamped hash pair used to authenticate requests. The URLs,
 * client id, secret and per-action frequency strings are static finals, so a property change only
 * takes effect after a restart. generateAuthHashPair combines the client id and secret with the
 * current time.
 */
package com.evrinex.dragonfly.community.ada;

import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ADAConstants {
	public final static String ADA_Base_Url = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaUrl");
	public final static String Client_ID = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaClientId");
	public final static String ADA_SECRET = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaSecretKey");
	
	public static final String USERPROFILE_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.userprofile.url");
	public static final String INSPIRATION_PREFIX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.inspiration.url");
	public final static String COMMENT_FREQUENCY = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaCommentFrequency");
	public final static String MESSAGE_FREQUENCY = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaMessageFrequency");
	public final static String FEATURE_FREQUENCY = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaFeatureFrequency");
	
	public final static String SUBSCRIPTION_FREQUENCY = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaSubscriptionFrequency");
	
	public final static String WATCHLIST_FREQUENCY = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaWatchlistFrequency");
	
	public final static String LIKE_FREQUENCY = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.adaLikeFrequency");
	
	public final static String FAILURE_USER_CACHE_KEY = "ADA_FAILURE_USER_CACHE_KEY";
	
	/**
	 * Returns the pair, or null when no secret is configured, so callers must check for null
	 * before using it. The timestamp is whole seconds since the epoch: for example, 1700000123456
	 * ms becomes "1700000123". The hash covers the client id, that same timestamp string and the
	 * secret, in that order, so the receiver can verify it only against the exact timestamp string
	 * that is sent.
	 */
	public static List<String> generateAuthHashPair(){
		if(StringUtil.isEmpty(ADA_SECRET)){
			return null;
		}
		List<String> pair = new ArrayList<String>();
		long timestamp = new Date().getTime() / 1000;
		String timestampStr = String.valueOf(timestamp);
		String temp = Client_ID + timestampStr + ADA_SECRET;
		String hash =HttpUtils.getSHA256Hash(temp);
		// Timestamp first, hash second; callers read the pair by position.
		pair.add(timestampStr);
		pair.add(hash);
		return pair;
	}
}
