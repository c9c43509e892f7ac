/*
 * Decodes Base64 text using Android's default flags, logs the result and returns it as a
 * platform-charset string.
 */
package com.wellevia.activity.utils;

import android.util.Base64;

public class Base64Decoder {

    public static String decodeBase64(String in) {
        byte[] decode = Base64.decode(in, Base64.DEFAULT);
        String result = new String(decode);
        Logger.d("result = " + result);
        return result;
    }
}
