/*
 * Reads a JSON list of emotion entries from `<dirPath>/<fileName>.json` on the shared resource
 * thread and registers them in EmotionRegistry's static maps. Each entry gets a local image path
 * under dirPath and is stored both in a per-group map keyed by ResourceNameUtils.getKey(fileName,
 * resType) and in allEmotions by its code. While entries are being added, loadStates for that key
 * is false; it becomes true once the group is complete, and only then is onLoadSuccess posted to
 * the main thread. Failures reach onLoadFailure directly on the worker thread.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionRegistry;
import com.wellevia.activity.panel.view.panel.util.ResourceNameUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmotionJsonLoader {

    /**
     * Returns at once; the file read, parse and registration run later as a queued task on
     * ResourceExecutor's single thread.
     */
    public static void loadEmotionJson(final String dirPath, final String fileName, final int resType, final EmotionLoadListener listener) {
        ResourceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // For example, dirPath "/cache/smile" and fileName "smile" give
                // "/cache/smile/smile.json".
                File emotionFile = new File(dirPath + File.separator + fileName + ".json");
                if (!emotionFile.exists()) {
                    listener.onLoadFailure(emotionFile.getAbsolutePath() + " ,emotion json file not exists");
                    return;
                }

                List<EmotionItemInfo> itemInfos;
                try {
                    byte[] jsonData = FileUtils2.readBytes(emotionFile.getAbsolutePath());
                    // The bytes are decoded with the platform default charset.
                    itemInfos = GsonUtils.fromJson2(new String(jsonData), new TypeToken<List<EmotionItemInfo>>() {
                    }.getType());
                } catch (IOException e) {
                    listener.onLoadFailure(emotionFile.getAbsolutePath() + " ,read json file fail");
                    e.printStackTrace();
                    return;
                }
                // A null or empty list counts as a failure, and nothing is put into the registry.
                if (itemInfos == null || itemInfos.size() == 0) {
                    listener.onLoadFailure(emotionFile.getAbsolutePath() + " ,json info is empty");
                    return;
                }

                // Marking the group as loading and setting its map to null makes the loop below
                // start a fresh map instead of merging into an earlier load of the same key.
                EmotionRegistry.loadStates.put(ResourceNameUtils.getKey(fileName, resType), false);
                EmotionRegistry.groupEmotions.put(ResourceNameUtils.getKey(fileName, resType), null);

                // Holding the EmotionRegistry class lock keeps this loop exclusive with any other
                // code that locks on the same class. The group map is read and put back on every
                // pass; the first pass creates it. If two entries share a code, the later one
                // replaces the earlier in both maps. If a code appears in two groups, allEmotions
                // keeps whichever group loaded last.
                synchronized (EmotionRegistry.class) {
                    for (EmotionItemInfo itemInfo : itemInfos) {
                        Logger.d("PanelResourceManager", "itemInfo=" + itemInfo);
                        Map<String, EmotionItemInfo> resources = EmotionRegistry.groupEmotions.get(ResourceNameUtils.getKey(fileName, resType));
                        if (resources == null) {
                            // LinkedHashMap keeps the JSON order, and the synchronized wrapper
                            // locks each single map operation.
                            resources = Collections.synchronizedMap(new LinkedHashMap<String, EmotionItemInfo>());
                        }
                        // For example, "/cache/smile" and imageName "a.png" give
                        // "/cache/smile/a.png".
                        itemInfo.localPath = dirPath + File.separator + itemInfo.imageName;
                        resources.put(itemInfo.code, itemInfo);
                        EmotionRegistry.allEmotions.put(itemInfo.code, itemInfo);
                        EmotionRegistry.groupEmotions.put(ResourceNameUtils.getKey(fileName, resType), resources);
                    }
                }
                EmotionRegistry.loadStates.put(ResourceNameUtils.getKey(fileName, resType), true);
                if (listener != null) {
                    SdkConfig.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadSuccess(fileName);
                        }
                    });
                }
            }
        });
    }

    /**
     * onLoadSuccess receives the file name that was passed in; onLoadFailure receives a message
     * that starts with the file's absolute path.
     */
    public interface EmotionLoadListener {
        void onLoadSuccess(String name);

        void onLoadFailure(String errorMsg);
    }
}
