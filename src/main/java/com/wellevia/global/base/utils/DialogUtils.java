/*
 * Shows and dismisses a LoadingDialog while guarding against non-Activity contexts, finishing or
 * destroyed Activities, and exceptions from show or dismiss. Callers keep the returned dialog and
 * pass it to dismissLoadingDialog; a null return means nothing was shown, and dismissing null does
 * nothing.
 */
package com.wellevia.global.base.utils;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;

public class DialogUtils {

    /** 仅在 context 为存活的 Activity 时显示，否则返回 null */
    public static LoadingDialog showLoadingDialog(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        // Adding a window to a finishing or destroyed Activity can throw, so both cases return
        // null before the dialog is created.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(activity);
        // A failure in show is logged and mapped to null, so callers never hold a dialog that is
        // not on screen.
        try {
            dialog.show();
        } catch (Exception e) {
            Logger2.error("DialogUtils showLoadingDialog error", e);
            return null;
        }
        return dialog;
    }

    public static LoadingDialog showLoading(Activity activity) {
        return showLoadingDialog(activity);
    }

    public static void dismissLoadingDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger2.error("DialogUtils dismissLoadingDialog error", e);
            }
        }
    }

    public static void dismissLoading(LoadingDialog dialog) {
        dismissLoadingDialog(dialog);
    }
}
