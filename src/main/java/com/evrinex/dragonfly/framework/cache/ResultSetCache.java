/*
 * Keeps cached values in this JVM in a concurrent map from key to a ResultSetCacheObject wrapper,
 * which holds the value, its creation time and an optional duration. Reads check expiry lazily and
 * return null for expired entries without removing them. Expired entries are swept out in bulk, at
 * most once every 30 minutes, and only when a write comes in. removeKeys and getCachedValues match
 * keys by substring, and getCachedValues and getCachedValue hand out raw wrappers without checking
 * expiry. Hash and set operations throw.
 */
package com.evrinex.dragonfly.framework.cache;

import com.evrinex.dragonfly.framework.util.DateUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class ResultSetCache implements IMemoryCache {

    private int initialSize = 3000;
    /**
     * ConcurrentHashMap rejects null keys, so get, set and remove with a null key throw
     * NullPointerException.
     */
    private Map<String, ResultSetCacheObject> cacheMap = new ConcurrentHashMap<String, ResultSetCacheObject>(initialSize);
    /**
     * Time of the last sweep, or of construction; each write compares it with clearCacheTimeout.
     */
    private long lastTimeStamp = System.currentTimeMillis();
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, half an hour between sweeps.
     */
    private long clearCacheTimeout = 30 * 60 * 1000;
    private static ResultSetCache instance = new ResultSetCache();

    private ResultSetCache() {
    }

    public static ResultSetCache getInstance() {
        if (instance == null) {
            instance = new ResultSetCache();
        }
        return instance;
    }

    @Override
    public Object get(String key) {
        ResultSetCacheObject obj = cacheMap.get(key);
        // A missing entry, a null value and an expired wrapper all read as null. An expired entry
        // stays in the map until the next sweep or an overwrite.
        if (isExpired(obj)) {
            return null;
        } else {
            return obj.getValue();
        }
    }

    @Override
    public boolean set(String key, Object value) {
        // No duration is set, so the wrapper keeps duration 0, and that is what isExpired passes
        // to the duration check.
        ResultSetCacheObject cached = new ResultSetCacheObject(value, DateUtil.getCurrentTimestamp());
        return set(key, cached);
    }

    @Override
    public boolean set(String key, Object value, long duration) {
        // Duration is in milliseconds, since the TimeUnit overload converts to millis before
        // calling here. Zero or negative values return false and store nothing.
        if (duration <= 0) {
            return false;
        }
        ResultSetCacheObject cached = new ResultSetCacheObject(value, DateUtil.getCurrentTimestamp());
        cached.setDuration(duration);
        return set(key, cached);
    }

    @Override
    public boolean set(String key, Object value, long duration, TimeUnit timeunit) {
        if (duration <= 0) {
            return false;
        }
        long milliseconds = timeunit.toMillis(duration);
        return set(key, value, milliseconds);
    }

    private boolean set(String key, ResultSetCacheObject cached) {
        long currentTimeStamp = System.currentTimeMillis();
        // With the last sweep at t, a write at t + 1,800,001 ms runs clearExpired before its put.
        // lastTimeStamp moves first, so the next sweep comes half an hour after this one.
        if (currentTimeStamp - lastTimeStamp > clearCacheTimeout) {
            lastTimeStamp = currentTimeStamp;
            clearExpired();
        }
        cacheMap.put(key, cached);
        return true;
    }

    @Override
    public boolean remove(String... key) {
        for (int i = 0; i < key.length; i++) {
            cacheMap.remove(key[i]);
        }
        // Returns true even when none of the keys were present.
        return true;
    }

    private boolean isExpired(ResultSetCacheObject obj) {
        if (obj == null || obj.getValue() == null) {
            return true;
        }
        // Either DateUtil check reporting expiry is enough; the first uses only the timestamp, and
        // the second also uses the stored duration.
        if (DateUtil.isResultSetExpired(obj.getLastTimestamp()) || DateUtil.isResultSetExpired(obj.getLastTimestamp(), obj.getDuration())) {
            return true;
        }
        return false;
    }

    private void clearExpired() {
        Set<String> keys = cacheMap.keySet();
        List<String> deletes = new ArrayList<String>(keys.size());
        for (String key : keys) {
            // An entry removed by another thread after its key was seen reads as null and counts
            // as expired, and removing it below does nothing.
            ResultSetCacheObject obj = cacheMap.get(key);
            if (isExpired(obj)) {
                deletes.add(key);
            }
        }

        for (String delete : deletes) {
            cacheMap.remove(delete);
        }
        deletes.clear();
    }

    @Override
    public void removeKeys(String key) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        Set<String> keys = cacheMap.keySet();
        for (String k : keys) {
            // This is a substring match, not a prefix match: key "user" removes both "user:1" and
            // "olduser". Removing while iterating works because ConcurrentHashMap's key set
            // iterator is weakly consistent.
            int index = k.indexOf(key);
            if (index != -1) {
                cacheMap.remove(k);
            }
        }
    }

    @Override
    public Object getCachedValues(String key) {
        Map<String, ResultSetCacheObject> cached = new HashMap<String, ResultSetCacheObject>();
        if (StringUtil.isEmpty(key)) {
            // Every key contains the empty string, so a null or empty key returns every entry.
            key = "";
        }
        Set<String> keys = cacheMap.keySet();
        for (String k : keys) {
            int index = k.indexOf(key);
            Object value = cacheMap.get(k);
            // Entries are copied as their ResultSetCacheObject wrappers into a new HashMap,
            // expired ones included.
            if (index != -1 && value != null && value instanceof ResultSetCacheObject) {
                ResultSetCacheObject realValue = (ResultSetCacheObject) value;
                cached.put(k, realValue);
            }
        }
        return cached;
    }

    @Override
    public Object getCachedValue(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }

        Set<String> keys = cacheMap.keySet();
        if (keys.contains(key)) {
            Object value = cacheMap.get(key);
            // Returns the wrapper itself, not its value, and does not check expiry, unlike get.
            return value instanceof ResultSetCacheObject ? (ResultSetCacheObject) value : null;
        } else {
            return null;
        }

    }

    /**
     * Every hash and set operation in this cache throws UnsupportedOperationException.
     */
    @Override
    public Object hashget(String key, String field) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, Object> hashget(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean hashset(String key, String field, Object value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean hashremove(String key, String... field) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Set<Object> smembers(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean sadd(String key, Object... value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean sremove(String key, Object... value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
