package com.wellevia.activity.offline;

import com.wellevia.global.base.utils.FileUtils2;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.activity.offline.callback.OnUnzipListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 离线资源压缩包解压工具类
 */
public class UnZipManager {

    private UnZipManager() {
    }

    private static class SingletonHolder {
        static final UnZipManager INSTANCE = new UnZipManager();
    }

    public static UnZipManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void unzip(String zipFilePath, String dirPath, OnUnzipListener listener) {
        try {
            final File inputFile = new File(zipFilePath);
            Logger.d("unzip beginning.");
            // 判断压缩包是否存在
            if (!inputFile.exists()) {
                Logger.d("unzip Not exists.");
                if (listener != null)
                    listener.onUnzipFail("Not exists.");
                return;
            }
            final File outputDir = new File(dirPath);
            // 开始解压
            extractAll(inputFile, outputDir);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                // 解压过程中出错，回调解压失败
                listener.onUnzipFail(e.getMessage());
            return;
        }
        if (listener != null)
            // 回调解压成功
            listener.onUnzipSuccess();
    }

    /**
     * 解压缩到指定目录
     * @param source 原路径
     * @param dest   目标路径
     * @return list<File>
     */
    private List<File> extractAll(
            File source,
            File dest) throws IOException {
        if (source == null || dest == null) {
            return null;
        }
        // 解压缩前先删除目标文件夹
        FileUtils2.delete(dest);

        List<File> files = new ArrayList<>();
        ZipFile zipFile = new ZipFile(source);

        Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
        try {
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String entryName = entry.getName();
                entryName = entryName.replace("\\", "/");

                // others/../../../dangerous.txt for resolving Zip path Traversal Vulnerability
                if (entryName.contains("../")) {
                    Logger.e("UnZipManager entryName: " + entryName + " is dangerous!");
                    continue;
                }
                if (!extractEntry(dest, files, zipFile, entry, entryName)) {
                    return files;
                }
            }
        } finally {
            zipFile.close();
        }

        return files;
    }

    private boolean extractEntry(File dest, List<File> files, ZipFile zipFile, ZipEntry entry, String entryName)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            File newFile = new File(dest, entryName);
            files.add(newFile);

            if (entry.isDirectory()) {
                return FileUtils2.createDir(newFile);
            } else {
                if (!FileUtils2.createFile(newFile)) {
                    return false;
                }

                in = new BufferedInputStream(zipFile.getInputStream(entry));
                out = new BufferedOutputStream(new FileOutputStream(newFile));

                byte[] buffer = new byte[8192];

                while (true) {
                    int len = in.read(buffer);
                    if (len == -1) {
                        break;
                    }

                    out.write(buffer, 0, len);
                }

                in.close();
                out.close();

                return true;
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

}
