/*
 * Turns a map of string settings into CommunityPreferences. It matches each known key to its
 * EmailFrequency setter and skips anything it cannot use, so the result is never null.
 */
package com.evrinex.dragonfly.community;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.Map;

public class CommunityConvertor {

    public static CommunityPreferences convertToPrefs(Map<String, String> map) {
        CommunityPreferences prefs = new CommunityPreferences();

        // With no input, every frequency keeps its NONE default.
        if ((map == null) || map.isEmpty()) {
            return prefs;
        }

        // Keys that are empty, have empty values, or match no known name are ignored. Those
        // frequencies keep NONE.
        for (String key : map.keySet()) {
            if (StringUtil.isEmpty(key)) {
                continue;
            }

            String value = map.get(key);
            if (StringUtil.isEmpty(value)) {
                continue;
            }

            EmailFrequency freq = null;

            try {
                // Upper-casing makes the match case-insensitive. Example: "daily" becomes DAILY,
                // while "monthly" throws, gets logged and is skipped.
                freq = EmailFrequency.valueOf(value.toUpperCase());
            } catch (IllegalArgumentException e) {
                Logger.warn(CommunityConvertor.class, "value is not valid, value=" + value, e);
                continue;
            }

            if (freq == null) {
                continue;
            }

            // Keys must match exactly, case included. For example, "LikeFrequency" is ignored.
            if ("commentFrequency".equals(key)) {
                prefs.setCommentFrequency(freq);
            } else if ("messageFrequency".equals(key)) {
                prefs.setMessageFrequency(freq);
            } else if ("featureFrequency".equals(key)) {
                prefs.setFeatureFrequency(freq);
            } else if ("subscriptionFrequency".equals(key)) {
                prefs.setSubscriptionFrequency(freq);
            } else if ("watchlistFrequency".equals(key)) {
                prefs.setWatchlistFrequency(freq);
            } else if ("likeFrequency".equals(key)) {
                prefs.setLikeFrequency(freq);
            }
        }

        return prefs;
    }
}
