/*
 * Turns a Uri into a readable local file path. File Uris give their path directly, and other Uris
 * are queried for the MediaStore data column. When that yields nothing readable, the content is
 * copied into the cache directory and the copy's path is returned. Failures in either step are
 * logged and end in null.
 */
package com.wellevia.activity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FilePathUtil {

    /**
     * uri 对应的本地文件路径；内容 uri 没有可读路径时（作用域存储）复制到缓存目录后返回副本路径
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataColumn(context, uri);
        // A path found in the data column is skipped if it cannot be read, as happens under scoped
        // storage.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Query errors are only logged, so getPath can still fall back to copying.
            Logger.d("FilePathUtil query data failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The current time in the name keeps successive copies apart; these cache copies are
            // not deleted here.
            File file = new File(context.getCacheDir(), "wp_act_uri_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            // The whole content is read into memory before writing, so a large file needs that
            // much heap.
            out.write(StreamUtils.readBytes(in));
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("FilePathUtil copy failed: " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }
}
