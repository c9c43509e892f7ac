/*
 * Checks input formats with precompiled regexes: emails, passwords, numeric verification codes,
 * alphanumeric codes and numeric uids. Null and empty strings fail before any matching.
 */
package com.wellevia.global.base.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验；长度规则由调用方另加。
 */
public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // 6-20 位可见 ASCII，至少包含字母和数字
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,20}$");
    /**
     * Digits only, 4 to 8 of them: 1234 passes, while 123 and 12a4 fail.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,8}$");
    /**
     * One or more ASCII letters or digits; both isValidCode and matchesInheritCode use this
     * pattern.
     */
    private static final Pattern CODE = Pattern.compile("^[A-Za-z0-9]+$");
    /**
     * Digits only, with no upper length limit; leading zeros are accepted.
     */
    private static final Pattern UID = Pattern.compile("^\\d+$");

    private static boolean matches(Pattern pattern, String s) {
        return !TextUtils.isEmpty(s) && pattern.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return matches(EMAIL, s);
    }

    public static boolean isValidEmail(String s) {
        return isEmail(s);
    }

    public static boolean isValidPassword(String s) {
        return matches(PASSWORD, s);
    }

    public static boolean isVerifyCode(String s) {
        return matches(VERIFY_CODE, s);
    }

    public static boolean isValidCode(String s) {
        return matches(CODE, s);
    }

    public static boolean matchesInheritCode(String s) {
        return matches(CODE, s);
    }

    public static boolean matchesUid(String s) {
        return matches(UID, s);
    }
}
