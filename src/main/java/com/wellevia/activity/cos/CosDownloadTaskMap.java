/*
 * Groups the callbacks waiting on the same download under one key, so only the first caller starts
 * the download and every waiter is told once how it ended. addTask returns true only when it opens
 * a new entry; later callbacks for that key are appended to the running entry's list.
 * onTaskSuccess and onTaskFail remove the key and then call every callback in the order they were
 * added, so a later addTask with the same key starts a fresh download. The volatile keyword covers
 * only the field reference; the map and its lists have no locking of their own.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageFileUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cos Download Task Map
 */

public class CosDownloadTaskMap {

    /**
     * Maps a key to its waiting callbacks in registration order; an entry exists only while its
     * download is running.
     */
    private volatile HashMap<String, List<ICosDownloadCallback>> taskMap;

    public CosDownloadTaskMap() {
        taskMap = new HashMap<>();
    }

    public String getLocalPath(Context context, String key, String path) {
        Logger.d("CosDownloadTaskMap getLocalPath filePath = " + key + ", url = " + path);
        if (!TextUtils.isEmpty(key)) {
            // user local path storage
            if (key.endsWith("/")) {
                // If path contains no "/", lastIndexOf returns -1 and the whole path becomes the
                // file name.
                key = key + path.substring(path.lastIndexOf("/") + 1);
            }
        } else {
            // use default path storage
            File storageFile = ImageFileUtils.getCacheFile(context, "downloadFile", path.substring(path.lastIndexOf("/") + 1));
            // The default cache file is ensured to exist before its path is returned, before any
            // bytes are written.
            FileUtils2.ensureFileExists(storageFile);
            key = storageFile.getAbsolutePath();
        }

        Logger.d("CosDownloadTaskMap getLocalPath saveFilePath = " + key);
        return key;
    }

    public void onTaskFail(String key, String url, int code, String msg) {
        Logger.d("CosDownloadTaskMap onTaskFail key = " + key);
        // Unknown or empty keys are ignored, so a second completion report for a key that was
        // already settled does nothing.
        if (!TextUtils.isEmpty(key) && taskMap.containsKey(key)) {
            // The entry is removed before notifying, so a callback that calls addTask with the
            // same key opens a new task instead of joining the finished one.
            List<ICosDownloadCallback> list = taskMap.remove(key);
            if (list != null && list.size() > 0) {
                Logger.d("CosDownloadTaskMap onTaskFail list.size() = " + list.size());
                for (ICosDownloadCallback iCosDownloadCallback : list) {
                    Logger.d("CosDownloadTaskMap onTaskFail iCosDownloadCallback = " + iCosDownloadCallback);
                    if (iCosDownloadCallback != null) {
                        iCosDownloadCallback.onFail(url, code, msg);
                    }
                }
            }
        }
    }

    public void onTaskSuccess(String key, String url, String path, byte[] filebytes) {
        Logger.d("CosDownloadTaskMap onTaskSuccess key = " + key);
        // Every waiting callback receives the same url, path and byte array.
        if (!TextUtils.isEmpty(key) && taskMap.containsKey(key)) {
            List<ICosDownloadCallback> list = taskMap.remove(key);
            if (list != null && list.size() > 0) {
                Logger.d("CosDownloadTaskMap onTaskSuccess list.size() = " + list.size());
                for (ICosDownloadCallback iCosDownloadCallback : list) {
                    Logger.d("CosDownloadTaskMap onTaskSuccess iCosDownloadCallback = " + iCosDownloadCallback);
                    if (iCosDownloadCallback != null) {
                        iCosDownloadCallback.onSuccess(url, path, filebytes);
                    }
                }
            }
        }
    }

    /**
     * add one task to map
     *
     * @return true if a new task was started, false if the callback joined a running task or was rejected
     */
    public boolean addTask(String key, ICosDownloadCallback iCosDownloadCallback) {
        Logger.d("CosDownloadTaskMap executeTaskMap key = " + key + ", callback = " + iCosDownloadCallback);
        // A null callback or empty key is rejected with false, the same value as joining a running
        // task, so the caller must not start a download in either case.
        if (iCosDownloadCallback == null || TextUtils.isEmpty(key)) {
            return false;
        }
        // A key mapped to a null or empty list counts as having no running task and is replaced
        // with a new list.
        if (!taskMap.containsKey(key) || taskMap.get(key) == null || taskMap.get(key).size() <= 0) {
            List<ICosDownloadCallback> list = new ArrayList<>();
            list.add(iCosDownloadCallback);
            Logger.d("CosDownloadTaskMap taskMap new task.");
            taskMap.put(key, list);
            return true;
        } else {
            List<ICosDownloadCallback> callbacks = taskMap.get(key);
            callbacks.add(iCosDownloadCallback);
            Logger.d("CosDownloadTaskMap taskMap already exists.");
            Logger.d("CosDownloadTaskMap taskMap containsKey : " + key + ", all tasks : " + callbacks.size());
            taskMap.put(key, callbacks);
            return false;
        }
    }
}
