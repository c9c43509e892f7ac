/*
 * Small file helpers: create directories and files, clear a target before writing, delete
 * recursively, and read a file fully into bytes. The boolean helpers report failure as false,
 * while the readers throw IOException.
 */
package com.wellevia.activity.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    public static boolean createOrExistsDir(File dir) {
        // True for an existing directory or a successful mkdirs; false for null or when a regular
        // file already has that name.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 文件不存在时创建（含父目录）
     */
    public static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory with this name counts as failure.
            return file.isFile();
        }
        // A relative file with no parent gives null here, which also returns false.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * 删除旧文件并建好父目录，供写入新文件
     */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        // The file itself is not created here; writing it afterwards creates it.
        return createOrExistsDir(file.getParentFile());
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // listFiles is null for regular files, which ends the recursion. Child results are
        // ignored, but a failed child leaves the directory non-empty, so its own delete then
        // returns false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static byte[] readBytes(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return StreamUtils.readBytes(in);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static byte[] readFileBytes(String path) throws IOException {
        return readBytes(path);
    }

    public static byte[] toBytes(String value) {
        try {
            // Encodes as UTF-8 and falls back to the platform default charset if that throws.
            return value.getBytes("UTF-8");
        } catch (Exception e) {
            return value.getBytes();
        }
    }
}
