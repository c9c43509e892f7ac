/*
 * Final step of the register and password flows: the user types a new password twice, and the
 * screen sends it to one of three endpoints chosen by verifyMode (3 register, 2 forgotten
 * password, 6 password change). verifyMode, email, preVcode and accessToken come from
 * BaseAPJFragment and are not set here. Both fields must pass the format check and match before
 * APJHelper encodes the password. Each endpoint's callback records events and then either opens
 * FragmentAPJLoginMain or finishes the screen. Going back saves the typed passwords in the
 * previous bundle, and reStoreView puts them back when the view is built again.
 */
package com.wellevia.global.core.ui.apj;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjRequestParam;
import com.wellevia.global.core.bean.apj.ApjSecureParam;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;

/**
 * 设置密码界面
 */
public class FragmentAPJSubmit extends BaseAPJFragment {
  private static final String TAG = "--FragmentAPJRegisterSubmit--";
  @ViewMapping(str_ID = "global_nav_bar_apj_rj_submit", type = "id")
  SdkHeadTitleView mGlobalNavBarMainApj;
  @ViewMapping(str_ID = "global_edit_apj_register_pwd", type = "id")
  EditText mGlobalApjPwd;
  @ViewMapping(str_ID = "global_edit_apj_register_pwd_ag", type = "id")
  EditText mGlobalApjPwdConfirm;
  @ViewMapping(str_ID = "global_apj_btn_register", type = "id")
  Button mGlobalBtnRegister;

  @Override
  protected String getLayoutId() {
    return "global_fragment_register_apj_submit";
  }

  @Override
  protected void refreshViewForLanguageChanged(Context newBase) {

  }

  @Override
  protected void onInitView() {
    super.onInitView();
    staticResUpdate(mGlobalApjPwd, "global_lib_apj_register_pwd_hint", true);
    // Modes other than 3, 2 and 6 keep the title and button text from the layout.
    if (verifyMode == 3) {
      mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity,
              "global_lib_apj_register_page_title"));
      mGlobalBtnRegister.setText(ResourceUtil.getString(mActivity, "global_lib_register"));
    } else if (verifyMode == 2
            || verifyMode == 6) {
      mGlobalNavBarMainApj.setTitleText(ResourceUtil.getString(mActivity, "global_lib_apj_reset_pwd"));
      mGlobalBtnRegister.setText(ResourceUtil.getString(mActivity, "global_lib_submit"));
    }
    mGlobalNavBarMainApj.setLeftVisibility(View.VISIBLE);
    initOnClickAction();
    // reStoreView runs after the listeners are set and refills both fields from any passwords that
    // goBackAndKeep saved.
    reStoreView();
  }

  private void initOnClickAction() {
    mGlobalBtnRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onClickNext();
      }
    });
    mGlobalNavBarMainApj.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
      @Override
      public void clickNavBack() {
        // The nav bar back arrow keeps the typed passwords through goBackAndKeep rather than
        // dropping them.
        goBackAndKeep();
      }

      @Override
      public void clickNavClose() {

      }
    });
    mGlobalApjPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME Next action on the first field moves focus to the confirm field and returns true
        // to consume the event; any other action falls through to default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          mGlobalApjPwdConfirm.requestFocus();
          return true;
        }
        return false;
      }
    });
  }

  private void onClickNext() {
    String pwd = mGlobalApjPwd.getText().toString().trim();
    String pwdConfirm = mGlobalApjPwdConfirm.getText().toString().trim();
    // The checks run in order: the first field's format, then the confirm field's format, then
    // equality. The first failure shows its toast and stops. Example: "abc12345" and "abc1234", if
    // both pass the format rule, fail only on equality with the mismatch hint.
    if (!checkPwdFormat(pwd)) {
      ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_detailed_hint"));
      return;
    }
    if (!checkPwdFormat(pwdConfirm)) {
      ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_apj_pwd_error_detailed_hint"));
      return;
    }
    if (!pwd.equals(pwdConfirm)) {
      ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_set_pwd_not_match_hint"));
      return;
    }
    goSubmit(pwd);
  }

  private boolean checkPwdFormat(String pwd) {
    // Empty input fails before StringUtil.isValidPassword is asked, and that includes
    // whitespace-only input, because callers trim.
    if (TextUtils.isEmpty(pwd)) {
      return false;
    }
    return StringUtil.isValidPassword(pwd);
  }

  private void goSubmit(String pwd) {
    // The password is encoded once here, so every endpoint gets the same encoded form; a mode
    // other than 2, 3 or 6 falls through all the branches and nothing is sent.
    String enCodePwd = APJHelper.enCodeApjPwd(pwd);
    //重置密码-忘记密码
    if (verifyMode == 2) {
      goForgetPwd(enCodePwd);
    }
    //重置密码-修改密码
    else if (verifyMode == 6) {
      goForResetPwd(enCodePwd);
    }
    //注册
    else if (verifyMode == 3) {
      goRegister(enCodePwd);
    }
  }

  /**
   * 最终的忘记密码
   *
   * @param pwd 加密后的密码
   */
  private void goForgetPwd(String pwd) {
    // The body is built from email, the encoded password and preVcode; this request takes no
    // access token.
    String json = JsonUtils.toJson(new ApjSecureParam.Builder().setForgetPwdParam(email, pwd, preVcode).build());
    ApiServiceManager.apjForgetPwd(mActivity, json, new ApiCallback<ApjProxyResultBean<Object>>(mActivity) {
      @Override
      protected String setTag() {
        return FragmentAPJSubmit.this.toString();
      }

      @Override
      protected void onError(int errorCode, String msg) {
        // The failure event and the toast only happen for errorCode -1; other errors get no
        // feedback.
        if (errorCode == -1) {
          RecordManager.getInstance().recordWithParams("resetPasswordFailAPJ", msg, null, false);
          ToastUtil.show(ResourceUtil.getString(FragmentAPJSubmit.this.mActivity, "global_lib_phone_sms_send_error"));
        }
      }

      @Override
      protected void onSuccess(ApjProxyResultBean<Object> response) {
        if (!APJHelper.isApjResponseOk(response)) {
          // A rejected response records the message from the server's response body as the failure
          // reason.
          RecordManager.getInstance().recordWithParams("resetPasswordFailAPJ",
                  response.getApjHttpResBody().getMsg(), null, false);
          return;
        }
        RecordManager.getInstance().record("resetPasswordSuccessAPJ", null, false);
        //跳转到登录界面
        switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
        ToastUtil.show(ResourceUtil.getString(FragmentAPJSubmit.this.mActivity, "global_lib_apj_reset_pwd_suc"));
      }
    });
  }

  private void goForResetPwd(String pwd) {
    // A password change needs accessToken; when it is empty the method only logs and returns, and
    // the user sees no message.
    if (TextUtils.isEmpty(accessToken)) {
      Logger2.e(TAG + " accessToken is empty");
      return;
    }
    // email is not part of this body; accessToken is passed to apjResetPwd as its own argument
    // instead.
    String json = JsonUtils.toJson(new ApjSecureParam.Builder().setResetPwdParam(pwd, preVcode).build());
    ApiServiceManager.apjResetPwd(mActivity, json, accessToken, new ApiCallback<ApjProxyResultBean<Object>>(mActivity) {
      @Override
      protected String setTag() {
        return FragmentAPJSubmit.this.toString();
      }

      @Override
      protected void onError(int errorCode, String msg) {
        if (errorCode == -1) {
          // As with the other endpoints, only errorCode -1 records a failure and shows a toast.
          RecordManager.getInstance().record("resetPasswordFailAPJ", msg, false);
          ToastUtil.show(ResourceUtil.getString(FragmentAPJSubmit.this.mActivity, "global_lib_phone_sms_send_error"));
        }
      }

      @Override
      protected void onSuccess(ApjProxyResultBean<Object> response) {
        if (!APJHelper.isApjResponseOk(response)) {
          RecordManager.getInstance().record("resetPasswordFailAPJ",
                  response.getApjHttpResBody().getMsg(), false);
          return;
        }
        RecordManager.getInstance().record("resetPasswordSuccessAPJ", null, false);
        ToastUtil.show(ResourceUtil.getString(FragmentAPJSubmit.this.mActivity, "global_lib_apj_reset_pwd_suc"));
        // Unlike the other two modes, success here closes this screen with finishSelf and does not
        // switch to the login screen.
        finishSelf();
      }
    });
  }

  /**
   * 最后的注册步骤
   *
   * @param pwd 加密后的密码
   */
  private void goRegister(String pwd) {
    // The register body uses email, the encoded password and preVcode, but is built with
    // ApjRequestParam instead of ApjSecureParam.
    String json = JsonUtils.toJson(new ApjRequestParam.Builder().setRegisterParam(email, pwd, preVcode).build());
    ApiServiceManager.apjRegister(mActivity, json, new ApiCallback<ApjProxyResultBean<ApjRegisterResultBean>>(mActivity) {
      @Override
      protected String setTag() {
        return FragmentAPJSubmit.this.toString();
      }

      @Override
      protected void onError(int errorCode, String msg) {
        if (errorCode == -1) {
          RecordManager.getInstance().record("regFailAPJ", msg, false);
          ToastUtil.show(ResourceUtil.getString(FragmentAPJSubmit.this.mActivity, "global_lib_phone_sms_send_error"));
        }
      }

      @Override
      protected void onSuccess(ApjProxyResultBean<ApjRegisterResultBean> response) {
        // A rejected registration records the server's message and leaves the user on this screen
        // to try again.
        if (!APJHelper.isApjResponseOk(response)) {
          RecordManager.getInstance()
                  .record("regFailAPJ", response.getApjHttpResBody().getMsg(), false);
          return;
        }
        RecordManager.getInstance().record("regSuccessAPJ", null, false);
        // After registering, the user lands on FragmentAPJLoginMain the same way as after a
        // forgotten-password reset.
        switchFragment(FragmentAPJLoginMain.class, getPreviousBundle(), 2);
        ToastUtil.show(ResourceUtil.getString(FragmentAPJSubmit.this.mActivity, "global_lib_register_suc_tip"));
      }
    });
  }

  @Override
  protected void goBackAndKeep() {
    // Both passwords are saved trimmed under apj_keep_pwd and apj_keep_confirm_pwd and passed to
    // goBack, the same keys reStoreView reads.
    String reg1 = mGlobalApjPwd.getText().toString().trim();
    String reg2 = mGlobalApjPwdConfirm.getText().toString().trim();
    Bundle bundle = getPreviousBundle();
    bundle.putString("apj_keep_pwd", reg1);
    bundle.putString("apj_keep_confirm_pwd", reg2);
    goBack(bundle);
  }

  @Override
  protected void reStoreView() {
    Bundle bundle = getPreviousBundle();
    // Missing keys give null, and setText(null) leaves a field empty, so a first visit shows blank
    // fields.
    String pwd = bundle.getString("apj_keep_pwd");
    String pwdConfirm = bundle.getString("apj_keep_confirm_pwd");
    mGlobalApjPwd.setText(pwd);
    mGlobalApjPwdConfirm.setText(pwdConfirm);
  }
}
