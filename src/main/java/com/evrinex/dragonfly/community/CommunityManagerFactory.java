/*
 * Creates the shared ICommunityManager once and hands the same instance to all callers afterwards.
 */
package com.evrinex.dragonfly.community;

import com.evrinex.dragonfly.community.ada.ADACommunityManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class CommunityManagerFactory {

    private static ICommunityManager communityManager;

    /**
     * Synchronization stops two threads from creating separate instances at the same moment.
     */
    public static synchronized ICommunityManager getCommunityManager() {
        if (communityManager != null) {
            return communityManager;
        }

        // When the property is unset or empty, ADACommunityManager is used.
        String clazz = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.community.manager",
                ADACommunityManager.class.getName());

        if (StringUtil.isEmpty(clazz)) {
            communityManager = new ADACommunityManager();
        } else {
            try {
                // The named class needs a public no-argument constructor.
                Class c = Class.forName(clazz);
                Object object = c.newInstance();

                // If the object is not an ICommunityManager, or loading fails, null is returned
                // and nothing is cached. The next call then tries again.
                if (object instanceof ICommunityManager) {
                    communityManager = (ICommunityManager) object;
                }
            } catch (Exception e) {
                Logger.error(CommunityManagerFactory.class, "class load ERROR!! " + clazz, e);
            }
        }

        return communityManager;
    }
}
