/*
 * Static entry points that open the SDK's screens: login, the user center and account binding,
 * plus a switch-account action, all reading and writing the SessionCache singleton. openLogin
 * passes a chain of gates, marks the privacy notice as shown, then either starts the stored login
 * at once or first goes through the legal-terms step. openUserCenter checks that a user is logged
 * in, then openUserCenterWithInfo picks which code-existence queries to run from the guest-bind
 * setting and the user type. When those queries finish, it launches ActivityUserCenter with
 * FragmentUserCenter and reports to the callback.
 */
package com.wellevia.global.core.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.login.LoginFlow;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.observer.ResultObserver;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentUserCenter;
import com.wellevia.global.core.utils.ConfigChecker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UiPlatform {
    
    public static void openLogin(Context context) {
        // The fast-click check comes first, so rapid repeat taps are dropped before any other
        // check runs.
        if (ClickUtil.isFastClick("loginBySdkView")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(context, "loginBySdkView")) {
            return;
        }
        if (!ConfigChecker.checkSdkConfig(context)) {
            return;
        }
        // While the GDPR dialog is up, the login request is only recorded through
        // setLoginMethodCall(true) and nothing is opened.
        if (SessionCache.getInstance().getDialogManager().isGdprPopUping()) {
            Logger2.warn("---UIPlatform---gdpr is popup return ");
            SessionCache.getInstance().getDialogManager().setLoginMethodCall(true);
            return;
        }
        // Acts as a once-guard: after it is set to true below, later calls return here for as long
        // as it stays true.
        if (SessionCache.getInstance().isPrivacyNotified()) {
            return;
        }
        SessionCache.getInstance().setPrivacyNotified(true);
        // The session and ad trackers are notified before the branch, so both login paths report
        // the start.
        RecordManager.getSessionTracker().beginLogin();
        RecordManager.getAdTracker().flush();
        // With the resume flag set, the stored login starts at once and the legal-terms step is
        // skipped.
        if (SessionCache.getInstance().isResumeFlag()) {
            LoginFlow.startStoredLogin(context);
        } else {
            showLegalTerms(context);
        }
    }
    
    public static void openUserCenter(Context context, 
                                     IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        if (ClickUtil.isFastClick("openUserCenterBySdkView")) {
            return;
        }
        if (!ConfigChecker.checkInitCalled(context, "openUserCenterBySdkView")) {
            return;
        }
        RecordManager.getSessionTracker().openUserCenterEvent();
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // Fails when either the auto-login flag is unset or no user is cached; callback is used
        // with no null check.
        if (!SessionCache.getInstance().isAutoLogin() || userInfo == null) {
            Logger2.warn("---UIPlatform---is Init? " + SessionCache.getInstance().isAutoLogin());
            callback.onOpenFail();
            return;
        }
        openUserCenterWithInfo(context, userInfo, callback);
    }
    
    private static void openUserCenterWithInfo(final Context context, final UserInfo userInfo,
                                              final IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        // Integer.parseInt throws on a non-numeric type. For example, with guest binding on, type
        // "18" gives false and type "5" or "0" gives true.
        boolean isCheckRSC = SessionCache.getInstance().isGuestBindEnabled()
                && Integer.parseInt(userInfo.getType()) != 18;
        boolean isUnbindSupport = SessionCache.getInstance().isGuestBindEnabled();
        // A type of "0" marks a guest.
        boolean isGuest = String.valueOf(0).equals(
                userInfo.getType());
        Logger2.warn("---UIPlatform---beforeEnterUserCenter  isCheckRSC=" + isCheckRSC
                + " isUnbindSupport=" + isUnbindSupport
                + " isGuest=" + isGuest);
        // The parallel branch runs only when guest binding is on and the type is neither 18 nor 0
        // (say "5"); every other case lands here.
        if (!isCheckRSC || !isUnbindSupport || isGuest) {
            Bundle bundle = new Bundle();
            // With binding on, a guest gets isExistGuestCode set to true and goes on to the
            // share-code query below, while a non-guest (here type 18) gets only the guest-code
            // query and returns.
            if (isUnbindSupport) {
                if (isGuest) {
                    Logger2.warn("---UIPlatform---guest login type and isUnbindSupport");
                    bundle.putBoolean("isExistGuestCode", true);
                } else {
                    ApiServiceManager.checkGuestCodeExist(context, userInfo.getUid(),
                            userInfo.getToken(), new ResultCallback<GuestCodeExist>(context) {
                                @Override
                                protected void onSuccess(GuestCodeExist result) {
                                    handleExist(result);
                                }
                                
                                @Override
                                protected String setTag() {
                                    return context.toString();
                                }
                                
                                // On error the user center still opens, without the bundle, and
                                // success is still reported.
                                @Override
                                protected void onError(int code, String message) {
                                    Intent intent = ActivityUserCenter.getIntent(
                                            context, FragmentUserCenter.class);
                                    context.startActivity(intent);
                                    callback.onOpenSuccess();
                                }
                                
                                protected void handleExist(GuestCodeExist response) {
                                    Intent intent;
                                    // A null response opens the user center without the bundle.
                                    if (response != null) {
                                        bundle.putBoolean("isExistGuestCode", response.getExist() == 1);
                                        intent = ActivityUserCenter.getIntent(context, 
                                                FragmentUserCenter.class, bundle);
                                    } else {
                                        intent = ActivityUserCenter.getIntent(
                                                context, FragmentUserCenter.class);
                                    }
                                    context.startActivity(intent);
                                    callback.onOpenSuccess();
                                }
                            });
                    return;
                }
            }
            // Reached with isCheckRSC true only for a guest with binding on, so the bundle already
            // holds isExistGuestCode.
            if (isCheckRSC) {
                ApiServiceManager.queryShareCodeExitCheck(context, userInfo.getUid(),
                        userInfo.getToken(), new ResultCallback<ShareCodeExit>(context) {
                            @Override
                            protected void onSuccess(ShareCodeExit result) {
                                handleExit(result);
                            }
                            
                            @Override
                            protected String setTag() {
                                return context.toString();
                            }
                            
                            // On error the user center opens with the bundle as it stands, without
                            // the share-code flag.
                            @Override
                            protected void onError(int code, String message) {
                                Intent intent = ActivityUserCenter.getIntent(
                                        context, FragmentUserCenter.class, bundle);
                                context.startActivity(intent);
                                callback.onOpenSuccess();
                            }
                            
                            protected void handleExit(ShareCodeExit response) {
                                if (response != null) {
                                    // The key is spelled isExitShareCode, and the fragment reads
                                    // it by that spelling.
                                    bundle.putBoolean("isExitShareCode", response.getExist() == 1);
                                }
                                Intent intent = ActivityUserCenter.getIntent(
                                        context, FragmentUserCenter.class, bundle);
                                context.startActivity(intent);
                                callback.onOpenSuccess();
                            }
                        });
            } else {
                // Binding is off here, so the bundle is empty.
                Intent intent = ActivityUserCenter.getIntent(
                        context, FragmentUserCenter.class, bundle);
                context.startActivity(intent);
                callback.onOpenSuccess();
            }
        } else {
            // Query both code states in parallel and open the user center once both arrive
            Observable<StandardBaseResult<GuestCodeExist>> guestCodeObservable =
                    ApiServiceManager.queryGuestCodeExist(context, userInfo.getUid(),
                            userInfo.getToken());
            Observable<StandardBaseResult<ShareCodeExit>> shareCodeObservable =
                    ApiServiceManager.queryShareCodeExit(context, userInfo.getUid(),
                            userInfo.getToken());
            // Both requests run on the IO scheduler and deliver on the main thread;
            // mergeDelayError lets one request's result through even if the other fails.
            // ResultObserver gets both results and the callback.
            Observable.mergeDelayError(
                    guestCodeObservable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()),
                    shareCodeObservable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new ResultObserver(context, callback));
        }
    }
    
    /**
     * Order matters: the event is recorded and the guest-bind prompt is marked skipped before the
     * session is cleared, then the logout callback, if any, gets "ui_switch".
     */
    public static void switchAccount(Context context) {
        if (!ConfigChecker.checkInitCalled(context, "uiSwitchAccount")) {
            return;
        }
        RecordManager.getSessionTracker().switchAccountEvent();
        SessionCache.getInstance().setGuestBindPromptSkipped(true);
        SessionCache.getInstance().clearForLogout();
        if (SessionCache.getInstance().getLogoutCallback() != null) {
            SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
        }
    }
    
    public static void showBindView(Context context) {
        // Needs only a cached user; there is no init or fast-click check here.
        if (SessionCache.getInstance().getUserInfo() == null) {
            Logger2.error("---UIPlatform---showBindByGlobalView must call after login");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_js_call", true);
        Intent intent = ActivityUserCenter.getIntent(context, FragmentAccountBind.class, bundle);
        context.startActivity(intent);
    }
    
    /**
     * A login status other than 0, 1 or 2 starts nothing, yet openLogin has already set the
     * privacy flag, so later openLogin calls return early.
     */
    private static void showLegalTerms(final Context context) {
        // Status 2 requires the user to agree to the legal terms before logging in
        if (SessionCache.getInstance().getLoginStatus() == 0
                || SessionCache.getInstance().getLoginStatus() == 1) {
            LoginFlow.startStoredLogin(context);
        } else if (SessionCache.getInstance().getLoginStatus() == 2) {
            // Only agreement continues the flow; the callback has no path for refusing, so the
            // stored login starts only after onAgreed.
            LoginFlow.acceptLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
                @Override
                public void onAgreed() {
                    LoginFlow.startStoredLogin(context);
                }
            });
        }
    }
}
