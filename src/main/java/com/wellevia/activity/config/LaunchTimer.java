/*
 * Records the first launch time for use as a hashed token, and reports "1" for portrait unless the
 * app context is missing or the configuration is landscape.
 */
package com.wellevia.activity.config;

import android.content.res.Configuration;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.HashUtils;

public class LaunchTimer {
    private static long mLaunchTimeMillis = -1;

    public static void recordLaunchTime() {
        // Only the first call counts; the -1 sentinel means unset, so the token before any call is
        // the hash of "-1".
        if (mLaunchTimeMillis < 0) {
            mLaunchTimeMillis = System.currentTimeMillis();
        }
    }

    public static String getLaunchTimeToken() {
        return HashUtils.hash(String.valueOf(mLaunchTimeMillis));
    }

    public static String getPortraitFlag() {
        if (SdkConfig.getInstance().getAppContext() != null) {
            if (SdkConfig.getInstance().getAppContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return "1";
            }
        }
        return "0";
    }
}
