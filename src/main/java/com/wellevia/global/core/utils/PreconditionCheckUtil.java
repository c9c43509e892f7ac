/*
 * Checks that a ShareObj carries the field its share type needs; after setEnabled(false) every
 * object passes, including null.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.share.factory.ShareObj;

public class PreconditionCheckUtil {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        PreconditionCheckUtil.enabled = enabled;
    }

    public static boolean isShareParamsValid(ShareObj shareObj) {
        if (!enabled) {
            return true;
        }
        boolean correctParam = false;
        if (shareObj == null) {
            return correctParam;
        }
        int shareType = shareObj.getShareType();
        // Type 0 needs a non-empty web link and type 2 needs a non-null image URI; any other type,
        // or a null object, fails.
        switch (shareType) {
            case 0:
                correctParam = !TextUtils.isEmpty(shareObj.getWebLink());
                break;
            case 2:
                correctParam = shareObj.getImgUri() != null;
                break;
            default:
                Logger2.e("PreconditionChecknot correct shareType");
                break;
        }

        // The outcome is logged at error level whether or not the check passes.
        Logger2.e("PreconditionCheckis params correct : " + correctParam);

        return correctParam;
    }

}
