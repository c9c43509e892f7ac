/*
 * Treats the Facebook SDK as enabled when its main class can be loaded.
 */
package com.wellevia.global.base.utils;

public class FacebookUtil {

    public static boolean isFacebookEnabled() {
        return AdjustSwitch.hasClass("com.facebook.FacebookSdk");
    }
}
