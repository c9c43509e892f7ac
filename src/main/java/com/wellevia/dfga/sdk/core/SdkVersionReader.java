/*
 * Reads the app's own APK as a zip archive to work out which game engine it was built with and
 * which SDK versions are bundled, using text files under "wellevia/sdk/". The five public getters
 * share one static map. The first call that finds the map empty runs scanVersionFiles, which fills
 * "engine" and whichever version keys it finds, and later calls read the map directly.
 * readVersionInfo parses each version file as JSON into VersionInfo, whose versionName becomes the
 * stored value.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SdkVersionReader {

    /**
     * Keys are "engine", "activity", "one", "chat" and "global"; if a scan adds nothing, the map
     * stays empty and the next getter call scans the APK again.
     */
    private static Map<String, String> versionCache = new HashMap<>();

    public static String getEngine(Context context) {

        if (versionCache.isEmpty()) {
            scanVersionFiles(context);
        }
        // Returns null for any key the scan did not fill; for example, getChatVersion returns null
        // when no ver_chat_native.txt entry is packaged.
        return versionCache.get("engine");
    }

    public static String getActivityVersion(Context context) {

        if (versionCache.isEmpty()) {
            scanVersionFiles(context);
        }
        return versionCache.get("activity");
    }

    public static String getOneVersion(Context context) {

        if (versionCache.isEmpty()) {
            scanVersionFiles(context);
        }
        return versionCache.get("one");
    }

    public static String getChatVersion(Context context) {

        if (versionCache.isEmpty()) {
            scanVersionFiles(context);
        }
        return versionCache.get("chat");
    }

    public static String getGlobalVersion(Context context) {

        if (versionCache.isEmpty()) {
            scanVersionFiles(context);
        }
        return versionCache.get("global");
    }

    // 扫描 APK 中 wellevia/sdk/ 下的 txt 文件，记录引擎类型和各 SDK 版本
    private static void scanVersionFiles(Context context) {
        try {
            // publicSourceDir is the path of the installed APK, which is a zip archive.
            String apkPath = context.getApplicationInfo().publicSourceDir;
            ZipFile zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                String entryName = ze.getName();
                // The suffix test has no dot, so any name ending in "txt" under "wellevia/sdk/"
                // matches.
                if (entryName.startsWith("wellevia/sdk/") && entryName.endsWith("txt")) {
                    // "unity" is tested before "ue", and every later entry with either tag
                    // overwrites the engine, so the stored engine comes from the last tagged entry
                    // seen.
                    if (entryName.contains("unity")) {
                        versionCache.put("engine", "unity");
                    } else if (entryName.contains("ue")) {
                        versionCache.put("engine", "ue4");
                    }
                    // For example, "wellevia/sdk/ver_activity.txt" carries neither tag and sets
                    // "native" if nothing was recorded yet; a later unity or ue entry still
                    // replaces it.
                    if (!versionCache.containsKey("engine")) {
                        versionCache.put("engine", "native");
                    }
                    if (entryName.contains("ver_activity.txt")) {
                        VersionInfo info = readVersionInfo(zipFile, ze);
                        // A version key is written only when the parsed versionName is non-empty;
                        // otherwise the matching getter keeps returning null.
                        if (info != null && !TextUtils.isEmpty(info.getVersionName())) {
                            versionCache.put("activity", info.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_onesdk_native.txt")) {
                        VersionInfo info = readVersionInfo(zipFile, ze);
                        if (info != null && !TextUtils.isEmpty(info.getVersionName())) {
                            versionCache.put("one", info.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_chat_native.txt")) {
                        VersionInfo info = readVersionInfo(zipFile, ze);
                        if (info != null && !TextUtils.isEmpty(info.getVersionName())) {
                            versionCache.put("chat", info.getVersionName());
                        }
                    }
                    if (entryName.contains("ver_overseas.txt")) {
                        VersionInfo info = readVersionInfo(zipFile, ze);
                        if (info != null && !TextUtils.isEmpty(info.getVersionName())) {
                            versionCache.put("global", info.getVersionName());
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException while opening or listing the archive ends the scan; entries already
            // handled stay in the cache.
            Logger.e(e.getMessage());
        }
    }

    /**
     * Joins the entry's lines without separators and parses the result as JSON into VersionInfo;
     * an IOException while reading returns null.
     */
    private static VersionInfo readVersionInfo(ZipFile file, ZipEntry ze){
        try {
            try (InputStream inputStream = file.getInputStream(ze);
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                return JsonUtils.fromJson(sb.toString(), VersionInfo.class);
            }
        } catch (IOException ignore) {

        }
        return null;
    }

    /**
     * Carries only the versionName field, with Gson annotations, which scanVersionFiles reads from
     * each parsed file.
     */
    static class VersionInfo {
        @SerializedName("versionName") @Expose
        private String versionName;

        public String getVersionName() {
            return versionName;
        }
    }
}
