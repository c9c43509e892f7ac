/*
 * Consumes a single purchase by its token once the client connects. The loading dialog is
 * dismissed on every path (consume success, consume failure and connect failure) before the
 * consume callback runs, so the dialog never outlives the result. puid appears only in log lines.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.pay.ProductQueryCallback;
import com.wellevia.gateway.core.util.GatewayLog;
import com.wellevia.gateway.core.util.LoadingHelper;
import com.wellevia.gateway.core.view.LoadingDialog2;

/**
 * Once connected, consumes the purchase with the given token; the loading dialog is dismissed
 * before the callback runs.
 */
class ConsumeWithLoadingCallback implements OneStoreClient.ConnectListener {
    private final OneStorePayHelper payHelper;
    private final IGWSdkAPICallback.ISdkConsumeCallback callback;
    /**
     * May be null, since LoadingHelper.showLoading returns null when it cannot or should not show
     * a dialog; dismissLoading ignores null, so every path here still works.
     */
    private final LoadingDialog2 loadingDialog;
    private final String puid;
    private final Context context;
    private final String purchaseToken;

    ConsumeWithLoadingCallback(OneStorePayHelper payHelper, IGWSdkAPICallback.ISdkConsumeCallback callback, LoadingDialog2 loadingDialog, String puid, Context context, String purchaseToken) {
        this.payHelper = payHelper;
        this.callback = callback;
        this.loadingDialog = loadingDialog;
        this.puid = puid;
        this.context = context;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onConnected() {
        OneStoreClient.getInstance().consume(context, purchaseToken, new ProductQueryCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // The token passed to onSuccess is not read; the log names the purchase by puid
                // instead.
                GatewayLog.log("--OneStorePayHelper--consumed purchase " + puid);
                // Dismissing before the callback means any UI the callback opens, such as the pay
                // result in PurchaseCallback, does not sit beneath a stale loading dialog.
                LoadingHelper.dismissLoading(loadingDialog);
                callback.onConsumeSuccess();
            }

            @Override
            public void onFailure(int code, String error) {
                GatewayLog.log("--OneStorePayHelper--consume " + puid + " error: " + code + " " + error);
                LoadingHelper.dismissLoading(loadingDialog);
                callback.onConsumeFailure(code);
            }
        });
    }

    @Override
    public void onConnectFailure(int code) {
        // Unlike the consume paths, a connect failure is not logged here; only the code reaches
        // the caller.
        LoadingHelper.dismissLoading(loadingDialog);
        callback.onConsumeFailure(code);
    }
}
