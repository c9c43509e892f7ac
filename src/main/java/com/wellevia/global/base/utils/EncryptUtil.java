/*
 * Encrypts text with an RSA public key given as Base64, working through StringUtils, and forwards
 * encode to StringUtils.
 */
package com.wellevia.global.base.utils;

import android.text.TextUtils;

import java.security.PublicKey;

public class EncryptUtil {

    /** RSA 公钥加密，返回 Base64；失败返回 "" */
    public static String encryptByRSA(String plain, String publicKeyBase64) {
        if (TextUtils.isEmpty(plain) || TextUtils.isEmpty(publicKeyBase64)) {
            return "";
        }
        PublicKey key = StringUtils.loadPublicKey(publicKeyBase64);
        // Empty text, an empty key and a key that fails to load all return the same empty string.
        return key == null ? "" : StringUtils.encrypt(plain, key);
    }

    public static String encode(String value) {
        return StringUtils.encode(value);
    }
}
