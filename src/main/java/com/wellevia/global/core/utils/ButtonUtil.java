/*
 * Both methods only delegate to ButtonStyleUtil, so the look of enabled and disabled buttons is
 * decided there; clickable is passed through unchanged.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Button states of the phone and email screens: the verify-code button has the secondary
 * style, the confirm button the primary one.
 */
public class ButtonUtil {

    public static void updateVcButton(Context context, TextView btn, boolean clickable) {
        ButtonStyleUtil.setSecondaryButtonStyle(context, btn, clickable);
    }

    public static void updateConfirmButton(Context context, TextView btn, boolean clickable) {
        ButtonStyleUtil.setPrimaryButtonStyle(context, btn, clickable);
    }
}
