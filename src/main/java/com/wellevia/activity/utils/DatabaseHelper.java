/*
 * Process-wide singleton over the wp_act_database SharedPreferences file. Several method names are
 * aliases for the same string read and write, and all writes are applied asynchronously.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 活动 SDK 的本地键值存储（游戏用户信息、页面 database 动作、notifyNextShow、表情版本等）
 */
public class DatabaseHelper {

    /**
     * volatile, together with the double check in getInstance, lets threads skip locking once the
     * instance exists while still building only one instance.
     */
    private static volatile DatabaseHelper instance;
    private final SharedPreferences preferences;

    private DatabaseHelper(Context context) {
        preferences = context.getSharedPreferences("wp_act_database", Context.MODE_PRIVATE);
    }

    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold an Activity;
                    // contexts passed on later calls are ignored.
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // Returns null for a missing key. Reading a key stored with another type throws
        // ClassCastException.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void saveValue(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public String query(String key) {
        return getString(key);
    }

    public void delete(String key) {
        preferences.edit().remove(key).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveVersion(String name, int version) {
        // Version keys share the int namespace under a prefix; for example, name emoji is stored
        // as version_emoji. Unknown names read as 0.
        putInt("version_" + name, version);
    }

    public int getVersion(String name) {
        return getInt("version_" + name, 0);
    }
}
