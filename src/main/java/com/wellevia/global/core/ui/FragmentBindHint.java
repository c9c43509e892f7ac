/*
 * Bind prompt shown before a guest login finishes. It reads the LoginBean and hint type from the
 * previous bundle. It then either passes the bean on to FragmentAccountBind or finishes the login
 * itself. Hint type 2 hides the later button and ignores back.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

/**
 * Asks a guest to bind an account before the login finishes. Type 1 can be put off (and is not
 * shown again, see LoginRouter), type 2 must bind.
 */
public class FragmentBindHint extends BaseConfirmFragment {

    /**
     * The same key is used to read the incoming bean and to pass it on to FragmentAccountBind.
     */
    private static final String BIND_HINT_LOGINBEAN = "bind_hint_loginbean";
    private static final String BIND_HINT_TYPE = "bind_hint_type";

    private LoginBean mLoginBean;
    private int mHintType;

    @Override
    protected void onInitData() {
        mLoginBean = getPreviousBundle().getParcelable(BIND_HINT_LOGINBEAN);
        mHintType = getPreviousBundle().getInt(BIND_HINT_TYPE);
    }

    @Override
    protected void setUpView() {
        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_bind_hint_title"),
                ResourceUtil.getString(getActivity(), "global_lib_bind_hint_content"),
                ResourceUtil.getString(getActivity(), "global_lib_bind_hint_bind"));
        staticResUpdate(mCancelView, "global_lib_bind_hint_later");
        // Any type other than 2 keeps the later button, including 0 from a missing extra.
        mCancelView.setVisibility(mHintType == 2 ? View.GONE : View.VISIBLE);
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                later();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bind screen gets the same LoginBean, plus a flag marking it as opened from
                // the login flow.
                bundle.putBoolean(FragmentAccountBind.FROM_OPEN_LOGIN, true);
                bundle.putParcelable(BIND_HINT_LOGINBEAN, mLoginBean);
                switchFragment(FragmentAccountBind.class, bundle);
            }
        });
    }

    private void later() {
        // The preference is cleared before the login finishes, so later logins can skip this
        // prompt.
        PreferenceUtils.put(mActivity, "preference_param_show_bind_hint", false);
        // Putting it off still completes the login with the bean this prompt held back.
        LoginRouter.finishLogin(mActivity, mLoginBean);
        finishSelf();
    }

    @Override
    public void onBackPressed() {
        // 强制绑定时不能直接退出
        if (mHintType != 2) {
            later();
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
