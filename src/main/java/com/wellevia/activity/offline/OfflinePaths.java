/*
 * Builds every local and remote path from a page url. The zip and the unpack directory sit side by
 * side under activityLocalOffline in the app root, both named by the hash of the url. The
 * description file is fetched from the page's own directory.
 */
package com.wellevia.activity.offline;

import android.content.Context;

import com.wellevia.global.base.utils.FileUtils2;
import com.wellevia.global.base.utils.StringUtils;

import java.io.File;

/**
 * 静态方法类，获取离线文件路径
 */
public class OfflinePaths {

    public static String getCacheKey(String url) {
        return StringUtils.hash(url);
    }

    public static String getOfflineZipPath(Context context, String htmlUrl) {
        return getOfflineRootDir(context) + getCacheKey(htmlUrl) + ".zip";
    }

    public static String getOfflineDirPath(Context context, String htmlUrl) {
        return getOfflineRootDir(context) + getCacheKey(htmlUrl) + File.separator;
    }

    public static String getOfflineRootDir(Context context) {
        return FileUtils2.getRootDir(context) + File.separator + "activityLocalOffline" + File.separator;
    }

    /**
     * 获取离线资源复合json文件url
     * @param htmlUrl 在线上下载的url地址
     * @return String 离线资源复合json文件url
     */
    public static String getFileUpdateJsonUrl(String htmlUrl) {
        return htmlUrl.substring(0, htmlUrl.lastIndexOf("/") + 1) + "fileupdate.json";
    }
}
