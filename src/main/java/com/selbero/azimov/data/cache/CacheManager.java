/*
 * Records a freshness deadline per data-set id in the private SharedPreferences file named cache.
 * setCached stores now plus a lifetime, isCached checks that the key exists, and needsRefresh
 * compares the deadline with the clock.
 */
package com.selbero.azimov.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which remote data sets are stored locally and until when each one is fresh.
 */
public class CacheManager {

    private final SharedPreferences store;

    private CacheManager(Context ctx) {
        store = ctx.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /** The store is shared (the platform keeps one per name), so each call may wrap it anew. */
    public static CacheManager getInstance(Context ctx) {
        return new CacheManager(ctx);
    }

    public boolean isCached(String id) {
        return store.contains(id);
    }

    public boolean needsRefresh(String id) {
        // An id that was never cached reads a deadline of 0, so it always needs a refresh. For
        // example, setCached(id, 60) at time T stays fresh until T + 60000 ms.
        return System.currentTimeMillis() >= store.getLong(id, 0);
    }

    /** Marks the data set as stored and fresh for the given number of seconds. */
    public void setCached(String id, long seconds) {
        store.edit().putLong(id, System.currentTimeMillis() + seconds * 1000).apply();
    }
}
