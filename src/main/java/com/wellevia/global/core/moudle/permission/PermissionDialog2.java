/*
 * Builds and shows a non-cancelable alert with an HTML-parsed message. The text and listeners are
 * set first through the setters; show then creates a fresh AlertDialog and keeps it so dismiss can
 * close it.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.resource.ResourceUtil;

/**
 * 权限被拒绝后的提示框：主按钮（确定）交给 PermissionDialogListener，
 * 可选的第二个按钮（如“去设置”）交给它自己的点击回调。不能点外部取消。
 */
public class PermissionDialog2 {

    public interface PermissionDialogListener {
        void onClick();
    }

    private final Activity mActivity;
    private CharSequence mMessage;
    private PermissionDialogListener mListener;
    private String mSecondaryText;
    private View.OnClickListener mSecondaryListener;
    private AlertDialog mDialog;

    public PermissionDialog2(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param html  提示内容（HTML）
     * @param flags Html.fromHtml 的解析选项
     */
    public PermissionDialog2 setMessage(String html, int flags) {
        // Html.fromHtml with flags exists only from API 24 (N); older systems use the
        // single-argument form, which ignores flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mMessage = Html.fromHtml(html, flags);
        } else {
            mMessage = Html.fromHtml(html);
        }
        return this;
    }

    public PermissionDialog2 setListener(PermissionDialogListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Returns void, so it cannot be chained, and it must be called before show to take effect.
     */
    public void setSecondaryButton(String text, View.OnClickListener listener) {
        mSecondaryText = text;
        mSecondaryListener = listener;
    }

    public void show() {
        // A finishing activity cannot host a new dialog, so show does nothing.
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setMessage(mMessage)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(mActivity, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the OK button only closes the dialog.
                        if (mListener != null) {
                            mListener.onClick();
                        }
                    }
                });
        // The second button appears only when a listener is set; text alone is not enough.
        if (mSecondaryListener != null) {
            builder.setNegativeButton(mSecondaryText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // mDialog is assigned before show, so it is set by the time a click arrives;
                    // the listener receives the clicked button's view.
                    mSecondaryListener.onClick(mDialog.getButton(which));
                }
            });
        }
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Does nothing if show never created a dialog or the dialog is already closed.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
