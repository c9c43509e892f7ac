/*
 * Walks the longer of the two part lists and returns at the first part that differs: ("2.10.0",
 * "2.9.1") returns -1 at index 1, while ("1.0", "1.0.0") returns 0.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

/**
 * Compares dotted version names part by part as numbers ("2.10.0" is newer than "2.9.1"); a
 * missing part counts as 0 and a part that is not a number as 0.
 */
public class VersionUtils {

    /**
     * @return -1 when local is newer than remote, 0 when equal, 1 when remote is newer
     */
    public static int compareVersion(String local, String remote) {
        // Null or empty gives no parts, so every part counts as 0: compareVersion("", "1") returns
        // 1.
        String[] l = TextUtils.isEmpty(local) ? new String[0] : local.split("\\.");
        String[] r = TextUtils.isEmpty(remote) ? new String[0] : remote.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            long lv = i < l.length ? toNumber(l[i]) : 0;
            long rv = i < r.length ? toNumber(r[i]) : 0;
            if (lv != rv) {
                return lv > rv ? -1 : 1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        try {
            // Long.parseLong also rejects parts like "2a" and values beyond the long range; both
            // become 0.
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
