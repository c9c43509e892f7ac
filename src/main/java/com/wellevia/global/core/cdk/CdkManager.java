/*
 * Checks whether a role on a server needs an activation code and, when it does, hands over to
 * ActivateCodeActivity. activateCode asks the server through ApiServiceManager.activateKg. A kg of
 * 1, or any request error, opens the activation screen; any other kg ends the flow at once with
 * onFinish. The screen reports back through a static listener, which relays onActivated to
 * onFinish and onClose to onCancel.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;

/**
 * 激活码（CDK）流程：先查该服是否需要激活（kg）；需要时打开激活界面，出错时打开带错误信息的激活界面（可重试）。
 */
public class CdkManager {

    public static CdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void activateCode(final Activity activity, final String uid, final String token, final String serverId,
                             final CdkCallback callback) {
        ApiServiceManager.activateKg(activity, uid, token, serverId, true,
                new ResultCallback<ActivateCodeKg>(activity) {
                    @Override
                    protected String setTag() {
                        // The request callback's tag is the activity's string form.
                        return mContext.toString();
                    }

                    @Override
                    protected void onSuccess(ActivateCodeKg result) {
                        Logger2.info("---CdkManager---activateKg kg=" + result.getKg());
                        // Only the exact value 1 requires activation; 0 or any other value counts
                        // as already allowed.
                        if (result.getKg() == 1) {
                            // Passes error code 0 and a null message, unlike the error path below,
                            // which passes the server's code and text.
                            showActivation(activity, uid, token, serverId, 0, null, callback);
                        } else {
                            callback.onFinish();
                        }
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---CdkManager---activateKg code=" + code + " errorMsg=" + errorMsg);
                        // A failed check opens the screen instead of ending the flow. The game's
                        // callback fires only after the screen reports back.
                        showActivation(activity, uid, token, serverId, code, errorMsg, callback);
                    }
                });
    }

    private void showActivation(Activity activity, String uid, String token, String serverId, int errorCode,
                                String errorMsg, final CdkCallback callback) {
        // The listener is set before the activity starts, so it is already in place when the
        // screen reports its result.
        ActivateCodeActivity.setListener(new ActivateCodeActivity.ActivationListener() {
            @Override
            public void onActivated() {
                callback.onFinish();
            }

            @Override
            public void onClose() {
                callback.onCancel();
            }
        });
        activity.startActivity(ActivateCodeActivity.createIntent(activity, uid, token, serverId, errorCode, errorMsg));
    }

    private static class SingletonHolder {
        private static final CdkManager INSTANCE = new CdkManager();
    }
}
