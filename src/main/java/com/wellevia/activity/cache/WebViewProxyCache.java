/*
 * Gives synchronous file-path lookups and stores for web content in a 200 MB DiskStore in the
 * "webViewCache" directory, with entries older than seven days rejected on lookup. Keys are the
 * plain hash of the full URL, with no extension added. put returns the path it wrote to, trying
 * the store first and falling back to writeFile, a temp-file-then-rename write in the same
 * directory, when the store is missing, gives no entry or stream, or throws. All work runs on the
 * calling thread.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.disk.DiskStore;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Web OffLine cache manager
 */
public class WebViewProxyCache {

    /**
     * 7 days, computed in long arithmetic: 604,800,000 ms.
     */
    private final long maxAgeMillis = 7 * 24 * 60 * 60 * 1000L;
    private DiskStore diskCache;

    private WebViewProxyCache() {
        try {
            Context context = SdkConfig.getInstance().getAppContext();

            // The second argument is the app version code cast to int; on IOException the store
            // stays null and later calls take the plain-file or null paths.
            diskCache = DiskStore.open(ensureDir(context),
                    (int) DeviceUtils2.getVersionCode(context), 200 * 1024 * 1024L);
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
    }

    public static WebViewProxyCache getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static WebViewProxyCache instance = new WebViewProxyCache();
    }

    private File ensureDir(Context context) {
        File dir;
        String name = "webViewCache";
        try {
            dir = resolveDir(context, name);
        } catch (NullPointerException e) {
            // fall back to the internal cache dir
            dir = new File(context.getCacheDir().getPath() + File.separator + name);
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File resolveDir(Context context, String name) {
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
     * Unlike DiskCache.toCacheKey, no extension is appended, so the key is the hash alone.
     */
    private String toCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String key = HashUtils.hash(url);
        Logger.d("FileSystemManager getKey key = " + key + ", url = " + url);
        return key;
    }

    /**
     * Returns the final file path, or an empty string when writing fails.
     */
    private String writeFile(String cacheKey, final byte[] bytes) {
        File dir = ensureDir(SdkConfig.getInstance().getAppContext());
        String path = dir.getAbsolutePath();
        File tempFile = new File(path, cacheKey + ".temp");
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            fos.write(bytes, 0, bytes.length);
            fos.flush();
            StreamUtils.closeQuietly(fos);
            tempFile.renameTo(new File(path, cacheKey));
            return path + File.separator + cacheKey;
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns null for an empty URL, no store, no entry, or IOException, and an empty string when
     * the resolved path has no file.
     */
    public String getFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = toCacheKey(url);
        if (diskCache == null) {
            return null;
        }
        try {
            DiskStore.CacheEntry entry = diskCache.get(key);
            if (entry == null) {
                return null;
            }
            final String result = entry.getPath(maxAgeMillis);
            if (TextUtils.isEmpty(result)) {
                entry.abort();
            } else {
                entry.commit();
            }
            if (new File(result).exists()) {
                return result;
            } else {
                return "";
            }
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }

        return null;
    }

    /**
     * Returns an empty string for an empty URL; otherwise a path in the store directory or from
     * writeFile, where an empty string means the fallback write failed.
     */
    public String put(String url, final byte[] bytes) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        final String key = toCacheKey(url);
        if (diskCache == null) {
            return writeFile(key, bytes);
        }

        try {
            DiskStore.CacheEntry entry = diskCache.edit(key);
            if (entry == null) {
                return writeFile(key, bytes);
            }

            OutputStream os = entry.newOutputStream(0);
            if (os != null) {
                os.write(bytes, 0, bytes.length);
                os.flush();
                StreamUtils.closeQuietly(os);
                entry.commit();

                Logger.i("DiskCache save success!");
                return diskCache.getDirectory().getAbsolutePath() + File.separator + key;
            } else {
                // The fallback file is written before the unused entry is aborted.
                String path = writeFile(key, bytes);
                entry.abort();
                return path;
            }
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
        // Reached only after an IOException, so a failed store write still attempts the plain-file
        // write.
        return writeFile(key, bytes);
    }

}
