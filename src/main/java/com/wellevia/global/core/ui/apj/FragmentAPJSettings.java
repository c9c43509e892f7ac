/*
 * Settings screen with two actions on the linked third-party account: change the email or reset
 * the password. onInitData picks that account out of the session's user info and closes the screen
 * if there is no user info or no email. Each button fetches an APJ access token with mode 4 or 6;
 * with a token the flow goes straight to FragmentAPJVerifyCode, and without one it goes through
 * FragmentAPJLoginVerify to sign in first. Both routes pass the mode, both emails and, where
 * known, the token in the previous bundle under the apj_ keys that FragmentAPJLoginVerify reads.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
 * APJ设置界面：修改邮箱或重置密码
 */
public class FragmentAPJSettings extends BaseLanguageFragment {
  private static final String TAG = "--FragmentAPJSettings--";
  @ViewMapping(str_ID = "global_nav_bar_apj_settings_main", type = "id")
  SdkHeadTitleView mGlobalNavBarMainApj;
  @ViewMapping(str_ID = "global_txt_apj_login_email", type = "id")
  TextView mGlobalEmail;
  @ViewMapping(str_ID = "global_apj_btn_reset_pwd", type = "id")
  Button mGlobalBtnResetPwd;
  @ViewMapping(str_ID = "global_apj_btn_reset_email", type = "id")
  Button mGlobalBtnResetEmail;

  /**
   * email is the decoded third-party email used as the login account; userEmail is that entry's
   * username and is only displayed.
   */
  String email;
  String userEmail;

  @Override
  protected String getLayoutId() {
    return "global_fragment_apj_settings";
  }

  @Override
  protected void onInitData() {
    UserInfo info = SessionCache.getInstance().getUserInfo();
    if (null != info) {
      for (UserInfo.ThirdUser user : info.getThirdUsers()) {
        // Integer.parseInt throws NumberFormatException for a non-numeric third type, so every
        // entry checked before a match must carry a numeric type string.
        int thirdType = Integer.parseInt(user.getThirdType());
        // 24 为 APJ 账号类型
        if (thirdType == 24) {
          userEmail = user.getUsername();
          email = StringUtils.decode(user.getThirdEmail());
          Logger2.i(TAG + " userEmail = " + userEmail + " email=" + email);
          // Only the first matching entry is used; any later entries of the same type are ignored.
          break;
        }
      }
      // This covers both no matching entry (email stays null) and a match whose email is empty
      // after decoding.
      if (TextUtils.isEmpty(email)) {
        Logger2.e(TAG + " login email is empty");
        goBack();
      }
    } else {
      Logger2.e(TAG + " user info is empty");
      goBack();
    }
  }

  @Override
  protected void onInitView() {
    super.onInitView();
    mGlobalEmail.setText(String.format(ResourceUtil.getString(mActivity, "global_lib_apj_settings_email"), userEmail));
    mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_apj_setting_txt"));
    mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
    initOnClickAction();
  }

  private void initOnClickAction() {
    mGlobalBtnResetEmail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The email button sends mode 4 and the password button sends mode 6; the mode travels in
        // the bundle to the following screens.
        requestApjToken(4);
      }
    });
    mGlobalBtnResetPwd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        requestApjToken(6);
      }
    });
    //返回键
    mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
      @Override
      public void clickNavBack() {
        goBack();
      }

      @Override
      public void clickNavClose() {

      }
    });
  }

  private void requestApjToken(final int verifyMode) {
    UserInfo info = SessionCache.getInstance().getUserInfo();
    // The session token and uid are sent to fetch an APJ access token for this user.
    ApiServiceManager.getApjToken(mActivity, info.getToken(), info.getUid(),
            new ApiCallback<ApjTokenResultBean>(mActivity) {
      @Override
      protected String setTag() {
        return FragmentAPJSettings.this.toString();
      }

      @Override
      protected void onError(int errorCode, String msg) {
        if (errorCode == -1) {
          ToastUtil.show(ResourceUtil.getString(FragmentAPJSettings.this.mActivity, "global_lib_phone_sms_send_error"));
        }
      }

      @Override
      protected void onSuccess(ApjTokenResultBean response) {
        // A null response or an empty token is not treated as an error: the user is sent to the
        // password screen to get a token by logging in.
        if (null == response || TextUtils.isEmpty(response.getApjAccessToken())) {
          goLoginVerify(verifyMode);
          return;
        }
        String token = response.getApjAccessToken();
        // The token is decoded with StringUtils.decode before it is handed on.
        goVerify(verifyMode, StringUtils.decode(token));
      }
    });
  }

  private void goLoginVerify(final int verifyMode) {
    // Both navigation helpers write into the bundle from getPreviousBundle, using the same keys
    // FragmentAPJLoginVerify reads in onInitData.
    Bundle bundle = getPreviousBundle();
    bundle.putString("apj_user_email", userEmail);
    bundle.putInt("apj_verify_mode", verifyMode);
    bundle.putString("apj_email", email);
    switchFragment(FragmentAPJLoginVerify.class, bundle);
  }

  private void goVerify(final int verifyMode, String token) {
    // Same keys as goLoginVerify plus apj_token, so the code screen gets a token without a second
    // login.
    Bundle bundle = getPreviousBundle();
    bundle.putString("apj_user_email", userEmail);
    bundle.putString("apj_email", email);
    bundle.putString("apj_token", token);
    bundle.putInt("apj_verify_mode", verifyMode);
    //去到邮箱验证码的界面
    switchFragment(FragmentAPJVerifyCode.class, bundle);
  }

  @Override
  protected void refreshViewForLanguageChanged(Context context) {
  }
}
