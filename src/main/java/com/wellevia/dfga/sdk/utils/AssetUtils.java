/*
 * Reads a whole asset file into a UTF-8 string in 1 KB chunks. A null context, a missing file or a
 * read error gives null.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 文件
 */
public class AssetUtils {

    /**
     * 文件不存在或读取失败时返回 null
     */
    public static String readString(Context context, String assetName) {
        if (context == null) {
            return null;
        }
        // try-with-resources closes the asset stream even when reading fails partway.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding assumes the asset text is stored as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.d("asset " + assetName + " not found");
            return null;
        }
    }
}
