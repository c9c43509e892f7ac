/*
 * Saves and reads one JSON record per page URL, stored as a string in the key-value store from
 * OfflineCacheCleaner.getInstance under OfflinePaths.getCacheKey(url). saveStatus adds a
 * completion flag, the unzipped folder path and a timestamp to the JSON the caller passes in. The
 * getters parse the stored string again on every call and fall back to false or null when no
 * readable record exists.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStatusStore {

    /**
     * offlineDownloadInfo must be a JSON object string; if it can't be parsed nothing is saved.
     * The three added fields replace any fields with the same names.
     */
    public static void saveStatus(Context context, String url, String offlineDownloadInfo, String offlineDirPath) {
        OfflineCacheCleaner offlineCacheSharedPreferences = OfflineCacheCleaner.getInstance(context.getApplicationContext());
        if (offlineCacheSharedPreferences != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(offlineDownloadInfo);
                jsonObject.put("downComplete", true);
                jsonObject.put("offlineDirPath", offlineDirPath);
                // Wall-clock time in milliseconds at the moment of saving.
                jsonObject.put("offlineTimestamp", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            String key = OfflinePaths.getCacheKey(url);
            String value = jsonObject.toString();
            Logger.d("saveOfflineDownloadStatus htmlUrl=" + url);
            Logger.d("saveOfflineDownloadStatus key=" + key);
            Logger.d("saveOfflineDownloadStatus offlineDownloadInfo=" + value);
            offlineCacheSharedPreferences.put(key, value);
        }
    }


    public static boolean isDownloadComplete(Context context, String url) {
        JSONObject jsonObject = getDownloadInfo(context, url);
        if (jsonObject != null) {
            // optBoolean gives false when the flag is missing, so a record saved without
            // saveStatus counts as incomplete.
            return jsonObject.optBoolean("downComplete");
        }
        return false;
    }


    public static String getFileMd5(Context context, String url) {
        JSONObject jsonObject = getDownloadInfo(context, url);
        if (jsonObject != null) {
            // "filemd5" is never written by saveStatus, so it comes only from the caller's JSON.
            // optString returns "" when the field is missing and null only when there is no
            // record.
            return jsonObject.optString("filemd5");
        }
        return null;
    }


    public static String getOfflineDirPath(Context context, String url) {
        JSONObject jsonObject = getDownloadInfo(context, url);
        if (jsonObject != null) {
            return jsonObject.optString("offlineDirPath");
        }
        return null;
    }


    /**
     * Returns null when the store is missing, the key has no value, or the stored text isn't valid
     * JSON.
     */
    private static JSONObject getDownloadInfo(Context context, String url) {
        OfflineCacheCleaner offlineCacheSharedPreferences = OfflineCacheCleaner.getInstance(context.getApplicationContext());
        if (offlineCacheSharedPreferences != null) {
            String key = OfflinePaths.getCacheKey(url);
            String offlineDownloadInfo = offlineCacheSharedPreferences.get(key);

            Logger.d("getOfflineDownloadInfo htmlUrl=" + url);
            Logger.d("getOfflineDownloadInfo key=" + key);
            Logger.d("getOfflineDownloadInfo offlineDownloadInfo=" + offlineDownloadInfo);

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
}
