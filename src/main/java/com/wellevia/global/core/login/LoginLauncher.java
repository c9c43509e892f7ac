/*
 * Starts the account login and registration flows: third-party sign-in through the platform SDK
 * wrapper followed by a server call, and the phone, email, APJ, migration-code and share-code
 * screens. Third-party flows have LoginManager2 authenticate first; on success the result is
 * turned into a ThirdInfo, stored in SessionCache, read back and sent to ApiServiceManager with a
 * callback that handles the server reply. SDK failures are reported with code 102 and
 * cancellations with 101. Each screen launcher first stores its listener in the SessionCache
 * singleton, because the started activity gets only a Bundle of flags and must look the listener
 * up there.
 */
package com.wellevia.global.core.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.observer.BindThirdCallback;
import com.wellevia.global.core.observer.CheckThirdUserCallback;
import com.wellevia.global.core.observer.ThirdLoginCallback;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentEmailLoginMain;
import com.wellevia.global.core.ui.FragmentLoginShareCode;
import com.wellevia.global.core.ui.FragmentMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.FragmentPhoneLoginMain;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginCallback;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.moudle.record.RecordManager;

/**
 * 登陆验证模块分发器
 */
public class LoginLauncher {

    /**
     * 保存三方登陆成功后的信息
     */
    public static void saveThirdLoginInfo(String thirdType, ThirdLoginResult result) {
        // A fresh ThirdInfo is built on every call, so fields missing from the result end up as
        // whatever ThirdInfo defaults to rather than keeping values from an earlier sign-in.
        ThirdInfo info = new ThirdInfo();
        info.setThirdType(thirdType);
        info.setThirdId(result.getThirdId());
        info.setThirdAuthToken(result.getThirdToken());
        info.setThirdUsername(result.getThirdName());
        info.setThirdEmail(result.getThirdEmail());
        info.setThirdAvatar(result.getThirdAvatar());
        info.setGoogleId(result.getGoogleId());
        info.setAppleIdToken(result.getAppleIdToken());
        info.setTwitterSecret(result.getTwitterSecret());
        info.setLineIdToken(result.getLineIdToken());
        info.setThirdCode(result.getThirdCode());
        // Replaces any ThirdInfo already held by the session; the three SDK flows below read it
        // back right after this call.
        SessionCache.getInstance().setThirdInfo(info);
    }

    /**
     * 第三方原生api认证
     */
    public static void loginThird(final Context context, final int type) {
        // The SDK wrapper receives the converted login type, while the raw int type goes on to the
        // server call, the callbacks and the record type.
        LoginManager2.getInstance().login(context, ConvertUtil.getLoginType(type), new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                // Saving must come before the read on the next line, otherwise the server call
                // would send the previous sign-in's ThirdInfo or none at all.
                LoginLauncher.saveThirdLoginInfo(ConvertUtil.getLoginType(type), result);
                ThirdInfo info = SessionCache.getInstance().getThirdInfo();
                ApiServiceManager.thirdPartyLogin(context, type, info, new ThirdLoginCallback(context, type));
            }

            @Override
            public void onLoginFail(Throwable e) {
                // The hint is shown only when the SDK reports the app as not installed and
                // ConvertUtil returns a non-empty hint for this type; otherwise the failure is
                // reported without a toast.
                if (e instanceof AppUninstallException &&
                        !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(context, type))) {
                    ToastUtil.show(ConvertUtil.getWeChatUninstallHint(context, type));
                }
                // Reports through the login callback held in SessionCache, so one must have been
                // stored before loginThird is called; the device code goes along with code 102.
                SessionCache.getInstance().getLoginCallback().onLoginFail(102, "third_auth_fail", SessionCache.getInstance().getDeviceCode());
                // The record message repeats the numeric code and tag and appends the exception
                // message, for example "102:third_auth_fail : " followed by the SDK error text.
                RecordManager.getInstance().record(ConvertUtil.getRecordType(type), "user", "102:third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onLoginCancel() {
                // A cancel is passed on unchanged to the session login callback, and only the
                // record carries code 101.
                SessionCache.getInstance().getLoginCallback().onLoginCancel();
                RecordManager.getInstance().record(ConvertUtil.getRecordType(type), "user", "101:third_auth_cancel");
            }
        });
    }

    /**
     * 绑定第三方账号
     */
    public static void bindThirdAccount(final Context context, final int type, final String username, final String pwd, final IGlobalSdkAPICallback.IThirdBindCallback bindCallback) {
        // Uses the SDK's bind entry instead of login; on success the guest username and password
        // are sent to the server together with the new ThirdInfo.
        LoginManager2.getInstance().bind(context, ConvertUtil.getLoginType(type), new LoginCallback() {

            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                LoginLauncher.saveThirdLoginInfo(ConvertUtil.getLoginType(type), result);
                ThirdInfo info = SessionCache.getInstance().getThirdInfo();
                ApiServiceManager.guestBindThirdParty(context, username, pwd, type, info, new BindThirdCallback(context, bindCallback));
            }

            @Override
            public void onLoginFail(Throwable e) {
                Logger2.error("---ThirdAssistPlatform---三方认证失败");
                if (e instanceof AppUninstallException &&
                        !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(context, type))) {
                    ToastUtil.show(ConvertUtil.getWeChatUninstallHint(context, type));
                }
                // Unlike loginThird, failures here go only to the caller's bindCallback and not to
                // the SessionCache login callback.
                bindCallback.onBindFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                // Cancel is reported as a bind failure with code 101, so callers cannot tell it
                // apart from other failures except by that code.
                bindCallback.onBindFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * 检测第三方是否已经注册
     */
    public static void checkThirdUser(final Context context, final int type, final IGlobalSdkAPICallback.ICheckThirdUserCallback checkCallback) {
        LoginManager2.getInstance().login(context, ConvertUtil.getLoginType(type), new LoginCallback() {
            @Override
            public void onLoginSuccess(ThirdLoginResult result) {
                LoginLauncher.saveThirdLoginInfo(ConvertUtil.getLoginType(type), result);
                // Needs a user in SessionCache, since its token is read without a check; the
                // server reply is interpreted by CheckThirdUserCallback, which reports to
                // checkCallback.
                ApiServiceManager.bindThirdParty(context, type, SessionCache.getInstance().getUserInfo().getToken(), SessionCache.getInstance().getThirdInfo(), new CheckThirdUserCallback(context, checkCallback));
            }

            @Override
            public void onLoginFail(Throwable e) {
                if (e instanceof AppUninstallException &&
                        !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(context, type))) {
                    ToastUtil.show(ConvertUtil.getWeChatUninstallHint(context, type));
                }
                checkCallback.onCheckFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                checkCallback.onCheckFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * 手机号注册页
     */
    public static void startPhoneRegister(Context context, FragmentPhone.PhoneResultListener listener) {
        // Page type 7 gives the phone screen and 8 the email screen; the register and login
        // variants differ only in the isLogin flag.
        launchPhoneActivity(context, false, 7, false, listener);
    }

    /**
     * 手机号登陆页
     */
    public static void startPhoneLogin(Context context, FragmentPhone.PhoneResultListener listener) {
        launchPhoneActivity(context, true, 7, false, listener);
    }

    /**
     * 手机号透明登陆
     */
    public static void startPhoneLoginTransparent(Context context, FragmentPhone.PhoneResultListener listener) {
        // The transparent variants pass true for the flag ActivityPhone reads under
        // "activity_phone_transparent_key".
        launchPhoneActivity(context, true, 7, true, listener);
    }

    /**
     * 邮箱注册页
     */
    public static void startEmailRegister(Context context, FragmentPhone.PhoneResultListener listener) {
        launchPhoneActivity(context, false, 8, false, listener);
    }

    /**
     * 邮箱登陆页
     */
    public static void startEmailLogin(Context context, FragmentPhone.PhoneResultListener listener) {
        launchPhoneActivity(context, true, 8, false, listener);
    }

    /**
     * 邮箱透明登陆
     */
    public static void startEmailLoginTransparent(Context context, FragmentPhone.PhoneResultListener listener) {
        launchPhoneActivity(context, true, 8, true, listener);
    }

    /**
     * APJ登陆页
     */
    public static void startApjLogin(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        // APJ login is always opened transparent and APJ register never is, because one flag value
        // is passed for both isLogin and isTransparent.
        launchApjActivity(context, true, true, listener);
    }

    /**
     * APJ注册页
     */
    public static void startApjRegister(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        launchApjActivity(context, false, false, listener);
    }

    /**
     * pageType is compared only with 8; any other value, such as 7, selects
     * FragmentPhoneLoginMain.
     */
    private static void launchPhoneActivity(Context context, boolean isLogin, int pageType, boolean isTransparent, FragmentPhone.PhoneResultListener listener) {
        // 设置监听
        SessionCache.getInstance().setPhoneResultListener(listener);

        Bundle bundle = new Bundle();
        // 设置透明
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        // 设置页面
        bundle.putBoolean("fragment_phone_is_login", isLogin);
        // 类型 8 为邮箱页，其余为手机号页
        Intent intent = ActivityPhone.getIntent(context, pageType == 8 ? FragmentEmailLoginMain.class : FragmentPhoneLoginMain.class, bundle);
        context.startActivity(intent);
    }

    private static void launchApjActivity(Context context, boolean isLogin, boolean isTransparent, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        // APJ screens use the native login listener slot, so launching them leaves the phone
        // listener stored by launchPhoneActivity untouched.
        SessionCache.getInstance().setNativeLoginListener(listener);
        Bundle bundle = new Bundle();
        // 设置透明
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        // 设置页面
        bundle.putBoolean("fragment_phone_is_login", isLogin);
        // Reuses ActivityPhone with the same Bundle keys as the phone and email pages, so the host
        // activity reads transparency and login mode the same way.
        Intent intent = ActivityPhone.getIntent(context, FragmentAPJLoginMain.class, bundle);
        context.startActivity(intent);
    }

    /**
     * 直接进入移行码登陆页
     */
    public static void startMigrationCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        // Migration-code and share-code login share one listener slot, so starting either replaces
        // the listener stored by the other.
        SessionCache.getInstance().setMCodeLoginListener(listener);
        // 添加参数
        Bundle bundle = new Bundle();
        // This flow uses the "is_transparent" key, which ActivityMigrationCodeLogin reads, rather
        // than the key used by the phone screens.
        bundle.putBoolean("is_transparent", isTransparent);
        Intent intent = ActivityMigrationCodeLogin.getIntent(context, FragmentMigrationCodeLogin.class, bundle);
        // 启动
        context.startActivity(intent);
    }

    /**
     * 直接进入分享码登陆页
     */
    public static void startShareCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        SessionCache.getInstance().setMCodeLoginListener(listener);
        // 添加参数
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_transparent", isTransparent);
        // Same host activity as the migration-code page; only the fragment class differs.
        Intent intent = ActivityMigrationCodeLogin.getIntent(context, FragmentLoginShareCode.class, bundle);
        // 启动
        context.startActivity(intent);
    }
}
