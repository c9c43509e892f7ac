/*
 * Wraps a DiskLruCache that holds one file per key, and hands callers CacheEntry objects that each
 * keep an open Editor. Keys are lowercased and stripped of characters the cache rejects before
 * every lookup. Both get and edit lock the key for editing, so the caller must commit or abort the
 * entry before that key can be opened again. Freshness comes from the file's modification time
 * rather than from the cache.
 */
package com.wellevia.activity.cache.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 基于 DiskLruCache 的磁盘缓存，每个 key 一个文件（index 0），读取时按文件修改时间判断是否过期
 */
public class DiskStore {

    private final DiskLruCache cache;

    private DiskStore(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskStore open(File directory, int appVersion, long maxSize) throws IOException {
        // A value count of 1 gives each key a single file, index 0, which getPath relies on.
        return new DiskStore(DiskLruCache.open(directory, appVersion, 1, maxSize));
    }

    /**
     * 已存在的缓存项，不存在或正在被编辑时返回 null
     */
    public CacheEntry get(String key) throws IOException {
        key = legalKey(key);
        DiskLruCache.Snapshot snapshot = cache.get(key);
        if (snapshot == null) {
            return null;
        }
        // edit returns null if the entry changed since the snapshot or another editor is open; the
        // snapshot is closed at once, since only the editor is kept.
        DiskLruCache.Editor editor = snapshot.edit();
        snapshot.close();
        return editor == null ? null : new CacheEntry(key, editor);
    }

    /**
     * 编辑缓存项（不存在时新建），正在被编辑时返回 null
     */
    public CacheEntry edit(String key) throws IOException {
        key = legalKey(key);
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new CacheEntry(key, editor);
    }

    /** DiskLruCache takes only [a-z0-9_-]; the callers' keys keep the file's extension ("<hash>.ptt"). */
    private static String legalKey(String key) {
        // For example, AbC.ptt becomes abc_ptt.
        return key.toLowerCase().replaceAll("[^a-z0-9_-]", "_");
    }

    public File getDirectory() {
        return cache.getDirectory();
    }

    public boolean isClosed() {
        return cache.isClosed();
    }

    public void delete() throws IOException {
        cache.delete();
    }

    public class CacheEntry {
        private final String key;
        private final DiskLruCache.Editor editor;

        private CacheEntry(String key, DiskLruCache.Editor editor) {
            this.key = key;
            this.editor = editor;
        }

        /**
         * 已提交文件的路径；不存在或超过 maxAge（毫秒，<=0 不限）时返回 ""
         */
        public String getPath(long maxAge) {
            // Builds the file name DiskLruCache uses for a clean value, the key plus .0, so the
            // path is that of the last committed value.
            File file = new File(cache.getDirectory(), key + ".0");
            return isFresh(file, maxAge) ? file.getAbsolutePath() : "";
        }

        public InputStream newInputStream(int index, long maxAge) throws IOException {
            // A missing or stale file gives null before the editor is touched.
            if (!isFresh(new File(cache.getDirectory(), key + "." + index), maxAge)) {
                return null;
            }
            return editor.newInputStream(index);
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            // Each entry must end in exactly one commit or abort; until then the key stays locked
            // against other edits.
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }

        private boolean isFresh(File file, long maxAge) {
            // Age is now minus lastModified: with maxAge 60000, a file written 90 s ago is stale,
            // and a maxAge of 0 or below skips the age test.
            return file.exists() && (maxAge <= 0 || System.currentTimeMillis() - file.lastModified() <= maxAge);
        }
    }
}
