/*
 * Abstract fragment base that offers one entry point for each sign-in path: third-party auth,
 * phone, email, saved token, guest, migration code and share code. Each path either calls the
 * server through ApiServiceManager or opens another login screen through LoginLauncher. On
 * success, the resulting LoginBean goes to LoginRouter.routeAfterLogin together with a numeric
 * login type. Third-party sign-in runs in two stages: thirdAuth gets platform authorization, and
 * the private thirdLogin then sends the stored ThirdInfo to the server. Outcomes are logged and,
 * on most paths, reported through RecordManager.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;

/**
 * 登录相关基类
 */
public abstract class BaseLoginFragment extends BaseLanguageFragment {

  /**
   * Prefixed to the log messages of this class and of subclasses such as
   * BasePhoneLoginOrBindFragment, which inherit it.
   */
  public static final String TAG = "-----BaseLoginFragment-----";

  /**
   * serverLoginType is the server's numeric type, which ConvertUtil converts for the platform SDK.
   * Only success moves on, to thirdLogin; failure and cancel just show a toast and record the
   * outcome, so nothing is routed.
   */
  public void thirdAuth(final Activity activity, final BaseLoginFragment fragment, final int serverLoginType) {
    LoginManager2.getInstance()
        .login(activity, ConvertUtil.getLoginType(serverLoginType), new LoginCallback() {

          @Override
          public void onLoginSuccess(ThirdLoginResult result) {
            // The SDK result is stored through LoginLauncher before SessionCache is read on the
            // next line for the ThirdInfo that is sent to the server.
            LoginLauncher.saveThirdLoginInfo(ConvertUtil.getLoginType(serverLoginType), result);

            thirdLogin(activity, fragment, serverLoginType, SessionCache.getInstance().getThirdInfo());
          }

          @Override
          public void onLoginFail(Throwable throwable) {
            Logger2.error(TAG + "third onLoginFail: " + throwable.getMessage());
            String errMsg;
            // The message is chosen in this order: an AppUninstallException shows the uninstall
            // hint, but only when ConvertUtil returns a non-empty one for this type; a
            // NativeLoginException shows its own message; anything else, including an
            // AppUninstallException with an empty hint, falls back to global_lib_authority_fail.
            if (throwable instanceof AppUninstallException && !TextUtils
                .isEmpty(ConvertUtil.getWeChatUninstallHint(activity, serverLoginType))) {
              errMsg = ConvertUtil.getWeChatUninstallHint(activity, serverLoginType);
            } else {
              if (throwable instanceof NativeLoginException) {
                errMsg = throwable.getMessage();
              } else {
                errMsg = ResourceUtil.getString(activity, "global_lib_authority_fail");
              }
            }
            ToastUtil.show(errMsg);
            // Failure records are prefixed with code 102 and the cancel record with code 101,
            // followed by a reason text.
            RecordManager.getInstance().recordFail(ConvertUtil.getRecordType(serverLoginType), "user", "102:third_auth_fail : " + throwable.getMessage());
          }

          @Override
          public void onLoginCancel() {
            Logger2.error(TAG + "third onLoginCancel");
            ToastUtil.show(ResourceUtil.getString(activity, "global_lib_login_cancel"));
            RecordManager.getInstance().recordFail(ConvertUtil.getRecordType(serverLoginType), "user", "101:third_auth_cancel");
          }
        });
  }

  /**
   * 第三方登录
   */
  private void thirdLogin(final Activity activity, final BaseLoginFragment fragment, final int thirdKind,
      ThirdInfo thirdInfo) {
    // Second stage of third-party sign-in; setTag ties the request to the fragment's toString
    // value.
    ApiServiceManager.thirdPartyLogin(activity, thirdKind, thirdInfo, new ApiCallback<LoginBean>(activity) {

      @Override
      protected void onSuccess(LoginBean loginBean) {
        // Routing and the success record use the login type the server returns in the LoginBean;
        // thirdKind is used only for the failure record.
        LoginRouter.routeAfterLogin(activity, fragment, loginBean, loginBean.getLoginType());
        RecordManager.getInstance().recordSuccess(ConvertUtil.getRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");
      }

      @Override
      protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---UIObserver---   thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
        // An error code of -1 is the only case that shows a toast; any other server error is only
        // logged and recorded.
        if (errorCode == -1) {
          ToastUtil.show(ResourceUtil.getString(activity, "global_lib_warm_prompt_hint"));
        }
        RecordManager.getInstance().recordFail(ConvertUtil.getRecordType(thirdKind), "user", errorCode + ":" + errorMsg);
      }

      @Override
      protected String setTag() {
        return fragment.toString();
      }
    });
  }

  public void phoneLogin(final Activity activity, final BaseLoginFragment fragment) {
    LoginLauncher.startPhoneLoginTransparent(activity, new FragmentPhone.PhoneResultListener() {
      @Override
      public void onCancel() {
        Logger2.error(TAG + "phoneLogin onCancel");
      }

      @Override
      public void onSuccess(LoginBean loginBean) {
        Logger2.info(TAG + "phoneLogin onSuccess : ");
        // Phone results route with type 7 and email results below with 8, the same values
        // BasePhoneLoginOrBindFragment stores in verifyType; neither path records anything here.
        LoginRouter.routeAfterLogin(activity, fragment, loginBean, 7);
      }
    });
  }

  public void emailLogin(final Activity activity, final BaseLoginFragment fragment) {
    LoginLauncher.startEmailLoginTransparent(activity, new FragmentPhone.PhoneResultListener() {
      @Override
      public void onCancel() {
        Logger2.error(TAG + "emailLogin onCancel");
      }

      @Override
      public void onSuccess(LoginBean loginBean) {
        Logger2.info(TAG + "emailLogin onSuccess : ");
        LoginRouter.routeAfterLogin(activity, fragment, loginBean, 8);
      }
    });
  }

  /**
   * 快速登录
   */
  public void tokenLogin(final Activity activity, final BaseFragment fragment, final AccountInfo accountInfo) {
    // Signs in again with the token, uid and type saved in AccountInfo, and records outcomes under
    // the token channel rather than user.
    ApiServiceManager.loginWithToken(mActivity, accountInfo.getToken(), accountInfo.getUid(),
        accountInfo.getType(), new ApiCallback<LoginBean>(mActivity) {
          @Override
          protected void onSuccess(LoginBean loginBean) {
            LoginRouter.routeAfterLogin(mActivity, fragment, loginBean, loginBean.getLoginType());
            RecordManager.getInstance()
                .recordSuccess(ConvertUtil.getRecordType(loginBean.getLoginType()), loginBean.getUid(), "token");
          }

          @Override
          protected void onError(int errCode, String errorMsg) {
            Logger2.error(
                "---UIObserver---   tokenLogin error: code:" + errCode + "errorMsg:" + errorMsg);
            // Code 20001 switches to FragmentTokenErrorUI with the account's type in the bundle
            // under login_type, and -1 shows the warm prompt toast; the failure is recorded
            // whatever the code.
            if (errCode == 20001) {
              // token失效
              Bundle bundle = new Bundle();
              bundle.putInt("login_type", accountInfo.getType());
              switchFragment(FragmentTokenErrorUI.class, bundle, 1);
            } else if (errCode == -1) {
              ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
            RecordManager.getInstance()
                .recordFail(ConvertUtil.getRecordType(accountInfo.getType()), "token", errCode + ":" + errorMsg);
          }

          @Override
          protected String setTag() {
            return fragment.toString();
          }
        }, true);
  }

  public void guestLogin(final Activity activity, final BaseFragment fragment) {
    ApiServiceManager.autoLogin(activity, new ApiCallback<LoginBean>(activity) {

      @Override
      protected void onSuccess(LoginBean loginBean) {
        // Guest login always routes with type 0, while the success record takes its type from the
        // LoginBean; failures are recorded under the fixed key ge.
        LoginRouter.routeAfterLogin(activity, fragment, loginBean, 0);
        RecordManager.getInstance().recordSuccess(ConvertUtil.getRecordType(loginBean.getLoginType()), loginBean.getUid(), "user");
      }

      @Override
      protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---UIObserver---   guestLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
        if (errorCode == -1) {
          ToastUtil.show(ResourceUtil.getString(activity, "global_lib_warm_prompt_hint"));
        }
        RecordManager.getInstance().recordFail("ge", "user", errorCode + ":" + errorMsg);
      }

      @Override
      protected String setTag() {
        return fragment.toString();
      }
    }, true);
  }

  /**
   * 迁移码登录
   */
  public void migrationCodeLogin(final Activity activity, final BaseLoginFragment fragment) {
    LoginLauncher.startMigrationCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
      @Override
      public void onSuccess(LoginBean loginBean) {
        // Migration-code logins route with type 13 and share-code logins below with 18; these
        // listeners record only failures, and cancel just logs.
        LoginRouter.routeAfterLogin(activity, fragment, loginBean, 13);
      }

      @Override
      public void onFail(int errCode, String errorMsg) {
        RecordManager.getInstance().recordFail(ConvertUtil.getRecordType(13), "user", errCode + " : " + errorMsg);
      }

      @Override
      public void onCancel() {
        Logger2.info(TAG + "migrationCode login onCancel.");
      }
    });
  }

  /**
   * 分享码登录
   */
  public void shareCodeLogin(final Activity activity, final BaseLoginFragment fragment) {
    LoginLauncher.startShareCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
      @Override
      public void onSuccess(LoginBean loginBean) {
        LoginRouter.routeAfterLogin(activity, fragment, loginBean, 18);
      }

      @Override
      public void onFail(int errCode, String errorMsg) {
        RecordManager.getInstance().recordFail(ConvertUtil.getRecordType(18), "user", errCode + " : " + errorMsg);
      }

      @Override
      public void onCancel() {
        Logger2.info(TAG + "shareCodeLogin login onCancel.");
      }
    });
  }
}
