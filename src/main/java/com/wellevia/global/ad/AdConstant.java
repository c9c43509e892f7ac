/*
 * Keeps one process-wide bit set recording which ad platforms have been enabled, and maps an event
 * name to each platform's prefixed form. Flags are only ever OR-ed in, so once a platform is
 * enabled it stays enabled for the life of the process.
 */
package com.wellevia.global.ad;

import androidx.annotation.IntDef;

import com.wellevia.global.base.utils.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdConstant {
    /**
     * Static and shared by every tracker instance; nothing here clears a flag.
     */
    private static int platformFlags;

    public static void addPlatformFlag(int flag) {
        platformFlags |= flag;
    }

    public static boolean hasPlatformFlag(int flag) {
        // True only if every bit of flag is set, e.g. flags 6 (GOOGLE|APPSFLYER) with FACEBOOK (1)
        // gives 6&1=0, so false; a flag of 0 always tests true.
        return (platformFlags & flag) == flag;
    }

    /**
     * Prefixes key by platform, e.g. "Create_role" becomes "fb_Create_role" for FACEBOOK; ADJUST
     * returns the key unchanged, and any other value logs an error and returns null.
     */
    public static String withPlatformPrefix(String key, @ADType int type) {

        String event_name = null;

        switch (type) {

            case ADType.FACEBOOK:
                event_name = "fb_"+key;
                break;

            case ADType.GOOGLE:
                event_name = "ge_"+key;
                break;

            case ADType.APPSFLYER:
                event_name = "af_"+key;
                break;

            case ADType.ADJUST:
                event_name = key;
                break;

            default:
                Logger2.error("AD type is error");
                break;
        }

        return event_name;
    }

    @IntDef({
            ADType.FACEBOOK,
            ADType.GOOGLE,
            ADType.APPSFLYER,
            ADType.ADJUST
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType{
        // Each constant is a distinct power of two, so several can be OR-ed into platformFlags and
        // tested apart.
        int FACEBOOK = 1 << 0;
        int GOOGLE = 1 << 1;
        int APPSFLYER = 1 << 2;
        int ADJUST = 1 << 3;
    }
}
