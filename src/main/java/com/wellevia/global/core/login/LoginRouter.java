/*
 * Decides what happens after a successful server login and then completes it. routeAfterLogin
 * shows the migration agreement when privacy content is present; otherwise handleLoginResult
 * checks, in order, for a deleted account (recovery screen), a type 7 or 8 login needing a
 * password (dialog), and a guest old enough to be prompted to bind (bind hint screen), and
 * anything else goes straight to finishLogin. finishLogin applies the bean to SessionCache and
 * looks up the latest stored account, then finishLoginSuccess saves the login, tracks events,
 * tells the game and starts the logged-event sync. Each screen opens either by switching the
 * current fragment or, with no fragment, through startActivity.
 */
package com.wellevia.global.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.CacheManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentAccountRecovery;
import com.wellevia.global.core.ui.FragmentBindHint;
import com.wellevia.global.core.ui.FragmentMigrationAgreement;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.FileCacheUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录结果的处理：
 * 1、迁移协议、账号恢复、设置密码、绑定提示等界面跳转
 * 2、登录完成后保存账号数据、埋点、回调给游戏
 * 3、上传缓存的事件并补发未记录的事件
 */

public class LoginRouter {
    
    /**
     * curFragment is null on the silent token and guest login paths; then screens open as new
     * ActivityLogin instances instead of replacing the current fragment.
     */
    public static void routeAfterLogin(Activity activity, com.wellevia.global.base.ui.BaseFragment curFragment, LoginBean loginBean, int loginType) {
        // 有隐私协议内容时，先显示迁移协议界面
        if (!TextUtils.isEmpty(loginBean.getUserPrivacyContent())) {
            Bundle arg = new Bundle();
            arg.putParcelable("migration_agreement_login_data", loginBean);
            if (curFragment != null) {
                curFragment.switchFragment(FragmentMigrationAgreement.class, arg);
            } else {
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentMigrationAgreement.class, arg));
            }
        } else {
            handleLoginResult(activity, curFragment, loginBean, loginType);
        }
    }
    
    public static void handleLoginResult(Activity activity, BaseFragment curFragment, LoginBean loginBean, int loginType) {
        
        // A deleted account stops the login here: the recovery screen gets the hint text, uid and
        // token, and neither the session nor the database is updated.
        if (loginBean.getClientDeleted() == 1) {
            //账号已删除情况，显示恢复账号界面
            Bundle arg = new Bundle();
            arg.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
            arg.putString("recovery_account_uid", loginBean.getUid());
            arg.putString("recovery_account_token", loginBean.getToken());
            arg.putBoolean("recovery_account_from_ui", true);
            if (curFragment != null) {
                curFragment.switchFragment(FragmentAccountRecovery.class, arg, 1);
            } else {
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentAccountRecovery.class, arg));
            }
            return;
        }
        
        // 登录类型为7或8，且需要设置密码时，弹出设置密码的窗口
        boolean isThirdPartyLogin = loginType == 7 || loginType == 8;
        // The password dialog's click finishes the login; the activity is finished only when a
        // current fragment was given.
        if (isThirdPartyLogin && loginBean.getNeedSetPassword() == 1) {
            AlertDialogUtil.showPasswordDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishLogin(activity, loginBean);
                    if (curFragment != null && activity != null) {
                        activity.finish();
                    }
                }
            });
            
            return;
        } else {
            // 游客账号、创建时间超过配置时长，且绑定提示类型为2（或为1且未关闭提示）时，显示绑定提示
            int mGuestBindCount = SessionCache.getInstance().getGuestBindCount();
            // A prompt needs bean login type 0, an age (current time minus creation time, in the
            // units DateUtil.currentTime and getCreateTime share) above the configured prompt
            // limit, and a bind count of 2, or 1 with the show-bind-hint preference still true (it
            // defaults to true). Example: age 100 against a limit of 60 with count 1 and no stored
            // preference gives true; count 0 gives false.
            boolean needPrompt = (loginBean.getLoginType() == 0 && ((DateUtil.currentTime() - loginBean.getCreateTime()) > SessionCache.getInstance().getGuestBindPromptSeconds()) &&
                    (mGuestBindCount == 2 || ((mGuestBindCount == 1) && PreferenceUtils.getBoolean(activity, "preference_param_show_bind_hint", true))));
            
            if (needPrompt) {
                // 保存新账号数据
                SessionCache.getInstance().applyLoginBean(loginBean);
                AccountDatabase.getInstance().updateLogin(loginBean);
                SessionCache.getInstance().setGuestBindPromptSkipped(false);
                // 显示绑定提示界面
                Bundle arg = new Bundle();
                arg.putParcelable("bind_hint_loginbean", loginBean);
                arg.putInt("bind_hint_type", mGuestBindCount);
                activity.startActivity(ActivityLogin.getIntent(activity, FragmentBindHint.class, arg));
                if (curFragment != null) {
                    // The current screen is finished only when a fragment was given; otherwise the
                    // hint opens on top.
                    activity.finish();
                }
                
            } else {
                //界面跳转
                if (curFragment != null && activity != null) {
                    // finishLogin still receives this activity and uses it as its context.
                    activity.finish();
                }
                //登录完成后的逻辑
                finishLogin(activity, loginBean);
            }
        }
    }
    
    
    /**
     * 登录完成
     */
    public static void finishLogin(final Context context, LoginBean loginBean) {
        // 保存新账号数据
        SessionCache.getInstance().applyLoginBean(loginBean);
        // Login type 13 clears every stored account before the new login is saved in
        // finishLoginSuccess.
        if (loginBean.getLoginType() == 13) {
            AccountDatabase.getInstance().removeAllAccounts();
        }
        //查询数据库
        AccountDatabase.getInstance().queryLatestAccount(new Observer<AccountInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                
            }
            
            @Override
            public void onNext(AccountInfo accountInfo) {
                handleLatestAccount(accountInfo);
            }
            
            public void handleLatestAccount(AccountInfo accountInfo) {
                // A row with id 0 counts as no previous account; any other row has its token sent
                // to verifyAccountAsync in the background.
                if (accountInfo.getId() != 0) {
                    deleteTokenSilently(context.getApplicationContext(), accountInfo);
                }
            }
            
            @Override
            public void onError(Throwable e) {
                // The login is completed on both onError and onComplete, so a database failure
                // does not block it; the latest-account step runs in onNext, before onComplete.
                finishLoginSuccess(context, loginBean);
            }
            
            @Override
            public void onComplete() {
                finishLoginSuccess(context, loginBean);
            }
            
        });
    }
    
    
    //删除该账号的token，不显示loading
    private static void deleteTokenSilently(Context sdkContext, AccountInfo accountInfo) {
        // Both outcomes are only logged, so this request never changes the login result.
        ApiServiceManager.verifyAccountAsync(sdkContext, accountInfo.getToken(), accountInfo.getUid(), new ResultCallback<Object>(sdkContext) {
            @Override
            protected String setTag() {
                return sdkContext.toString();
            }
            
            @Override
            protected void onSuccess(Object bean) {
                Logger2.info("---LoginAssistPlatform---tokenDeleteNoLoading onSuccess");
            }
            
            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + errorCode + "errorMsg:" + errorMsg);
            }
        });
    }
    
    
    /**
     * 登出并切换为新的游客账号
     */
    public static void onLogoutToGuest(Context context, LoginBean bean) {
        //清除全部token
        AccountDatabase.getInstance().removeAllAccounts();
        //切换成游客信息
        AccountDatabase.getInstance().saveLogin(bean);
        // All accounts are cleared before the guest bean is saved, so the guest becomes the only
        // stored account, and this bean is tracked as a new registration every time.
        SessionCache.getInstance().setGuestBindPromptSkipped(false);
        SessionCache.getInstance().clearForLogout();
        RecordManager.getRecordTracker().trackRegister(bean.getUid());
        RecordManager.getEventTracker().trackRegister(bean.getUid());
        RecordManager.getRecordTracker().trackRegisterType(bean.getUid(), ConvertUtil.getRecordType(bean.getLoginType()));
        //登出回调（回调给游戏）
        if (SessionCache.getInstance().getLogoutCallback() != null) {
            // The game is told the logout succeeded with the reason new_guest, only if a logout
            // callback is registered.
            SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
        }
    }
    
    /**
     * 保存登录信息、埋点并回调登录成功
     */
    private static void finishLoginSuccess(final Context context, LoginBean loginBean) {
        // Resetting the skipped-bind-prompt flag here makes LoginFlow's next stored login try a
        // direct token login instead of opening the account list.
        AccountDatabase.getInstance().saveLogin(loginBean);
        SessionCache.getInstance().setGuestBindPromptSkipped(false);
        //新账号的埋点
        if (loginBean.getIsNewCreate() == 1) {
            // Registration events are tracked only for accounts whose getIsNewCreate is 1; login
            // events are tracked for every completed login.
            RecordManager.getRecordTracker().trackRegister(loginBean.getUid());
            RecordManager.getEventTracker().trackRegister(loginBean.getUid());
            RecordManager.getRecordTracker().trackRegisterType(loginBean.getUid(), ConvertUtil.getRecordType(loginBean.getLoginType()));
        }
        //埋点
        RecordManager.getRecordTracker().trackLogin(loginBean.getUid());
        RecordManager.getEventTracker().trackLogin(loginBean.getUid());
        // context must be an Activity here because it is cast for PayAssistPlatform.
        PayAssistPlatform.login((Activity) context, loginBean.getUid());
        //回调
        if (SessionCache.getInstance().getLoginCallback() != null) {
            SessionCache.getInstance().getLoginCallback().onLoginSuccess(loginBean.getUid(), loginBean.getToken(), SessionCache.getInstance().getDeviceCode());
        }
        // The logged-event sync starts after the game has been told of the success, using the
        // application context.
        loadLoggedEvents(context.getApplicationContext(), loginBean.getUid(), loginBean.getToken());
    }
    
    /**
     * 1. 读取缓存的已记录事件
     */
    private static void loadLoggedEvents(final Context context, final String uid, final String token) {
        CacheManager.getInstance().loadLoggedEvents(context, new FileCacheUtil.ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> loggedJson) {
                handleLoggedEvents(loggedJson);
            }
            
            private void handleLoggedEvents(List<String> loggedJson) {
                Logger2.info("---LoginCallbackPlatform---loggedJson = " + loggedJson);
                // A null or empty cache is sent as null, which uploadLoggedEvents turns into the
                // JSON "[]"; a read failure does the same.
                if (loggedJson == null || loggedJson.isEmpty()) {
                    uploadLoggedEvents(context, uid, token, null);
                } else {
                    uploadLoggedEvents(context, uid, token, loggedJson);
                }
            }
            
            @Override
            public void onFail(Throwable t) {
                Logger2.exception("---LoginCallbackPlatform---", t);
                uploadLoggedEvents(context, uid, token, null);
            }
        });
        
    }
    
    /**
     * 上传已记录的事件，补发服务器返回的未记录事件，
     * 并更新缓存的事件列表
     */
    private static void uploadLoggedEvents(final Context context, final String uid, final String token, final List<String> loggedEvents) {
        // Sends the names of events already logged to the server, which answers with the events it
        // has not logged yet.
        ApiServiceManager.getEventLog(context, uid, token, (loggedEvents == null) ? "[]" : JsonUtils.toJson(loggedEvents), new ResultCallback<EventLogGetBean>(context) {
            @Override
            protected void onSuccess(EventLogGetBean bean) {
                handleEventLog(bean);
            }
            
            @Override
            protected String setTag() {
                return context.toString();
            }
            
            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error("---GameObserver---onError " + errorCode + " : " + errorMsg);
            }
            
            protected void handleEventLog(EventLogGetBean bean) {
                if (bean != null) {
                    Logger2.info("---GameObserver---onSuccess : " + bean);
                    List<EventLogGetBean.UnLoggedEvent> unLoggedEvents = bean.getEventsUnLogged();
                    // Nothing is saved when the server reports no unlogged events. Example: cached
                    // [a] with unlogged b and c tracks b and c and saves [a, b, c].
                    if (unLoggedEvents != null && unLoggedEvents.size() > 0) {
                        List<String> events = new ArrayList<>();
                        if (loggedEvents != null && !loggedEvents.isEmpty()) {
                            events.addAll(loggedEvents);
                        }
                        for (EventLogGetBean.UnLoggedEvent unLoggedEvent : unLoggedEvents) {
                            // Entries with a null or empty name are skipped: not tracked and not
                            // added to the saved list.
                            if (unLoggedEvent != null && !TextUtils.isEmpty(unLoggedEvent.getEventName())) {
                                // 补发事件埋点
                                RecordManager.getEventTracker().trackEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValue());
                                // Each event goes to both trackers, the record tracker receiving
                                // its own form of the value.
                                RecordManager.getRecordTracker().recordEvent(unLoggedEvent.getEventName(), unLoggedEvent.getEventValueForRecord());
                                events.add(unLoggedEvent.getEventName());
                            }
                        }
                        
                        saveLoggedEvents(context, events);
                    }
                }
            }
        });
    }
    
    /**
     * 保存已记录的事件
     */
    private static void saveLoggedEvents(Context context, List<String> loggedEvents) {
        Logger2.info("---LoginCallbackPlatform---updateLoggedEvents loggedEvents " + loggedEvents);
        CacheManager.getInstance().saveLoggedEvents(context, loggedEvents);
    }
    
    
    /**
     * Unlike the recovery path in handleLoginResult, this sets no from-UI flag and opens a new
     * ActivityLogin every time.
     */
    public static void showAccountRecovery(Context context, LoginBean beanData) {
        Bundle arg = new Bundle();
        arg.putString("recovery_account_hint_text", beanData.getRecoverExpireMessage());
        arg.putString("recovery_account_uid", beanData.getUid());
        arg.putString("recovery_account_token", beanData.getToken());
        context.startActivity(ActivityLogin.getIntent(context, FragmentAccountRecovery.class, arg));
    }
    
    /**
     * Same screen and argument key as the agreement path in routeAfterLogin, but started as a new
     * activity every time.
     */
    public static void showMigrationAgreement(Context context, LoginBean loginBean) {
        Bundle argFragmentArg = new Bundle();
        argFragmentArg.putParcelable("migration_agreement_login_data", loginBean);
        context.startActivity(ActivityLogin.getIntent(context, FragmentMigrationAgreement.class, argFragmentArg));
    }
    
    
}
