/*
 * Builds single-button modal alert dialogs and shows them through the two showAlertDialog
 * overloads, one for the AndroidX AlertDialog and one for the framework AlertDialog. Each overload
 * wraps show() in a fixed sequence of SdkOptions window calls: one before showing, and two after
 * it. Any exception from that sequence is logged instead of thrown, so callers get no signal when
 * a dialog fails to appear.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.SdkOptions;

public class AlertDialogUtil {

    /**
     * Callback for showOkDialog, called from the OK button's click handler.
     */
    public interface OnAlertConfirmListener {
        void onConfirm();
    }

    public static void showAlertDialog(AlertDialog alertDialog) {
        try {
            // The window is read before show() so that the same Window object receives the
            // before-show, after-show and finish calls, in that order.
            Window window = alertDialog.getWindow();
            // show 前后分别处理窗口
            SdkOptions.setupWindowBeforeShow(window);
            alertDialog.show();
            SdkOptions.setupWindowAfterShow(window);
            SdkOptions.finishWindowSetup(window);
        } catch (Exception ee) {
            Logger2.error("--AlertDialogUtil--alertDialog show error!", ee);
        }
    }

    /**
     * Same sequence as the AndroidX overload; keep the two in step when either changes.
     */
    public static void showAlertDialog(android.app.AlertDialog alertDialog) {
        try {
            Window window = alertDialog.getWindow();
            // show 前后分别处理窗口
            SdkOptions.setupWindowBeforeShow(window);
            alertDialog.show();
            SdkOptions.setupWindowAfterShow(window);
            SdkOptions.finishWindowSetup(window);
        } catch (Exception ee) {
            Logger2.error("--AlertDialogUtil--alertDialog show error!", ee);
        }
    }

    public static void showRetryDialog(Context context, int code, String hint, DialogInterface.OnClickListener buttonClickListener) {
        // Code -1 replaces the caller's hint with the localized warm-prompt string. Any other code
        // keeps the hint as passed, and unlike showOkDialog the code never appears in the message.
        if (code == -1) {
            hint = ResourceUtil.getString(context, "global_lib_warm_prompt_hint");
        }

        AlertDialog alertDlg = new AlertDialog.Builder(context)
                .setMessage(hint)
                .setPositiveButton(ResourceUtil.getString(context, "global_lib_retry"), buttonClickListener)
                .create();
        // Because the dialog can't be cancelled, the retry button and its listener are the only
        // way the dialog ends.
        alertDlg.setCancelable(false); // 按窗口以外区域或者返回键框不会取消弹出框

        showAlertDialog(alertDlg);
    }

    public static void showOkDialog(Context context, int code, String hint, final OnAlertConfirmListener listener) {
        AlertDialog alertDlg = new AlertDialog.Builder(context)
                .setMessage(hint + " " + code)
                .setPositiveButton(ResourceUtil.getString(context, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setCancelable(false)
                .create();

        showAlertDialog(alertDlg);
    }

    public static void showPasswordDialog(Context context, DialogInterface.OnClickListener buttonClickListener) {
        // Not cancellable, so the supplied listener alone decides what follows the OK press.
        AlertDialog alertDlg = new AlertDialog.Builder(context)
                .setMessage(String.valueOf(ResourceUtil.getString(context, "global_lib_set_pwd_hint")))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(context, "global_lib_alert_ok"), buttonClickListener)
                .create();

        showAlertDialog(alertDlg);
    }

}
