/*
 * A gateway-side name for the base LoadingDialog that adds no behaviour; LoadingHelper creates and
 * shows it.
 */
package com.wellevia.gateway.core.view;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;

/**
 * The gateway's loading dialog: the SDK's own LoadingDialog.
 */
public class LoadingDialog2 extends LoadingDialog {
    public LoadingDialog2(Context context) {
        super(context);
    }
}
