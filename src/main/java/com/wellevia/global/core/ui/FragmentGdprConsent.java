/*
 * Shows a consent prompt that the user can close only by agreeing or rejecting, because back
 * presses are ignored. While it is shown, the dialog manager's GDPR flag stays true. Either button
 * stores two preferences, clears the flag, passes the choice to the optional GdprCallback in
 * SessionCache and then calls finishActivity.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentGdprConsent extends BaseLanguageFragment {

    private static final String TAG = "---FragmentGdprConsent---";

    @ViewMapping(str_ID = "global_gdpr_consent_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_gdpr_consent_txt", type = "id")
    TextView mViewHint;

    @ViewMapping(str_ID = "global_gdpr_consent_disagree", type = "id")
    TextView mEuReject;

    @ViewMapping(str_ID = "global_gdpr_consent_agree", type = "id")
    TextView mEuAgrees;

    @Override
    protected void onInitView() {
        super.onInitView();
        // The flag set here is cleared only by the two button handlers, so it stays true if the
        // screen goes away some other way.
        SessionCache.getInstance().getDialogManager().setGdprPopUping(true);
        initOnClickAction();
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mViewHint, "global_lib_eu_dma_title");
        staticResUpdate(mEuReject, "global_lib_eu_dma_reject");
        staticResUpdate(mEuAgrees, "global_lib_eu_dma_agree");
    }

    private void initOnClickAction() {
        mEuReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons set the popup preference to false; only the data-enable preference
                // differs, holding the user's answer.
                PreferenceUtils.put(mActivity, "preference_param_gdpr_user_popup", Boolean.valueOf(false));
                PreferenceUtils.put(mActivity, "preference_param_gdpr_user_data_enable", Boolean.valueOf(false));
                SessionCache.getInstance().getDialogManager().setGdprPopUping(false);
                // The callback is optional; when none is registered, the choice is still saved to
                // preferences.
                if (SessionCache.getInstance().getGdprCallback() != null) {
                    SessionCache.getInstance().getGdprCallback().onFinish(false);
                }
                finishActivity();
            }
        });
        mEuAgrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.put(mActivity, "preference_param_gdpr_user_popup", Boolean.valueOf(false));
                PreferenceUtils.put(mActivity, "preference_param_gdpr_user_data_enable", Boolean.valueOf(true));
                SessionCache.getInstance().getDialogManager().setGdprPopUping(false);
                if (SessionCache.getInstance().getGdprCallback() != null) {
                    SessionCache.getInstance().getGdprCallback().onFinish(true);
                }
                finishActivity();
            }
        });
    }

    @Override
    protected void onInitData() {

    }

    /**
     * Left empty so that back does nothing and the user has to pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_gdpr_consent";
    }

    /**
     * userTracking is true when the agree button was pressed and false for reject.
     */
    public interface GdprCallback {
        void onFinish(boolean userTracking);
    }

    /**
     * Texts are set once through staticResUpdate in onInitView and are not refreshed here.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
