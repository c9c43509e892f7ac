/*
 * Lets the user choose between a local payment option and a web payment page, then starts the
 * chosen one and closes. The local option's icon and text come from the pay type Constant reports
 * for this activity, and the two check boxes are kept mutually exclusive by their click handlers.
 * Confirm reads the pending request stored in PayAssistPlatform.params and does nothing while that
 * is null.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.login.PayAssistPlatform;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentPmtSelect extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPmtSelect---";
    @ViewMapping(str_ID = "global_lib_pmt_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_lib_local_p_im", type = "id")
    ImageView mLocalPayImv;

    @ViewMapping(str_ID = "global_lib_local_p_txt", type = "id")
    TextView mLocalPaytxt;

    @ViewMapping(str_ID = "global_local_p_check", type = "id")
    CheckBox mLocalPayChk;

    @ViewMapping(str_ID = "global_web_p_check", type = "id")
    CheckBox mWebPayChk;

    @ViewMapping(str_ID = "global_lib_p_confirm", type = "id")
    Button mPayConfirm;

    /**
     * Defaults to local payment and follows only the local check box, so checking the web box,
     * which unchecks local, sets it false.
     */
    private boolean isLocalP = true;

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // Without a logged-in user the page closes at once and none of the views are wired.
        if (userInfo == null) {
            Logger2.info(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_pay_title"));
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            // The back arrow does nothing here; only the close button leaves the page.
            @Override
            public void clickNavBack() {
            }
            @Override
            public void clickNavClose() {
                finishSelf();
            }
        });
        initLocalPUI();
    }

    private void initLocalPUI() {
        Constant.PayInfo params = Constant.PayInfo.getPayInfoValue(Constant.getPayType(mActivity));
        mLocalPayImv.setImageResource(ResourceUtil.getDrawableId(mActivity, params.getIcon()));
        mLocalPaytxt.setText(ResourceUtil.getString(mActivity, params.getText()));
        mLocalPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before this listener runs, so forcing true keeps an
                // already checked box checked when tapped, making the pair act like radio buttons.
                mLocalPayChk.setChecked(true);
                mWebPayChk.setChecked(false);
            }
        });
        mWebPayChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebPayChk.setChecked(true);
                mLocalPayChk.setChecked(false);

            }
        });
        mLocalPayChk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.isLocalP = isChecked;
        });
        mPayConfirm.setOnClickListener(view -> {
            Logger2.info(TAG + "isLocalP=" + isLocalP + " PayAssistPlatform.pbp=" + PayAssistPlatform.params);
            // With no stored request the tap is ignored and the page stays open.
            if (PayAssistPlatform.params == null) {
                return;
            }
            if (isLocalP) {
                PayAssistPlatform.pay(PayAssistPlatform.params.context, PayAssistPlatform.params.productId, PayAssistPlatform.params.gameOrderId, PayAssistPlatform.params.gameRoleId,
                        PayAssistPlatform.params.gameServerId, PayAssistPlatform.params.gameExtraInfo, PayAssistPlatform.params.extraInfo, PayAssistPlatform.params.callback, PayAssistPlatform.params.sandbox);
            } else {
                // Web payment passes the session's secret key to openPayUrl instead of using the
                // stored request.
                PayAssistPlatform.openPayUrl(SessionCache.getInstance().getSecretKey());
            }
            finishSelf();
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_pmt_confirm";
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
