/*
 * Lets the user log in with a share code that is typed in or filled from a QR scan. The scan
 * button puts the scanned text into the input, and the login button sends the input through
 * ApiServiceManager.loginByShareCode. Results go to the migration code login listener held in
 * SessionCache: onSuccess with the LoginBean after a good login, or onCancel on system back. In
 * both cases the fragment then closes.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.account.GameAccountApi;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLoginFragment;

public class FragmentLoginShareCode extends BaseLoginFragment {


    @ViewMapping(str_ID = "global_login_share_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_login_share_code", type = "id")
    private EditText mEditShareCode;

    @ViewMapping(str_ID = "global_share_code_login", type = "id")
    private Button mBtnLogin;

    @ViewMapping(str_ID = "global_login_share_code_scan", type = "id")
    private TextView mImgScan;

    @Override
    protected void onInitView() {
        super.onInitView();
        initTitleView();
        mImgScan.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                GameAccountApi.scanQrCode(FragmentLoginShareCode.this.mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                    @Override
                    public void onSuccess(String qrContent) {
                        // An empty or null scan result leaves whatever the user already typed in
                        // place.
                        if (!TextUtils.isEmpty(qrContent)) {
                            mEditShareCode.setText(qrContent);
                        }
                    }

                    @Override
                    public void onFail(int code, String qrContent) {
                        // Scan failures are only logged; the user sees no message.
                        LogUtil.e("SafeOnClickListener--" + code + qrContent);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });

        mBtnLogin.setOnClickListener(view -> {
            // The text is not trimmed, so a code made only of spaces passes the empty check and is
            // sent.
            String shareCode = mEditShareCode.getText().toString();
            // An empty field does nothing and shows no prompt.
            if (TextUtils.isEmpty(shareCode)) {
                return;
            }
            ApiServiceManager.loginByShareCode(mActivity, shareCode, new ApiCallback<LoginBean>(mActivity) {
                @Override
                protected String setTag() {
                    // Tags the request with this fragment instance's own string form, so two
                    // instances use different tags.
                    return FragmentLoginShareCode.this.toString();
                }

                @Override
                protected void onError(int code, String msg) {
                    // Only code -1 shows the prompt toast. Other errors pass silently and the page
                    // stays open for another try.
                    if (code == -1) ToastUtil.show(ResourceUtil.getString(FragmentLoginShareCode.this.mActivity,"global_lib_warm_prompt_hint"));
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    // The listener is optional; without one, the login still completes and the
                    // page closes without reporting the bean.
                    if (SessionCache.getInstance().getMigrationCodeLoginListener() != null)
                        SessionCache.getInstance().getMigrationCodeLoginListener().onSuccess(loginBean);
                    // Closing after the listener call lets the listener receive the result before
                    // the fragment goes away.
                    finishSelf();
                }
            });
        });
    }

    private void initTitleView() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_login_share_login_title"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                // The title bar's back arrow calls goBack and does not notify the listener, unlike
                // onBackPressed below.
                goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back reports a cancel before closing, so the waiting side learns that no login
        // happened.
        if (SessionCache.getInstance().getMigrationCodeLoginListener() != null)
            SessionCache.getInstance().getMigrationCodeLoginListener().onCancel();
        finishSelf();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_login_share_code";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {

    }
}
