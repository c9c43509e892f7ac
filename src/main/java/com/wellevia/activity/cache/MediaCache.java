/*
 * Wraps a 10 MB DiskCache in the "audio" cache directory with a 72-hour age limit as a lazily
 * created singleton, for looking up cached paths and storing strings. It also builds file paths
 * for audio and recordings in named cache directories, using the same key derivation as the
 * DiskCache so names match across both.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;

import com.wellevia.activity.manager.SdkConfig;

import java.io.File;

public class MediaCache {

    private DiskCache cache;

    private MediaCache() {
        Context context = SdkConfig.getInstance().getAppContext();
        // 默认3天
        cache = new DiskCache(context, "audio", 10, 72 * 60 * 60 * 1000);
    }

    public static MediaCache getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static MediaCache instance = new MediaCache();
    }

    /**
     * Same selection as DiskCache: external cache when mounted or non-removable, otherwise
     * internal cache; a null external cache directory throws the NullPointerException that getDir
     * catches.
     */
    private File buildDir(Context context, String name) {
        final String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + name);
    }

    /**
     * Creates the directory when missing, so returned paths point into an existing folder.
     */
    private File getDir(String name) {
        File dir;
        Context context = SdkConfig.getInstance().getAppContext();
        try {
            dir = buildDir(context, name);
        } catch (NullPointerException e) {
            // fall back to the internal cache dir
            dir = new File(context.getCacheDir().getPath() + File.separator + name);
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getCachedPath(String url) {
        return cache.getFilePath(url);
    }

    public void saveString(String key, String value) {
        cache.putString(key, value);
    }

    /**
     * The "audio" directory resolves the same way as the DiskCache's own directory, so this path
     * lands in the store's folder using the same hashed name with extension.
     */
    public String getAudioPath(String url) {
        return getDir("audio") + File.separator + cache.toCacheKey(url);
    }

    /**
     * Recordings go in a separate "record" directory, still named by toCacheKey.
     */
    public String getRecordPath(String url) {
        return getDir("record") + File.separator + cache.toCacheKey(url);
    }

}
