/*
 * Hashes strings and files through the base StringUtils and FileUtils2 helpers, and builds request
 * signatures from a parameter map and a key.
 */
package com.wellevia.activity.utils;

import com.wellevia.global.base.utils.StringUtils;

import java.io.File;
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
        // null text gives an empty string rather than a digest.
        return text == null ? "" : StringUtils.digest(text);
    }

    /**
     * 文件不存在时返回 null
     */
    public static String getMd5(File file) {
        return file == null || !file.isFile() ? null : com.wellevia.global.base.utils.FileUtils2.getFileMD5(file);
    }

    /**
     * 参数按 key 排序后依次拼接 value（null 视为空），末尾拼接密钥，再取 MD5
     */
    public static String sign(Map<String, String> params, String key) {
        // Example: {b=2, a=1, c=null} with key k sorts to a, b, c, joins 1, 2, an empty value and
        // k into 12k, and hashes that. Sorting is case-sensitive, so B comes before a.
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
}
