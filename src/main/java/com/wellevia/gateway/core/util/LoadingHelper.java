/*
 * Shows and dismisses the gateway loading dialog. Both calls handle the case where no dialog
 * exists, so callers can pass results straight through without null checks.
 */
package com.wellevia.gateway.core.util;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.view.LoadingDialog2;

public class LoadingHelper {
    /**
     * Returns null when show is false or the context is not a live activity.
     */
    public static LoadingDialog2 showLoading(Context context, boolean show) {
        // An application context, any other non-activity context, or a finishing activity gets no
        // dialog, because a dialog needs a live activity window.
        if (!show || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingDialog2 dialog = new LoadingDialog2(context);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(LoadingDialog2 dialog) {
        // The isShowing check makes a second dismiss of the same dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
