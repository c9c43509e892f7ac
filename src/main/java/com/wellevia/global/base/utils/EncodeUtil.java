/*
 * Exposes StringUtils.encode under EncodeUtil and returns its result unchanged.
 */
package com.wellevia.global.base.utils;

public class EncodeUtil {

    /** 对应的编码方案不在本工程中：值原样传递 */
    public static String encode(String value) {
        return StringUtils.encode(value);
    }
}
