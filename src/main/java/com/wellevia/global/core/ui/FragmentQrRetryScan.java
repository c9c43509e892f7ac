/*
 * Shows a QR scan or login error and lets the user scan again. The error text comes from the
 * fragment arguments and falls back to a default "code does not exist" tip. Rescan opens the
 * scanner through GameAccountApi when a user is signed in, then checks the scanned code with
 * ApiServiceManager.checkQrLogin. A code the server reports as existing moves on to
 * FragmentQrLoginConfirm; any other code moves back to this screen.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.account.GameAccountApi;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentQrRetryScan extends BaseLanguageFragment {

    /**
     * Argument key for the error text; requestQrExist also writes it before reopening this screen.
     */
    public static final String KEY_QR_ERROR = "qr_scan_error";
    public static final String TAG = "--FragmentQrRetryScan--";
    @ViewMapping(str_ID = "global_qr_error_hint_text", type = "id")
    TextView mHintContent;
    @ViewMapping(str_ID = "global_qr_error_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_qr_rescan_btn", type = "id")
    TextView mRescan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window translucent so this screen can be drawn over the content behind it.
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
        // staticResUpdate sets these two texts from the named string resources.
        staticResUpdate(mTitle, "global_lib_qr_code_scan_failed");
        staticResUpdate(mRescan, "global_lib_qr_code_rescan");
    }

    @Override
    protected void onInitData() {

    }

    private void setViews() {
        String errorHint = null;
        if (getArguments() != null) {
            errorHint = getArguments().getString(KEY_QR_ERROR);
        }
        // A missing argument and an empty string both show the default tip.
        if (TextUtils.isEmpty(errorHint)) {
            errorHint = ResourceUtil.getString(mActivity, "global_lib_qr_code_no_exist_tip");
        }
        mHintContent.setText(errorHint);

        mRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickReScan();
            }
        });
    }

    private void onClickReScan() {
        // Without a signed-in user no scan is started, but goBack still runs.
        if (SessionCache.getInstance().getUserInfo() != null) {
            GameAccountApi.scanQrCode(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void onSuccess(String qrCode) {
                    // An empty scan result is only logged, so no existence check is made.
                    if (!TextUtils.isEmpty(qrCode)) {
                        requestQrExist(qrCode);
                    } else {
                        Logger2.e(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    Logger2.e(TAG + i + s);
                }

                @Override
                public void cancel() {
                }
            });
        }
        // This runs right after scanQrCode is called and does not wait for its result.
        goBack();
    }

    private void requestQrExist(final String qrCode) {
        ApiServiceManager.checkQrLogin(mActivity, qrCode, new ApiCallback<GuestCodeExist>(mActivity) {

            @Override
            protected String setTag() {
                return FragmentQrRetryScan.this.mActivity.toString();
            }

            @Override
            protected void onSuccess(GuestCodeExist codeExist) {
                Logger2.i(TAG + "requestQrExist success : " + codeExist.toString());
                Bundle bundle = getPreviousBundle();
                // Only exist == 1 counts as a valid code; every other value takes the retry
                // branch.
                if (codeExist.getExist() == 1) {
                    bundle.putString(FragmentQrLoginConfirm.KEY_QR_RESULT, qrCode);
                    // The activity may already be finishing by the time this result arrives,
                    // because goBack ran when the scan started. In that case a new ActivityLogin
                    // is started with the bundle instead of switching fragments.
                    if (!FragmentQrRetryScan.this.mActivity.isFinishing() && !FragmentQrRetryScan.this.mActivity.isDestroyed()) {
                        switchFragment(FragmentQrLoginConfirm.class, bundle);
                    } else {
                        Logger2.i(TAG + "scanCodeLogin success : " + 1);
                        Intent intent = ActivityLogin.getIntent(FragmentQrRetryScan.this.mActivity, FragmentQrLoginConfirm.class, bundle);
                        FragmentQrRetryScan.this.mActivity.startActivity(intent);
                    }
                } else {
                    // The no-exist tip goes into the bundle, which the new-activity path carries.
                    bundle.putString(FragmentQrRetryScan.KEY_QR_ERROR, ResourceUtil.getString(FragmentQrRetryScan.this.mActivity,
                            "global_lib_qr_code_no_exist_tip"));
                    if (!FragmentQrRetryScan.this.mActivity.isFinishing() && !FragmentQrRetryScan.this.mActivity.isDestroyed()) {
                        switchFragment(FragmentQrRetryScan.class, null);
                    } else {
                        Logger2.i(TAG + "scanCodeLogin success : " + 0);
                        Intent intent = ActivityLogin.getIntent(FragmentQrRetryScan.this.mActivity, FragmentQrRetryScan.class, bundle);
                        FragmentQrRetryScan.this.mActivity.startActivity(intent);
                    }
                }
            }

            @Override
            protected void onError(int code, String msg) {
                Logger2.e(TAG + "requestQrExist onError : " + msg);
                // Only code -1 shows a toast; no navigation happens on any error.
                if (code == -1) {
                    ToastUtil.show(ResourceUtil.getString(FragmentQrRetryScan.this.mActivity, "global_lib_warm_prompt_hint"));
                }
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_retry";
    }
}
