/*
 * Stores and retrieves byte payloads and strings in a size-bounded DiskStore inside a per-name
 * cache directory, keyed by a hash of the URL plus the file extension from its path. Reads and
 * writes follow one sequence: edit or get an entry for the key, use its stream or path, then
 * commit on success or abort on failure. When no store could be opened, or when an entry or stream
 * is unavailable, save falls back to writing a plain file in the same directory through
 * saveToFile. The asynchronous methods do disk work on AsyncExecutor's background thread and post
 * callbacks to the main thread, so results arrive after the call has returned.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.disk.DiskStore;
import com.wellevia.activity.callback.FileCallback;
import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache {

    /**
     * Stays null when the constructor gets a null context or DiskStore.open fails, and the public
     * methods then take their failure or fallback paths.
     */
    protected DiskStore diskStore;
    /**
     * Age limit passed to each entry's getPath and newInputStream calls.
     */
    private long maxAgeMillis;
    /**
     * Kept so saveToFile can rebuild the same directory later without the constructor's arguments.
     */
    private String cacheDirName;

    public DiskCache(Context context, String fileName, int maxDiskCacheSize, long maxAgeMillis) {
        // The size is checked before the context, so a non-positive size throws even when the
        // context is null.
        if (maxDiskCacheSize <= 0) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        }

        if (context == null) {
            return;
        }

        try {
            File dir = createDir(context, fileName);
            // The app version code, cast to int, is passed as the second argument to
            // DiskStore.open.
            int maxEntries = (int) DeviceUtils2.getVersionCode(context);
            // The size is given in megabytes; the long literals keep the product from overflowing
            // int, so 200 becomes 209,715,200 bytes.
            long maxBytes = maxDiskCacheSize * 1024L * 1024L;
            diskStore = DiskStore.open(dir, maxEntries, maxBytes);
            this.maxAgeMillis = maxAgeMillis;
            this.cacheDirName = fileName;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
    }

    private File createDir(Context context, String name) {
        File dir;
        try {
            // getExternalCacheDir can return null, and calling getPath on it throws the
            // NullPointerException caught below.
            dir = resolveExternalDir(context, name);
        } catch (NullPointerException e) {
            // fall back to the internal cache dir
            dir = new File(context.getCacheDir().getPath() + File.separator + name);
        }

        // The directory tree is created when missing, so callers can write into it without
        // checking.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File resolveExternalDir(Context context, String name) {
        final String cachePath;
        // External cache is chosen when external storage is mounted or is built in and not
        // removable; otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + name);
    }

    /**
     * Returns null for an empty URL, a missing store, a key with no entry, or an IOException, and
     * an empty string when the entry resolves to a path whose file does not exist.
     */
    public String getFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = toCacheKey(url);
        if (diskStore == null) {
            return null;
        }
        try {
            DiskStore.CacheEntry entry = diskStore.get(key);
            if (entry == null) {
                return null;
            }
            // An empty path from the age-limited lookup aborts the entry; a non-empty one commits
            // it, releasing it either way before the existence check.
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
     * 针对cos图片取缓存使用
     */
    public void load(final String url, final ImageCacheCallback callback) {
        // Both early failures call onFail on the caller's thread; every later failure is posted to
        // the main thread.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(url);
            }
            return;
        }

        if (diskStore == null) {
            if (callback != null) {
                callback.onFail(url);
            }
            return;
        }
        final String cacheKey = toCacheKey(url);
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // An edit handle is taken even for this read, so the entry is committed after
                    // a successful read and aborted when no stream is returned.
                    DiskStore.CacheEntry entry = diskStore.edit(cacheKey);
                    if (entry == null) {
                        if (callback != null) {
                            AsyncExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(url);
                                }
                            });
                        }
                        return;
                    }
                    // Stream index 0 is the only value slot read here, and the age limit is
                    // applied both to opening the stream and to resolving its path.
                    InputStream inputStream = entry.newInputStream(0, maxAgeMillis);
                    final String filePath = entry.getPath(maxAgeMillis);
                    if (inputStream != null) {
                        // The whole entry is read into memory before the stream is closed and the
                        // entry committed, so the callback receives the complete byte array.
                        final byte[] bytes = StreamUtils.readBytes(inputStream);
                        Logger.i("DiskCache get success!");
                        StreamUtils.closeQuietly(inputStream);
                        entry.commit();
                        if (callback != null) {
                            AsyncExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(url, filePath, bytes);
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            AsyncExecutor.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(url);
                                }
                            });
                        }

                        entry.abort();
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        AsyncExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(url);
                            }
                        });
                    }
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 针对cos图片文件缓存使用
     */
    public void save(final String url, final byte[] bytes, final FileCallback callback) {
        // An empty URL returns at once without calling the callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (diskStore == null) {
            // With no store the bytes still reach disk, as a plain file in the cache directory.
            saveToFile(url, bytes, callback);
            return;
        }

        final String cacheKey = toCacheKey(url);
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskStore.CacheEntry entry = diskStore.edit(cacheKey);
                    if (entry == null) {
                        saveToFile(url, bytes, callback);
                        return;
                    }

                    // Writes go to value slot 0, the same slot load reads.
                    OutputStream os = entry.newOutputStream(0);
                    if (os != null) {
                        os.write(bytes, 0, bytes.length);
                        os.flush();
                        StreamUtils.closeQuietly(os);
                        entry.commit();
                        AsyncExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // The reported path is the store directory joined with the
                                    // hashed key, for example a hash followed by ".png" for a URL
                                    // ending in image.png.
                                    callback.onSuccess(url, diskStore.getDirectory().getAbsolutePath()
                                            + File.separator + cacheKey, bytes);
                                }
                            }
                        });

                        Logger.i("DiskCache save success!");
                    } else {
                        saveToFile(url, bytes, callback);
                        // The fallback file is queued for writing before the unused entry is
                        // aborted.
                        entry.abort();
                    }
                } catch (IOException e) {
                    // Any I/O failure during the edit or write still results in the plain-file
                    // fallback, which reports success or failure through the callback.
                    saveToFile(url, bytes, callback);
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * A cache whose store never opened counts as closed, which lets owners detect that they should
     * build a new one.
     */
    public boolean isClosed() {
        return diskStore == null ? true : diskStore.isClosed();
    }

    /**
     * Returns true once the write is queued, not when it finishes; write failures are only logged.
     */
    public boolean putString(String key, final String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        final String cacheKey = toCacheKey(key);
        if (diskStore == null) {
            return false;
        }
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The string is converted to bytes on the background thread, so conversion
                    // errors are caught by the broad Exception handler below.
                    byte[] bytes = FileUtils2.toBytes(value);
                    DiskStore.CacheEntry entry = diskStore.edit(cacheKey);
                    if (entry == null) {
                        return;
                    }
                    // Only non-empty byte arrays are written into the entry.
                    if (bytes.length == 0) {
                        return;
                    }
                    OutputStream os = entry.newOutputStream(0);
                    if (os != null) {
                        os.write(bytes, 0, bytes.length);
                        os.flush();
                        StreamUtils.closeQuietly(os);
                        entry.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        entry.abort();
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });

        return true;
    }

    /**
     * Like putString, returns true as soon as the write is queued and reports no write result to
     * the caller.
     */
    public boolean putBytes(String key, final byte[] array) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        final String cacheKey = toCacheKey(key);
        if (diskStore == null) {
            return false;
        }
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskStore.CacheEntry entry = diskStore.edit(cacheKey);
                    if (entry == null) {
                        return;
                    }

                    OutputStream os = entry.newOutputStream(0);
                    if (os != null) {
                        os.write(array, 0, array.length);
                        os.flush();
                        StreamUtils.closeQuietly(os);
                        entry.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        entry.abort();
                    }
                } catch (IOException e) {
                    Logger.e(e.getMessage());
                }
            }
        });

        return true;
    }

    /**
     * The query string after the last "?" is dropped only to find the file name; the hash covers
     * the full URL, so the same path with different queries gets different keys.
     */
    public String toCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String path = url;
        if (url.contains("?")) {
            int index = url.lastIndexOf("?");
            path = url.substring(0, index);
        }

        // lastIndexOf returns -1 when there is no "/", and substring(0) then keeps the whole path
        // as the file name.
        int urlIndex = path.lastIndexOf("/");
        String fileName = path.substring(urlIndex + 1);
        Logger.d("FileSystemManager getKey url = " + url + ", key = " + fileName);

        String key;
        if (fileName.contains(".")) {
            key = HashUtils.hash(url);
            int dotIndex = fileName.lastIndexOf(".");
            key += "." + fileName.substring(dotIndex + 1);
        } else {
            key = HashUtils.hash(url);
        }

        Logger.d("FileSystemManager getKey key = " + key);
        return key;
    }

    /**
     * The key is hashed again here, so callers pass the original URL and get the same name the
     * store would use.
     */
    public void saveToFile(final String key, final byte[] bytes, final FileCallback callback) {
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                final String cacheKey = toCacheKey(key);
                // The directory is rebuilt from the application context and the stored directory
                // name, so this works even when the constructor never opened a store.
                File dir = createDir(SdkConfig.getInstance().getAppContext(), cacheDirName);
                final String path = dir.getAbsolutePath();
                // Writing to a ".temp" file first and then renaming means the final name only
                // appears after the bytes are flushed and the stream closed.
                File tempFile = new File(path, cacheKey + ".temp");
                try {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    fos.write(bytes, 0, bytes.length);
                    fos.flush();
                    StreamUtils.closeQuietly(fos);
                    tempFile.renameTo(new File(path, cacheKey));
                    if (callback != null) {
                        AsyncExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(key, path + File.separator + cacheKey, bytes);
                            }
                        });
                    }
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before IOException because it is a subclass;
                    // both report onFail with the exception message on the main thread.
                    e.printStackTrace();
                    if (callback != null) {
                        AsyncExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(key, e.getMessage());
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        AsyncExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(key, e.getMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns false when no store exists or delete throws, and true once delete returns normally.
     */
    public boolean clear() {
        if (diskStore == null) {
            return false;
        }

        try {
            diskStore.delete();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        return false;
    }

}
