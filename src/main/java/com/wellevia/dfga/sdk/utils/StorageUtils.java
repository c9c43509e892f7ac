/*
 * Returns the total size of the /data partition in bytes through StatFs, or 0 if the call throws.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储信息
 */
public class StorageUtils {

    /**
     * 数据分区总大小（字节），取不到时为 0
     */
    public static long getTotalDiskSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getTotalBytes();
        } catch (Exception e) {
            Logger.e(e.toString());
            return 0;
        }
    }
}
