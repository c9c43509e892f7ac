/*
 * Runs the CD-key activation screen, showing one of three panels from a single layout: loading,
 * input or error. Callers call setListener, then launch with the extras built by createIntent. A
 * non-empty errorMsg opens the error panel, otherwise the input panel opens. Retry repeats the
 * key-requirement request until it has succeeded, then resubmits the code, and confirm sends the
 * typed code. A successful check or activation notifies the static listener and finishes the
 * screen, and each panel change, click and verification result is reported through CdkAnalytics.
 */
package com.wellevia.global.core.cdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.cdk.analytics.CdkAnalytics;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivateCodeActivity extends BaseLanguageActivity {

    public interface ActivationListener {
        void onActivated();
        void onClose();
    }

    /**
     * This field is static, so every instance reads the same listener. While it is null, close,
     * activation and success do not finish the screen.
     */
    private static ActivationListener listener;

    private String uid;
    private String token;
    private String serverId;
    private int errorCode;
    private String errorMsg;

    /**
     * Set to true once the key-requirement request succeeds. The retry button uses it to choose
     * between resubmitting the code and repeating that request.
     */
    private boolean kgFetched;

    private RelativeLayout errorLayout;
    private TextView errorText;
    private Button retryButton;

    private RelativeLayout inputLayout;
    private Button confirmButton;
    private EditText inputEdit;

    private RelativeLayout loadingLayout;
    private ImageView closeButton;

    @Override
    protected void onInitData(Intent intent) {
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        serverId = intent.getStringExtra("serverId");
        // A missing errorCode reads as -1, which the error panel treats as a timeout.
        errorCode = intent.getIntExtra("errorCode", -1);
        errorMsg = intent.getStringExtra("errorMsg");
    }

    @Override
    protected void onInitViews() {
        setContentView(ResourceUtil.getLayoutId(mContext, "global_cdk_activate"));
        this.initViews2();
        this.bindClickListeners();
    }

    private void requestActivation() {
        showLoading();
        ApiServiceManager.activateKg(mContext, uid, token, serverId, false,
                new ResultCallback(mContext) {
                    @Override
                    protected void onSuccess(Object data) {
                        onKgResult((ActivateCodeKg) data);
                    }

                    // Tags the request with this activity's string form, so requests from
                    // different instances carry different tags.
                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        showError(errCode, errMsg);
                        // showError runs first, so the retry-view event and panel switch happen
                        // before the text is set. A code of -1 shows the localized timeout text
                        // plus a toast; any other code shows text such as "Server busy(503)".
                        if (-1 == errCode) {
                            errorText.setText(ResourceUtil.getString(mContext, "global_cdk_timeout"));
                            ToastUtil.show(ResourceUtil.getString(mContext, "global_cdk_timeout"));
                        } else {
                            errorText.setText(String.format("%s(%s)", errMsg, errCode));
                        }
                    }

                    protected void onKgResult(ActivateCodeKg ackg) {
                        kgFetched = true;
                        // A kg of 1 means a code is required, so the input panel is shown. Any
                        // other value is treated as already activated, but the listener is
                        // notified and the screen closed only when a listener is set.
                        if (1 == ackg.getKg()) {
                            showInput();
                        } else if (null != listener) {
                            listener.onActivated();
                            finishSelf();
                        }
                    }
                });
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CdkAnalytics.getInstance().reportClickClose(mContext);
                if (null != listener) {
                    listener.onClose();
                    finishSelf();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CdkAnalytics.getInstance().reportClickSubmit(mContext);
                submitCode();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CdkAnalytics.getInstance().reportClickRetry(mContext);
                // Before the key requirement is known, retry re-requests it. Afterwards, retry
                // resubmits whatever is in the input field.
                if (kgFetched) {
                    submitCode();
                } else {
                    requestActivation();
                }
            }
        });
    }

    private void submitCode() {
        // Stored in a final local so the callbacks report the exact code that was sent, even
        // though onError later clears the field.
        final String code = inputEdit.getText().toString();
        // An empty code gets a toast and sends nothing, leaving the current panel visible.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(ResourceUtil.getString(mContext, "global_cdk_activate_empty"));
            return;
        }
        showLoading();
        ApiServiceManager.activateCode(mContext, uid, token, code, false,
                new ResultCallback(mContext) {
                    @Override
                    protected void onSuccess(Object data) {
                        onActivateSuccess((ActivateCodeResultBean) data);
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        // On failure the screen returns to input and the field is cleared, and
                        // showInput reports openCDKeyView again. verifyCDKeyFail is sent only for
                        // server errors, not for the -1 timeout.
                        showInput();
                        inputEdit.setText("");
                        if (-1 == errCode) {
                            ToastUtil.show(ResourceUtil.getString(mContext, "global_cdk_timeout"));
                        } else {
                            ToastUtil.show(String.format("%s(%s)", errMsg, errCode));
                            CdkAnalytics.getInstance().reportVerifyFail(mContext, uid, code, errMsg);
                        }
                    }

                    protected void onActivateSuccess(ActivateCodeResultBean result) {
                        // The success toast, the analytics event and finishing the screen all
                        // happen only when a listener is set.
                        if (null != listener) {
                            listener.onActivated();
                            ToastUtil.show(result.getSuccessMessage());
                            CdkAnalytics.getInstance().reportVerifySuccess(mContext, uid, code);
                            finishSelf();
                        }
                    }
                });
    }

    private void initViews2() {
        errorLayout = findViewById(ResourceUtil.getId(mContext, "global_cdk_error"));
        errorText = findViewById(ResourceUtil.getId(mContext, "global_cdk_error_msg"));
        retryButton = findViewById(ResourceUtil.getId(mContext, "global_cdk_timeout_retry"));

        inputLayout = findViewById(ResourceUtil.getId(mContext, "global_cdk_input"));
        confirmButton = findViewById(ResourceUtil.getId(mContext, "global_cdk_input_confirm"));
        inputEdit = findViewById(ResourceUtil.getId(mContext, "global_cdk_input_edit"));

        loadingLayout = findViewById(ResourceUtil.getId(mContext, "global_cdk_loading"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "global_cdk_header_close"));

        // The launch extras pick the first panel. With errorMsg "Expired" and errorCode 7, the
        // error panel reads "Expired(7)"; with errorCode -1 it shows the timeout text instead.
        if (TextUtils.isEmpty(errorMsg)) {
            showInput();
        } else {
            if (-1 == errorCode) {
                errorText.setText(ResourceUtil.getString(mContext, "global_cdk_timeout"));
            } else {
                errorText.setText(String.format("%s(%s)", errorMsg, errorCode));
            }
            showError(errorCode, errorMsg);
        }
    }

    public static Intent createIntent(Activity activity, String uid, String token, String serverId,
                                      int errorCode, String errorMsg) {
        // The extras use the same keys that onInitData reads back. A null or empty errorMsg opens
        // the input panel.
        Intent intent = new Intent(activity, ActivateCodeActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("serverId", serverId);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        return intent;
    }

    public static void setListener(ActivationListener listener) {
        ActivateCodeActivity.listener = listener;
    }

    private void showLoading() {
        // Each of the three show methods makes exactly one panel visible and hides the other two.
        errorLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void showInput() {
        // Runs on every return to the input panel, so openCDKeyView is reported each time, not
        // only on first display.
        CdkAnalytics.getInstance().reportOpenKeyView(mContext);
        errorLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showError(int errCode, String errMsg) {
        CdkAnalytics.getInstance().reportOpenRetryView(mContext, String.format("%s(%s)", errMsg, errCode));
        errorLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the loading panel is visible, so the screen cannot be left
        // mid-request. At other times the default handling closes the screen without calling the
        // listener.
        if (View.VISIBLE == loadingLayout.getVisibility()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
