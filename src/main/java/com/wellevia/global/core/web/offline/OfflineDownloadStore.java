/*
 * Reads and writes the per-page download record kept in OfflineCache under the hash key of the
 * page url. The record is the fileupdate.json object extended with downComplete, offlineDirPath
 * and offlineTimestamp. saveOfflineDownloadStatus writes it once a package is unpacked, and the
 * three public getters parse it back through getOfflineDownloadInfo. A missing or unparseable
 * record reads as not complete, with null md5 and directory.
 */
package com.wellevia.global.core.web.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线状态存取工具类，对离线下载的status读写操作
 */
public class OfflineDownloadStore {

    /**
     * 判断离线文件是否下载完成
     * @param context 上下文
     * @param htmlUrl 线上的html链接地址
     * @return boolean 是否下载完成
     */
    public static boolean isOfflineDownloadComplete(Context context, String htmlUrl) {
        JSONObject downloadInfoJsonObject = getOfflineDownloadInfo(context, htmlUrl);
        // optBoolean gives false when the key is missing, so only a record carrying downComplete
        // true, as written by saveOfflineDownloadStatus, counts as complete.
        return (downloadInfoJsonObject != null) && downloadInfoJsonObject.optBoolean("downComplete");
    }

    /**
     * 获取本地依据fileupdate.json保存的文件md5
     * @param context 上下文
     * @param htmlUrl 线上的html链接地址
     * @return String 获取本地依据fileupdate.json保存的文件md5
     */
    public static String getOfflineFileMd5(Context context, String htmlUrl) {
        JSONObject downloadInfoJsonObject = getOfflineDownloadInfo(context, htmlUrl);
        if (downloadInfoJsonObject != null) {
            // optString returns an empty string, not null, when the record exists but lacks this
            // key.
            return downloadInfoJsonObject.optString("filemd5");
        }
        return null;
    }

    /**
     * 获取本地解压目录地址
     * @param context 上下文
     * @param htmlUrl 线上的html链接地址
     * @return String 本地解压目录地址
     */
    public static String getOfflineDirPath(Context context, String htmlUrl) {
        JSONObject downloadInfoJsonObject = getOfflineDownloadInfo(context, htmlUrl);
        if (downloadInfoJsonObject != null) {
            // Null means there is no record; an empty string means a record without a directory.
            return downloadInfoJsonObject.optString("offlineDirPath");
        }
        return null;
    }

    /**
     * 获取本地依据fileupdate.json保存的文件信息
     * @param context 上下文
     * @param htmlUrl 线上的html链接地址
     * @return JSONObject
     */
    private static JSONObject getOfflineDownloadInfo(Context context, String htmlUrl) {
        OfflineCache offlineCache = OfflineCache.getInstance(context.getApplicationContext());

        if (offlineCache != null) {
            // The key is the same hash that names the zip and the directory, so the record and the
            // files for one url line up.
            String key = OfflinePaths.getCacheKey(htmlUrl);
            String offlineDownloadInfo = offlineCache.get(key);
            Logger.d("getOfflineDownloadInfo htmlUrl=" + htmlUrl);
            Logger.d("getOfflineDownloadInfo key=" + key);
            Logger.d("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownloadInfo);
            // Empty or malformed stored text yields null after the parse error is printed.
            if (!TextUtils.isEmpty(offlineDownloadInfo)) {
                try {
                    return new JSONObject(offlineDownloadInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 存储离线资源下载解压的状态信息
     * @param context 上下文
     * @param htmlUrl 线上的html链接地址
     * @param fileUpdateJson fileupdate.json文件内容
     * @param offlineDirPath 本地解压目录地址
     */
    public static void saveOfflineDownloadStatus(Context context, String htmlUrl, String fileUpdateJson, String offlineDirPath) {
        OfflineCache offlineCache = OfflineCache.getInstance(context.getApplicationContext());

        if (offlineCache != null) {
            JSONObject fileUpdateJsonObject = null;
            try {
                // The parsed fields are kept and the three status fields are added on top,
                // overwriting any keys of the same name.
                fileUpdateJsonObject = new JSONObject(fileUpdateJson);
                // 添加download是否完成标记
                fileUpdateJsonObject.put("downComplete", true);
                // 添加离线下载路径
                fileUpdateJsonObject.put("offlineDirPath", offlineDirPath);
                // 添加记录时间戳
                fileUpdateJsonObject.put("offlineTimestamp", System.currentTimeMillis());
            } catch (JSONException e) {
                // A parse failure stores nothing and leaves any earlier record in place.
                e.printStackTrace();
                return;
            }

            String key = OfflinePaths.getCacheKey(htmlUrl);
            // 按url对应的key存储状态信息
            String s = fileUpdateJsonObject.toString();
            Logger.d("saveOfflineDownloadStatus htmlUrl=" + htmlUrl);
            Logger.d("saveOfflineDownloadStatus key=" + key);
            Logger.d("saveOfflineDownloadStatus offlineDownloadInfo=" + s);
            // Replaces the previous record for this url.
            offlineCache.put(key, s);
        }
    }
}
