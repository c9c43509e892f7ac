/*
 * Keeps, per event key, how many times that event was dropped, in a private SharedPreferences
 * file. save increments the count for a key, getDeletedKeys reads all counts, and clearDeletedKeys
 * empties the file. The methods synchronize on the class, so the read-increment-write in save
 * cannot interleave with another save in the same process.
 */
package com.wellevia.dfga.sdk.core.track;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录超出每日上限的事件 key 及次数，下次初始化时以 "delkey" 事件上报
 */
public class LocalEventStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dfga_deleted_keys", Context.MODE_PRIVATE);
    }

    /**
     * A null key is ignored; a new key starts from 0, so its first save stores 1.
     */
    public static synchronized void save(Context context, String key) {
        if (key == null) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        // commit writes synchronously, so the new count is on disk before the lock is released.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }

    /**
     * Returns a new map; entries whose values are not Integer are skipped.
     */
    public static synchronized Map<String, Integer> getDeletedKeys(Context context) {
        Map<String, Integer> keys = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                keys.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        return keys;
    }

    /**
     * Removes every key, so counts saved after a read but before this call are lost too.
     */
    public static synchronized void clearDeletedKeys(Context context) {
        prefs(context).edit().clear().commit();
    }
}
