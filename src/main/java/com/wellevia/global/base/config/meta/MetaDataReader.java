/*
 * Reads configuration values stored as named resources of the app's own package: strings, integers
 * and string arrays. A missing name fails with Resources.NotFoundException instead of returning a
 * default. Every string reader goes through getMetaDataValue, and the forms that take only a key
 * always pass decode as true.
 */
package com.wellevia.global.base.config.meta;

import android.content.Context;
import android.content.res.Resources;

import com.wellevia.global.base.utils.StringUtils;

/**
 * 读取 SDK 配置值（按名称查找的 Android 资源：string / integer / array），
 * 不存在时抛出 Resources.NotFoundException。
 * 两参数方法的值经过 StringUtils.decode；第三个参数为 false 时返回原值（第三方 SDK 也直接读取的值）。
 */
public class MetaDataReader {

    /**
     * Looks up the name and type in the app's own package. getIdentifier yields 0 when nothing
     * matches, so 0 becomes an exception naming "type/key" rather than being passed on as an id.
     */
    private static int getIdentifier(Context context, String key, String type) {
        int id = context.getResources().getIdentifier(key, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + key);
        }
        return id;
    }

    public static String getMetaData(Context context, String key) {
        return getMetaDataValue(context, key, true);
    }

    public static String getMetaDataValue(Context context, String key, boolean decode) {
        // The lookup throws before getString runs, so a missing key never reaches decoding.
        String value = context.getResources().getString(getIdentifier(context, key, "string"));
        return decode ? StringUtils.decode(value) : value;
    }

    /**
     * getValue, two-argument getString, two-argument read, readMetaData and readString all call
     * getMetaData, so they always decode.
     */
    public static String getValue(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String getString(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String getString(Context context, String key, boolean decode) {
        return getMetaDataValue(context, key, decode);
    }

    public static String read(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String read(Context context, String key, boolean decode) {
        return getMetaDataValue(context, key, decode);
    }

    public static String readMetaData(Context context, String key) {
        return getMetaData(context, key);
    }

    public static String readString(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * Unlike the string readers, integers and arrays are returned as stored, with no decoding.
     */
    public static int getInt(Context context, String key) {
        return context.getResources().getInteger(getIdentifier(context, key, "integer"));
    }

    public static String[] getStringArray(Context context, String key) {
        return context.getResources().getStringArray(getIdentifier(context, key, "array"));
    }
}
