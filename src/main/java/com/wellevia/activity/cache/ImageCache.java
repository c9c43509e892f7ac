/*
 * Holds one process-wide DiskCache for images, created lazily through a holder class on first
 * getInstance, 200 MB in the "cos_image" directory with a 72-hour age limit. Each public method
 * first checks the cache and rebuilds it when it is null or reports closed, then delegates
 * reading, writing or clearing to it.
 */
package com.wellevia.activity.cache;

import android.content.Context;

import com.wellevia.activity.callback.FileCallback;
import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.manager.SdkConfig;

/**
 * 缓存cos图片
 */
public class ImageCache {

    DiskCache diskCache;

    private ImageCache() {
        createCache();
    }

    public static ImageCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A DiskCache whose store never opened also reports closed, so each call retries opening it.
     */
    private void ensureCache() {
        if (diskCache == null) {
            createCache();
        } else if (diskCache.isClosed()) {
            createCache();
        }
    }

    private void createCache() {
        Context context = SdkConfig.getInstance().getAppContext();
        // 默认3天
        diskCache = new DiskCache(context, "cos_image", 200, 72 * 60 * 60 * 1000);
    }

    private static class InstanceHolder {
        private static ImageCache instance = new ImageCache();
    }

    public void get(final String url, final ImageCacheCallback callback) {
        ensureCache();
        diskCache.load(url, callback);
    }

    /**
     * Without a callback the bytes go through putBytes, which has no plain-file fallback.
     */
    public void put(final String url, final byte[] bytes) {
        ensureCache();
        diskCache.putBytes(url, bytes);
    }

    /**
     * With a callback the bytes go through save, which falls back to a plain file when the store
     * is unavailable.
     */
    public void put(final String key, final byte[] bytes, final FileCallback fileCallback) {
        ensureCache();
        diskCache.save(key, bytes, fileCallback);
    }

    public boolean clear() {
        ensureCache();
        return diskCache.clear();
    }

}
