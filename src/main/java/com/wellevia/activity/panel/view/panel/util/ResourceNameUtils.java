/*
 * Builds group keys for EmotionRegistry.
 */
package com.wellevia.activity.panel.view.panel.util;

/**
 * Key of an emoji group in EmotionRegistry. The loader registers with a type (1 for preload) or the
 * version while the keyboard reads with the version, so the key is the group name alone.
 */
public class ResourceNameUtils {

    public static String buildResourceName(String name, int version) {
        // The version is ignored, so the same name with versions 1 and 3 gives the same key.
        return name;
    }

    public static String getKey(String name, int resType) {
        return buildResourceName(name, resType);
    }
}
