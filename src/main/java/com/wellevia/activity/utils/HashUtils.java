package com.wellevia.activity.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * MD5（小写十六进制）与接口签名
 */
public class HashUtils {

    public static String hash(String text) {
        return getMd5(text);
    }

    public static String hashString(String text) {
        return getMd5(text);
    }

    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return "";
        }
    }

    /**
     * 文件不存在或读取失败时返回 null
     */
    public static String getMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * 参数按 key 排序后依次拼接 value（null 视为空），末尾拼接密钥，再取 MD5
     */
    public static String sign(Map<String, String> params, String key) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String name : keys) {
            String value = params.get(name);
            builder.append(value == null ? "" : value);
        }
        builder.append(key);
        return hash(builder.toString());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
