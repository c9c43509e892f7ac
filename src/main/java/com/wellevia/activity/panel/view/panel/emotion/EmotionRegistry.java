/*
 * A set of static, thread-shared maps of the loaded emoticons. The alias fields point to the very
 * same map objects, so a write through any name is seen through all of them. getEmotions turns one
 * group into fresh EmotionItem cells for the grid.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaded emoticons. The loader and the views use several names for the same maps:
 * groupEmotions is groupCache (group key to its items by code; a null value is allowed while a
 * group reloads), allEmotions is itemCache and EMOTION_MAP (every item by code).
 */
public class EmotionRegistry {
    /**
     * Boolean flags by key, kept in a synchronized map so single get and put calls from different
     * threads do not overlap.
     */
    public static final Map<String, Boolean> loadStates = Collections.synchronizedMap(new HashMap<String, Boolean>());
    public static final Map<String, Map<String, EmotionItemInfo>> groupEmotions =
            Collections.synchronizedMap(new HashMap<String, Map<String, EmotionItemInfo>>());
    public static final Map<String, Map<String, EmotionItemInfo>> groupCache = groupEmotions;
    public static final Map<String, EmotionItemInfo> allEmotions = Collections.synchronizedMap(new HashMap<String, EmotionItemInfo>());
    public static final Map<String, EmotionItemInfo> itemCache = allEmotions;
    public static final Map<String, EmotionItemInfo> EMOTION_MAP = allEmotions;

    /**
     * The item registered under a code, or null.
     */
    public static Object find(String key) {
        // The return type is Object, so callers must cast to EmotionItemInfo.
        return allEmotions.get(key);
    }

    /**
     * The group's items in json order; empty while the group is not loaded.
     */
    public static List<EmotionItem> getEmotions(String groupKey) {
        // Every call returns a new list, so callers may change it freely.
        List<EmotionItem> items = new ArrayList<>();
        Map<String, EmotionItemInfo> group = groupEmotions.get(groupKey);
        if (group == null) {
            return items;
        }
        // Locks the group map while reading its values, so writers that lock the same map cannot
        // change it in the middle of the loop.
        synchronized (group) {
            for (EmotionItemInfo info : group.values()) {
                EmotionItem item = new EmotionItem();
                item.id = info.code;
                item.localPath = info.localPath;
                // The bitmap reference is shared, not copied, and resId stays at -1.
                item.bitmap = info.bitmap;
                items.add(item);
            }
        }
        return items;
    }
}
