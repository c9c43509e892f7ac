/*
 * Reads and writes one private SharedPreferences file, fetched afresh on every call. The getters
 * return fixed defaults: "" for strings, false for booleans, 0 for longs and null for sets. put
 * chooses the typed editor method from the value's runtime class and saves with apply.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceUtils {
    private static final String FILE_NAME = "global_sdk_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static long getLong(Context context, String key) {
        // A key stored through put as an Integer has a different type, so reading it here throws
        // ClassCastException.
        return sp(context).getLong(key, 0L);
    }

    public static Set<String> getStringSet(Context context, String key) {
        // Returns null rather than an empty set when the key is absent.
        return sp(context).getStringSet(key, null);
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // afterwards already sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Example: put(ctx, "n", 5) stores an int and put(ctx, "n", 5L) stores a long. A Double or
        // any other type falls through to its toString text.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            // The unchecked cast assumes the Set holds only Strings.
            editor.putStringSet(key, (Set<String>) value);
        } else if (value == null) {
            // A null value removes the key, so contains then returns false.
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
