/*
 * Stores Java-serialized objects in Redis through a pooled Jedis client, as plain keys with an
 * expiry, as hash fields and as set members. Each operation checks the key and the enable flag,
 * then borrows a connection from the one shared pool. It prefixes the key with the environment
 * string read at construction, serializes or deserializes with Java object streams, and hands the
 * connection back in a finally block. Configuration is read once, in the private constructor of
 * the single instance. Redis and serialization errors inside the operations are caught, logged and
 * reported as false or null.
 */
package com.evrinex.dragonfly.framework.cache;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

class RedisCache implements IMemoryCache {

    /**
     * Built when the class loads, so the pool and the configuration are set up once and shared by
     * every caller of getInstance.
     */
    private static RedisCache instance = new RedisCache();
    private JedisPool jedisPool;
    /**
     * False when the server property is empty; every operation checks it first and otherwise
     * returns false or null without touching Redis.
     */
    private boolean enable;
    /**
     * Default expiry in milliseconds, used by the two-argument set.
     */
    private long defaultTimeout = 0;
    private String charsetName = "UTF-8";
    /**
     * Prepended to every key by String.format("%s%s"); if the property is unset, the prefix
     * becomes the text null.
     */
    private String env;

    private RedisCache() {
        String server = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.redis.server");
        this.enable = !StringUtil.isEmpty(server);
        // The property is read as minutes and turned into milliseconds: the default 1440 minutes
        // gives 1440 × 60 × 1000 = 86,400,000 ms, one day. The product is computed in int before
        // it is stored as long.
        this.defaultTimeout = PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.redis.timeout", 24*60) * 60 * 1000;
		
        this.env = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.cms.env");
        // The pool is created even when caching is disabled, but getResource is only reached once
        // enable is true.
        jedisPool = new JedisPool(new JedisPoolConfig(), server);
    }

    public static RedisCache getInstance() {
        // The field is set at class load, so this branch is not reached through the shown code.
        if (instance == null) {
            instance = new RedisCache();
        }
        return instance;
    }

    @Override
    public boolean set(String key, Object value) {
        // An empty key or a disabled cache returns false here, before the default expiry is
        // applied.
        if (!StringUtil.isEmpty(key) && enable) {
            return set(key, value, defaultTimeout);
        } else {
            return false;
        }
    }

    @Override
    public boolean set(String key, Object value, long duration, TimeUnit timeunit) {
        // Zero or negative durations are rejected before conversion, so they never reach SETEX.
        if (duration <= 0) {
            return false;
        }
        // TimeUnit gives milliseconds: 2 MINUTES becomes 120,000 ms, which the millisecond
        // overload turns back into 120 seconds.
        long milliseconds = timeunit.toMillis(duration);
        return set(key, value, milliseconds);
    }

    @Override
    public boolean set(String key, Object value, long duration) {
        if (!StringUtil.isEmpty(key) && enable) {
            // The connection goes back to the pool in finally on every path, including early
            // returns and exceptions; close() drops a broken one from the pool instead.
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Java serialization: the value and everything it references must be Serializable.
                // Otherwise writeObject throws NotSerializableException, an IOException, and the
                // method logs it and returns false.
                new ObjectOutputStream(bos).writeObject(value);
                // Milliseconds are truncated to whole seconds: 1,500 ms becomes 1 s, and anything
                // under 1,000 ms becomes 0. Redis refuses 0 as a SETEX expiry, so such a call ends
                // in the catch and returns false.
                int seconds = (int)(duration*0.001);
                String realKey = String.format("%s%s", env, key);
                // Key bytes are encoded with charsetName; get and the other byte-array operations
                // encode the same way, so they find this entry.
                String resp = jedis.setex(realKey.getBytes(charsetName), seconds, bos.toByteArray());
                Logger.debug(RedisCache.class, "set time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                // SETEX answers OK on success; any other reply counts as failure.
                return "OK".equalsIgnoreCase(resp);
            } catch (IOException e) {
                Logger.error(RedisCache.class, "IOException, key="+key, e);
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return false;
    }

    @Override
    public Object get(String key) {
        if (!StringUtil.isEmpty(key) && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                // A missing or already expired key comes back as null and is returned as a miss.
                byte[] buf = jedis.get(realKey.getBytes(charsetName));
                if (buf == null) {
                    return null;
                }
                ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                // Deserialization needs the stored class on this JVM's classpath. A
                // ClassNotFoundException, or bytes not written by ObjectOutputStream, fall into a
                // catch and yield null, the same as a miss.
                Object value = new ObjectInputStream(bis).readObject();
                Logger.debug(RedisCache.class, "get time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                return value;
            } catch (IOException e) {
                Logger.error(RedisCache.class, "IOException, key="+key, e);
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return null;
    }

    @Override
    public boolean remove(String... key) {
        // A null or empty key array, or a disabled cache, returns false.
        if (key != null && key.length != 0 && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String[] realKey = new String[key.length];
                for (int i = 0; i < key.length; i++) {
                    // Each name gets the same env prefix as in set, so callers pass keys exactly
                    // as they gave them to set.
                    realKey[i] = String.format("%s%s", env, key[i]);
                }
                long resp = jedis.del(realKey);
                Logger.debug(RedisCache.class, "del time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                // DEL returns how many of the keys existed and were removed; removing only absent
                // keys therefore returns false.
                return resp > 0;
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return false;
    }

    @Override
    public Object hashget(String key, String field) {
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(field) && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                // Both key and field are encoded with charsetName, matching hashset.
                byte[] buf = jedis.hget(realKey.getBytes(charsetName), field.getBytes(charsetName));
                if (buf == null) {
                    return null;
                }
                ByteArrayInputStream bis = new ByteArrayInputStream(buf);
                Object value = new ObjectInputStream(bis).readObject();
                Logger.debug(RedisCache.class, "hashget time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key + ", field=" + field);
                return value;
            } catch (UnsupportedEncodingException e) {
                Logger.error(RedisCache.class, charsetName+" is not supported, key="+key, e);
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, Object> hashget(String key) {
        if (!StringUtil.isEmpty(key) && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                Map<byte[],byte[]> bufs = jedis.hgetAll(realKey.getBytes(charsetName));
                // HGETALL on a missing hash gives an empty map; this method returns null for it
                // instead of an empty map.
                if (bufs == null || bufs.isEmpty()) {
                    return null;
                }
                Map<String, Object> results = new HashMap<>();
                for (byte[] byteKey : bufs.keySet()) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(bufs.get(byteKey));
                    Object value = new ObjectInputStream(bis).readObject();
                    // Field names are decoded with the same charset that hashset used to encode
                    // them.
                    results.put(new String(byteKey, charsetName), value);
                }
                Logger.debug(RedisCache.class, "hashget all time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                return results;
            } catch (UnsupportedEncodingException e) {
                Logger.error(RedisCache.class, charsetName+" is not supported, key="+key, e);
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return null;
    }

    @Override
    public boolean hashset(String key, String field, Object value) {
        if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(field) && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                new ObjectOutputStream(bos).writeObject(value);
                String realKey = String.format("%s%s", env, key);
                long resp = jedis.hset(realKey.getBytes(charsetName), field.getBytes(charsetName), bos.toByteArray());
                Logger.debug(RedisCache.class, "hashset time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                // HSET returns 1 for a new field and 0 when an existing field is overwritten; both
                // count as success.
                return resp == 0l || resp == 1l;
            } catch (UnsupportedEncodingException e) {
                Logger.error(RedisCache.class, charsetName+" is not supported, key="+key, e);
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return false;
    }

    @Override
    public boolean hashremove(String key, String... fields) {
        if (!StringUtil.isEmpty(key) && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                // Only the key gets the env prefix; field names are sent unchanged. HDEL counts
                // the fields actually removed, so the result is true if any of them existed.
                long resp = jedis.hdel(realKey, fields);
                Logger.debug(RedisCache.class, "hashdel time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                return resp > 0;
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return false;
    }

    @Override
    public Set<Object> smembers(String key) {
        if (!StringUtil.isEmpty(key) && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                // Redis returns an empty set for a missing key, so this gives an empty set rather
                // than null. Null only comes from an empty key, a disabled cache or an error.
                Set<byte[]> resps = jedis.smembers(realKey.getBytes(charsetName));
                Set<Object> results = new HashSet<>();
                for (byte[] resp : resps) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(resp);
                    Object value = new ObjectInputStream(bis).readObject();
                    // Members go into a HashSet, so members whose deserialized objects are equal
                    // by equals and hashCode collapse into one.
                    results.add(value);
                }
                Logger.debug(RedisCache.class, "smember time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                return results;
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return null;
    }

    @Override
    public boolean sadd(String key, Object... value) {
        if (!StringUtil.isEmpty(key) && value.length != 0 && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                // Each value is serialized on its own, and Redis compares members by these bytes.
                // Two objects count as the same member only when their serialized forms are equal
                // byte for byte.
                byte[][] bytes = new byte[value.length][];
                for (int i = 0; i < value.length; i++) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    new ObjectOutputStream(bos).writeObject(value[i]);
                    bytes[i] = bos.toByteArray();
                }
                long resp = jedis.sadd(realKey.getBytes(charsetName), bytes);
                Logger.debug(RedisCache.class, "sadd time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                // SADD returns how many members were new; adding only members that are already
                // present returns false.
                return resp > 0;
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return false;
    }

    @Override
    public boolean sremove(String key, Object... value) {
        if (!StringUtil.isEmpty(key) && value.length != 0 && enable) {
            Jedis jedis = null;
            try {
                long start = System.currentTimeMillis();
                jedis = jedisPool.getResource();
                String realKey = String.format("%s%s", env, key);
                byte[][] bytes = new byte[value.length][];
                for (int i = 0; i < value.length; i++) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    new ObjectOutputStream(bos).writeObject(value[i]);
                    bytes[i] = bos.toByteArray();
                }
                // A stored member matches only if the passed object serializes to exactly the
                // bytes sadd stored; the result is true when at least one member was removed.
                long resp = jedis.srem(realKey.getBytes(charsetName), bytes);
                Logger.debug(RedisCache.class, "sremove time(ms):" + (System.currentTimeMillis()-start) + ", key=" + key);
                return resp > 0;
            } catch (Exception e) {
                Logger.error(RedisCache.class, "Exception", e);
            } finally {
                if (jedis != null) {
                    jedis.close();
                }
            }
        }
        return false;
    }

    /**
     * This method and the two below throw UnsupportedOperationException, so code holding an
     * IMemoryCache must not call them on this implementation.
     */
    @Override
    public void removeKeys(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getCachedValues(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Object getCachedValue(String key) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
