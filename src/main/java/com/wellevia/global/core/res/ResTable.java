/*
 * Static entry point for string overrides. init creates the in-memory store once. Before that,
 * wrapContext and wrapResources return their input unchanged. putResources and reset expect init
 * to have run first, because the store is only created there.
 */
package com.wellevia.global.core.res;

import android.content.Context;
import android.content.res.Resources;

import java.util.Map;

public abstract class ResTable {

    private static boolean initialized;
    private static ResProvider store;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        createStore();
    }

    public static Context wrapContext(Context context) {
        return initialized ? OverrideContextWrapper.wrap(context, store) : context;
    }

    public static Resources wrapResources(Resources resources) {
        return initialized ? new OverrideResources(resources, store) : resources;
    }

    public static void putResources(String namespace, Map<String, String> map) {
        store.putStrings(namespace, map);
    }

    private static void createStore() {
        store = new InMemoryResourceStore();
    }

    public static void reset() {
        store.clearCache();
    }
}
