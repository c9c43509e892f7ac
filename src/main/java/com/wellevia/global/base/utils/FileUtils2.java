/*
 * File-system helpers: creating directories and files, recursive delete and size, MD5 hashing,
 * writing streams and strings, reading a file as UTF-8, and checking zip entry paths. Copies use
 * an 8 KB buffer. Failures are logged through Logger2 and returned as false, "" or null instead of
 * being thrown. Write methods call createFile first, so missing parent directories exist before a
 * stream is opened. Each method closes the streams it opens, and writeFile also closes the
 * caller's InputStream.
 */
package com.wellevia.global.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileUtils2 {
    public static final int BUFFER_SIZE = 8192;

    public static boolean createDir(String dir) {
        return createDir(new File(dir));
    }

    public static boolean createDir(File dir) {
        // An existing directory counts as success. If a regular file already sits at the path,
        // mkdirs fails and the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            // Parent directories are created first; if that fails, the file itself is never
            // attempted.
            if (parent != null && !createDir(parent)) {
                return false;
            }
            // An existing file counts as success, so repeated calls are harmless.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Logger2.printException("FileUtils2 createFile", e);
            return false;
        }
    }

    /** 递归删除文件或目录 */
    public static boolean delete(File file) {
        // Null or nonexistent input counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for a plain file, so a plain file goes straight to delete. A
        // directory's children go first because a non-empty directory cannot be removed. Results
        // for the children are ignored, and the final delete returns false if any child remains.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** 文件或目录（递归）的字节数 */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Example: a directory holding files of 100 and 50 bytes plus a subdirectory holding a
        // 10-byte file returns 160. Directory entries add nothing themselves.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            // Any failure, including a missing file or an unavailable algorithm, is caught and
            // returns "".
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each digest byte becomes two lowercase hex digits, giving a 32-character string.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger2.printException("FileUtils2 getFileMD5", e);
            return "";
        } finally {
            close(in);
        }
    }

    public static File getStorageDir(Context context) {
        File dir = context.getFilesDir();
        // Falls back to the cache directory only when getFilesDir returns null.
        return dir != null ? dir : context.getCacheDir();
    }

    public static String getRootDir(Context context) {
        return getStorageDir(context).getAbsolutePath();
    }

    /** 防止 zip 条目路径跳出目标目录（zip slip） */
    public static boolean isSafeEntryName(File destDir, String entryName) {
        try {
            // Canonical paths resolve ".." and symlinks. With a destination of /data/x, the entry
            // "../y" resolves to /data/y and is rejected. Appending the separator stops /data/xy
            // from passing as a child of /data/x.
            String dest = destDir.getCanonicalPath();
            String target = new File(destDir, entryName).getCanonicalPath();
            return target.equals(dest) || target.startsWith(dest + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(File file, InputStream in, boolean append) {
        OutputStream out = null;
        try {
            if (!createFile(file)) {
                return false;
            }
            // append=false truncates existing content; append=true writes after it.
            out = new FileOutputStream(file, append);
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger2.printException("FileUtils2 writeFile", e);
            return false;
        } finally {
            // The caller's stream is closed here as well, so it cannot be read again after this
            // call.
            close(in);
            close(out);
        }
    }

    public static String readString(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // The whole file is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.printException("FileUtils2 readString", e);
            // Returns null on failure, unlike getFileMD5, which returns "". Callers must check for
            // null.
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeString(File file, String content, boolean append) {
        OutputStream out = null;
        try {
            if (!createFile(file)) {
                return false;
            }
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            Logger2.printException("FileUtils2 writeString", e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Errors from close are swallowed so they never change a method's result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
