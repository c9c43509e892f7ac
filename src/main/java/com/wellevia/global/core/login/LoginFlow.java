/*
 * Picks how the SDK logs a user in from the accounts stored locally for the current app id, and
 * separately gathers device tokens for the game. startStoredLogin reads the account table: an
 * empty table leads to guest auto-login or the login page, while a non-empty one is sent to the
 * server to find expired tokens. Expired rows are deleted, and the first live token is used for a
 * direct token login unless the bind prompt was skipped, in which case the account-list page
 * opens. Successful logins hand off to LoginRouter.routeAfterLogin and failures fall back to one
 * of the login screens. fetchDeviceTokens follows the same database-then-server path but ends in
 * the caller's callback instead of a screen, with shared state kept in the SessionCache and
 * AccountDatabase singletons.
 */
package com.wellevia.global.core.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.wellevia.global.base.config.app.AppConfig2;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.observer.LegalTermsObserver;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登录流程
 * 
 * 根据本地数据库中的账号决定：
 *      有账号：校验token后免登或进入账号列表界面
 *      无账号：游客登录或进入登录界面
 */

public class LoginFlow {
    
    /**
     * 开始登录
     */
    public static void startStoredLogin(final Context context) {
        // Accounts are scoped by the configured app id, so only rows saved for this game take part
        // in the decision.
        String gameId = AppConfig2.getInstance().getAppId();
        AccountDatabase.getInstance().queryAccounts(gameId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                
            }
            
            @Override
            public void onNext(List<AccountInfo> accounts) {
                // An empty list arrives here as a normal result and selects the first-time path;
                // only a failed query goes to onError.
                handleAccounts(accounts);
            }
            
            private void handleAccounts(List<AccountInfo> accounts) {
                Logger2.info("DB Info：" + accounts.toString());
                // No stored account means no token to check, so the decision moves to
                // startDefaultLogin; otherwise every stored account is sent to the server in one
                // request.
                if (accounts.isEmpty()) {
                    startDefaultLogin(context);
                } else {
                    checkTokensAndLogin(context, accounts);
                }
            }
            
            @Override
            public void onError(Throwable e) {
                //数据库异常
                Logger2.error("loginBySdkViewInternal:" + e.getMessage());
                // A database failure is reported to the game as code 201 with the device code, but
                // only when a login callback has been registered.
                if (SessionCache.getInstance().getLoginCallback() != null) {
                    SessionCache.getInstance().getLoginCallback()
                            .onLoginFail(201, "db_error", SessionCache.getInstance().getDeviceCode());
                }
            }
            
            @Override
            public void onComplete() {
                
            }
        });
    }
    
    
    /**
     * 如果有账号列表，尝试免登
     */
    private static void checkTokensAndLogin(final Context context, final List<AccountInfo> accounts) {
        
        /**
         * 上传 多个账号
         *
         * 返回 每个 账号  是否过期
         */
        ApiServiceManager.getTokenResults(context, ConvertUtil.accountsToJson(accounts), new ResultCallback<TokenResults>(context) {
            @Override
            protected void onSuccess(TokenResults bean) {
                handleTokenResults(bean);
            }
            
            @Override
            protected String setTag() {
                return context.toString();
            }
            
            /**
             *  token列表请求失败
             *  1.已跳过绑定提示时，进入账号列表界面
             *  2.否则使用列表中第一个账号的token登录
             * @param errorCode
             * @param errorMsg
             */
            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error("checkTokenList error code=" + errorCode + " errorMsg=" + errorMsg);
                // When the server check itself fails, no row is deleted. With the bind prompt
                // skipped the user picks from the list; otherwise the first stored account's token
                // is tried as stored. accounts is non-empty here because this method is reached
                // only from the non-empty branch, so get(0) has an element.
                if (SessionCache.getInstance().isGuestBindPromptSkipped()) {
                    startTokenLoginPage(context);
                } else {
                    loginWithToken(context, accounts.get(0).getToken(), accounts.get(0).getUid(), accounts.get(0).getType());
                }
            }
            
            protected void handleTokenResults(TokenResults bean) {
                // A null or empty status list gives no way to choose an account, so the
                // account-list page opens and the method returns before any deletion.
                if (bean == null
                        || bean.getUserTokenList() == null
                        || bean.getUserTokenList().isEmpty()) {
                    //应该不会出现此情况
                    startTokenLoginPage(context);
                    Logger2.warn("should not happen checkTokenList data is empty");
                    return;
                }
                
                List<TokenResults.TokenStatus> all = bean.getUserTokenList();
                List<TokenResults.TokenStatus> normal = new ArrayList<>();
                // Each expired status deletes its row from the local database by user id, and
                // unexpired ones are kept in normal in server order. Example: statuses A expired,
                // B live, C live delete A and leave [B, C].
                for (TokenResults.TokenStatus status : all) {
                    if (status.isExpire()) {
                        Logger2.info("token expire delete it:" + status.getUserId());
                        //本地移除，死的token
                        AccountDatabase.getInstance().removeAccountByUid(status.getUserId());
                    } else {
                        normal.add(status);
                    }
                }
                
                //存在token都失效的情况
                if (normal.isEmpty()) {
                    // Every token expired, so nothing can log in silently and the full login page
                    // opens; the deleted rows stay deleted.
                    startLoginPage(context);
                } else {
                    if (SessionCache.getInstance().isGuestBindPromptSkipped()) {
                        startTokenLoginPage(context);
                    } else {
                        // The first live status in server order is used, taking the token, user id
                        // and login type from the server's reply rather than from the local row.
                        TokenResults.TokenStatus status = normal.get(0);
                        loginWithToken(context, status.getToken(), status.getUserId(), status.getLoginType());
                    }
                }
            }
            
        });
        
    }
    
    /**
     * 启动默认的登录方式
     *
     *      1.满足条件时，走ge登录
     *      2.否则  走登录界面
     */
    private static void startDefaultLogin(final Context context) {
        // With no stored account, a session where isPhoneBound is true goes straight to guest
        // auto-login; any other state shows the login UI.
        if (SessionCache.getInstance().isPhoneBound()) {
            guestLogin(context);
        } else {
            //UI界面
            startLoginPage(context);
        }
    }

    /**
     * ge自动登录
     */
    private static void guestLogin(final Context context) {
        ApiServiceManager.autoLogin(context, new ApiCallback<LoginBean>(context) {
            @Override
            protected void onSuccess(LoginBean bean) {
                handleGuestLogin(bean);
            }
            
            @Override
            protected String setTag() {
                return context.toString();
            }
            
            /**
             * 1.ge登录失败,直接切换登录界面
             * @param errorCode
             * @param errorMsg
             */
            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger2.error("---UIObserver---   guestLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // The failure is tracked as a guest login under the user source before falling
                // back to the login page.
                RecordManager.getEventTracker().trackLoginFail("ge", "user", errorCode + ":" + errorMsg);
                startLoginPage(context);
            }
            
            protected void handleGuestLogin(LoginBean bean) {
                RecordManager.getEventTracker().trackLoginSuccess("ge", bean.getUid(), "user");
                // mContext is the context given to the ApiCallback constructor, cast to Activity.
                // A null fragment makes LoginRouter open screens with startActivity, and login
                // type 0 is the value collectDeviceTokens reports as "ge".
                LoginRouter.routeAfterLogin((Activity) mContext, null, bean, 0);
            }
        }, false);
    }

    /**
     * 启动UI的登录界面
     */
    private static void startLoginPage(final Context context) {
        // Opens ActivityLogin hosting the named fragment; null means no fragment arguments.
        context.startActivity(ActivityLogin.getIntent(context, FragmentLogin.class, null));
    }

    /**
     * 启动有账号列表的UI界面
     */
    private static void startTokenLoginPage(final Context context) {
        context.startActivity(ActivityLogin.getIntent(context, FragmentLoginToken.class, null));
    }

    /**
     * 启动token错误界面
     */
    private static void startTokenErrorPage(final Context context, int loginType) {
        Bundle bundle = new Bundle();
        // The type that failed is passed in the login_type extra so the error fragment receives
        // it.
        bundle.putInt("login_type", loginType);
        context.startActivity(ActivityLogin.getIntent(context, FragmentTokenErrorUI.class, bundle));
    }


    /**
     * 使用token直接请求登录
     */
    private static void loginWithToken(final Context context, String token, String uid, final int loginType) {
        ApiServiceManager.loginWithToken(context, token, uid, loginType,
                new ApiCallback<LoginBean>(context) {
                    @Override
                    protected void onSuccess(LoginBean bean) {
                        handleTokenLogin(bean);
                    }
                    
                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }
                    
                    /**
                     * 1. 错误码为20001时,进入token错误界面
                     * 2. 其它情况下,进入账号列表界面
                     * @param errorCode
                     * @param errorMsg
                     */
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        Logger2.error("---UIObserver---   auth tokenLogin fail: code:" + errorCode + "  errorMsg" + errorMsg);
                        
                        // Error 20001 opens the token error page with the login type; any other
                        // code opens the account-list page. The failure is tracked after
                        // navigating in both cases.
                        if (errorCode == 20001) {
                            startTokenErrorPage(context, loginType);
                        } else {
                            startTokenLoginPage(context);
                        }
                        RecordManager.getEventTracker().trackLoginFail(ConvertUtil.getRecordType(loginType), "token", errorCode + ":" + errorMsg);
                    }
                    
                    protected void handleTokenLogin(LoginBean bean) {
                        // Routing happens before the success event is tracked; loginType is the
                        // type the token was tried with, and it also picks the record type.
                        LoginRouter.routeAfterLogin((Activity) mContext, null, bean, loginType);
                        RecordManager.getEventTracker().trackLoginSuccess(ConvertUtil.getRecordType(loginType), bean.getUid(), "token");
                    }
                    
                    
                }, false);
    }

    /**
     * 获取登录账号信息
     */
    public static void fetchDeviceTokens(final Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        String gameId = AppConfig2.getInstance().getAppId();
        
        // Same database query as startStoredLogin, but the result ends in the caller's callback
        // instead of a screen.
        AccountDatabase.getInstance().queryAccounts(gameId, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
                
            }
            
            @Override
            public void onNext(List<AccountInfo> accounts) {
                handleAccounts(accounts);
            }
            
            private void handleAccounts(List<AccountInfo> accounts) {
                Logger2.info("数据库数据：" + accounts.toString());
                collectDeviceTokens(accounts, callback, context);
            }
            
            @Override
            public void onError(Throwable e) {
                //数据库异常
                Logger2.info("---LoginAssistPlatform---getDeviceTokens:" + e.getMessage());
                // A database failure is reported with onGetFail; the network failures below still
                // report onGetSuccess with whatever list has been built.
                callback.onGetFail();
            }
            
            @Override
            public void onComplete() {
            
            }
        });
    }
    
    private static void collectDeviceTokens(List<AccountInfo> accounts, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback, final Context context) {
        // Created empty up front so each error path can hand it back as an empty success result.
        final List<DeviceToken> deviceTokens = new ArrayList<>();
        // With stored accounts the server checks them for expiry; with none, the server is asked
        // for tokens tied to this device id, which are then saved locally.
        if (accounts != null && accounts.size() > 0) {
            ApiServiceManager.getTokenResults(context, ConvertUtil.accountsToJson(accounts), new ResultCallback<TokenResults>(context) {
                @Override
                protected void onSuccess(TokenResults bean) {
                    handleTokenResults(bean);
                }
                
                @Override
                protected String setTag() {
                    return context.toString();
                }
                
                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger2.error("game checkTokenList error code=" + errorCode + " errorMsg=" + errorMsg);
                    callback.onGetSuccess(deviceTokens);
                }
                
                protected void handleTokenResults(TokenResults bean) {
                    // Without statuses nothing is filtered or assembled, so the caller gets an
                    // empty list.
                    if (bean == null
                            || bean.getUserTokenList() == null
                            || bean.getUserTokenList().isEmpty()) {
                        Logger2.warn("---GameObserver---game should not happen checkTokenList data is empty");
                        callback.onGetSuccess(deviceTokens);
                        return;
                    }
                    
                    List<TokenResults.TokenStatus> all = bean.getUserTokenList();
                    // Expired accounts are removed from both the database and the in-memory
                    // accounts list, so the loop below builds tokens only from accounts the server
                    // did not mark expired. A status whose uid is not in the list removes nothing
                    // from it.
                    for (TokenResults.TokenStatus status : all) {
                        if (status.isExpire()) {
                            Logger2.info("---GameObserver---game token expire delete it:" + status.getUserId());
                            //本地移除
                            AccountDatabase.getInstance().removeAccountByUid(status.getUserId());
                            // This mutates the list received from the database query.
                            removeAccountByUid(accounts, status.getUserId());
                        }
                    }
                    
                    //组装数据
                    for (AccountInfo accountInfo : accounts) {
                        DeviceToken deviceToken = new DeviceToken();
                        deviceToken.setUid(accountInfo.getUid());
                        deviceToken.setToken(accountInfo.getToken());
                        deviceToken.setLastLoginTime(accountInfo.getLastLoginTime());
                        deviceToken.setLoginCount(accountInfo.getLoginCount());
                        // Null names and avatars are reported as empty strings.
                        deviceToken.setUsername(accountInfo.getName() == null ? "" : accountInfo.getName());
                        deviceToken.setAvatar(accountInfo.getAvatar() == null ? "" : accountInfo.getAvatar());
                        // Stored type 0 is reported as "ge" with an empty third type; any other
                        // type is reported as "third" with the name ConvertUtil gives that type.
                        if (accountInfo.getType() == 0) {
                            deviceToken.setType("ge");
                            deviceToken.setThirdType("");
                        } else {
                            deviceToken.setType("third");
                            deviceToken.setThirdType(ConvertUtil.getLoginType(accountInfo.getType()));
                        }
                        
                        deviceTokens.add(deviceToken);
                    }
                    
                    callback.onGetSuccess(deviceTokens);
                }
                
            });
            
        } else {
            ApiServiceManager.getTokenList(context, GlobalDeviceUtil.getCoreDeviceId(context), new ResultCallback<TokenList>(context) {
                @Override
                protected void onSuccess(TokenList bean) {
                    handleTokenList(bean);
                }
                
                @Override
                protected String setTag() {
                    return context.toString();
                }
                
                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger2.error("---GameObserver---gameHandleDbInfo code = " + errorCode + " errorMsg = " + errorMsg);
                    callback.onGetSuccess(deviceTokens);
                }
                
                protected void handleTokenList(TokenList bean) {
                    // A null body or token list skips saving and returns an empty list; otherwise
                    // the server tokens are saved to the database and converted in the same order.
                    if (null != bean && bean.getTokens() != null) {
                        //存入数据库
                        AccountDatabase.getInstance().saveTokens(bean);
                        //返回
                        List<TokenList.Token> serverTokens = bean.getTokens();
                        for (TokenList.Token token : serverTokens) {
                            DeviceToken deviceToken = token.toDeviceToken();
                            deviceTokens.add(deviceToken);
                        }
                    }
                    callback.onGetSuccess(deviceTokens);
                }
                
            });
        }
    }
    
    /**
     * Uses an iterator so entries can be removed during traversal without
     * ConcurrentModificationException. Every entry with a matching uid is removed, not just the
     * first, and each entry's uid must be non-null because equals is called on it.
     */
    private static void removeAccountByUid(List<AccountInfo> accounts, String uid) {
        Iterator<AccountInfo> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            AccountInfo accountInfo = iterator.next();
            if (accountInfo.getUid().equals(uid)) {
                iterator.remove();
            }
        }
    }
    
    
    /**
     * 同意或不同意协议
     *
     * 游戏调用 后台请求
     */
    public static void acceptLegalTerms(final Context context, FragmentLegalTerms.LegalTermsCallback callback) {
        // The callback is stored in SessionCache before the request starts, so it is already in
        // place when the privacy-state result arrives.
        SessionCache.getInstance().setLegalTermsCallback(callback);
        ApiServiceManager.getPrivacyState(context, new LegalTermsObserver(context));
    }
    
}
