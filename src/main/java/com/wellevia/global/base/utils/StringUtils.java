/*
 * Collects the SDK's string helpers: pass-through decode and encode aliases, AES and RSA
 * encryption that returns Base64 text, AES key probing, and MD5 hex digests. The encrypt, decrypt,
 * key-loading and digest methods handle failure the same way. They catch every exception, hand it
 * to Logger2.printException, and return an empty string, or null for loadPublicKey, so callers
 * must treat "" as failure rather than catch anything. All AES paths except encrypt(String,
 * String) build their cipher through aesCipher, which checkAes also uses to test a key without
 * touching any data. No state is shared between calls, because each call creates a fresh Cipher or
 * MessageDigest.
 */
package com.wellevia.global.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串编码、签名与加解密。
 * decode/encode 及其别名对应的隐藏字符串方案不在本工程中：值原样传递，配置里写的就是明文。
 */
public class StringUtils {
    /**
     * ECB with PKCS5 padding pads the UTF-8 input to whole 16-byte blocks, so a 5-byte input
     * encrypts to 16 bytes and 24 Base64 characters, while a 16-byte input grows to 32 bytes.
     */
    private static final String AES = "AES/ECB/PKCS5Padding";
    /**
     * With PKCS1 padding the plaintext can be at most the key size in bytes minus 11, so a
     * 2048-bit key accepts up to 245 UTF-8 bytes; longer input fails in doFinal and encrypt
     * returns "".
     */
    private static final String RSA = "RSA/ECB/PKCS1Padding";

    /**
     * Null comes back as null; resolveValue, normalize, safeString, sanitize and convert all route
     * here, so a change here changes every one of them.
     */
    public static String decode(String value) {
        return value;
    }

    public static String resolveValue(String value) {
        return decode(value);
    }

    public static String normalize(String value) {
        return decode(value);
    }

    public static String safeString(String value) {
        return decode(value);
    }

    public static String sanitize(String value) {
        return decode(value);
    }

    public static String convert(String value) {
        return decode(value);
    }

    /**
     * encodeAccount is the only route into this method shown here, and both return null for null
     * input.
     */
    public static String encode(String value) {
        return value;
    }

    public static String encodeAccount(String value) {
        return encode(value);
    }

    /** AES 加密，密钥为 key 的 MD5（16 字节），结果为 Base64 */
    public static String encrypt(String data, String key) {
        try {
            // MD5 always yields 16 bytes, so a key string of any length becomes a valid AES-128
            // key; a null key throws here and the catch returns "".
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.printException("StringUtils encrypt", e);
            return "";
        }
    }

    /** RSA 公钥加密，结果为 Base64 */
    public static String encrypt(String data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.printException("StringUtils rsa encrypt", e);
            return "";
        }
    }

    public static PublicKey loadPublicKey(String base64) {
        try {
            // Expects the Base64 of an X.509 SubjectPublicKeyInfo structure; bad Base64 or a key
            // in another encoding lands in the catch and yields null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
        } catch (Exception e) {
            Logger2.printException("StringUtils loadPublicKey", e);
            return null;
        }
    }

    /** AES 加密，key 的字节即密钥（32 个字符为 AES-256），结果为 Base64 */
    public static String aesEncrypt(String data, String key) {
        try {
            // The key bytes are used as they are, so their UTF-8 length must be 16, 24 or 32. A
            // 20-character ASCII key gives 20 bytes, init rejects it, and the method returns "".
            // Non-ASCII characters take more than one byte, so the character count alone does not
            // settle the length.
            Cipher cipher = aesCipher(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.printException("StringUtils aesEncrypt", e);
            return "";
        }
    }

    public static String aesDecrypt(String data, String key) {
        // Null or empty data returns "" before the key is looked at, so nothing is logged in that
        // case.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = aesCipher(Cipher.DECRYPT_MODE, key);
            // The input must be the NO_WRAP Base64 that aesEncrypt produced with the same key; a
            // different key usually fails on padding in doFinal and also yields "".
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.printException("StringUtils aesDecrypt", e);
            return "";
        }
    }

    /** 只试验密钥是否可用，不可用时抛出 InvalidKeyException */
    public static void checkAesEncrypt(String data, String key) throws InvalidKeyException {
        checkAes(Cipher.ENCRYPT_MODE, key);
    }

    public static void checkAesDecrypt(String data, String key) throws InvalidKeyException {
        checkAes(Cipher.DECRYPT_MODE, key);
    }

    private static void checkAes(int mode, String key) throws InvalidKeyException {
        try {
            // Only getInstance and init run, so a key of the wrong length is caught without
            // encrypting anything.
            aesCipher(mode, key);
        } catch (InvalidKeyException e) {
            // A key problem is rethrown unchanged, so its own message, such as the empty-key one
            // from aesCipher, is kept.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a missing algorithm or padding, is wrapped so that
            // callers handle a single exception type.
            throw new InvalidKeyException(e);
        }
    }

    private static Cipher aesCipher(int mode, String key) throws Exception {
        // Null and empty keys are rejected up front with InvalidKeyException, which the catching
        // callers turn into "" and checkAes passes through.
        if (TextUtils.isEmpty(key)) {
            throw new InvalidKeyException("empty key");
        }
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /** MD5 小写十六进制 */
    public static String digest(String value) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes as two hex digits: byte -1 becomes 255
                // and prints "ff", so the 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger2.printException("StringUtils digest", e);
            return "";
        }
    }

    /**
     * sign and hash both return the same MD5 hex as digest, and both give "" for a null value.
     */
    public static String sign(String value) {
        return digest(value);
    }

    public static String hash(String value) {
        return digest(value);
    }
}
