/*
 * Static entry points that the game calls for account work: guest, token, phone, third-party and
 * share-code login; third-party bind, unbind and checks; account and guest deletion; share codes;
 * QR scanning; and activation codes. Every method first passes ConfigChecker.checkInitCalled, and
 * some also pass a ClickUtil.isFastClick guard; when a guard fails, the method returns without
 * invoking any callback. Many methods then record the call through RecordManager's API recorder.
 * Work goes either to ApiServiceManager with a result callback or to a screen opened through
 * LoginLauncher or an activity intent. SessionCache is the shared state: login methods tag it with
 * a device code before the request, post-login methods read its UserInfo, and cached ThirdInfo
 * lets a call skip the third-party UI.
 */
package com.wellevia.global.core.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.cdk.analytics.CdkAnalytics;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.observer.BindThirdCallback;
import com.wellevia.global.core.observer.CheckThirdUserCallback;
import com.wellevia.global.core.observer.DeleteAccountCallback;
import com.wellevia.global.core.observer.GuestLoginCallback;
import com.wellevia.global.core.observer.LoginCallback;
import com.wellevia.global.core.observer.NewGuestLoginCallback;
import com.wellevia.global.core.observer.ShareCodeLoginCallback;
import com.wellevia.global.core.observer.ThirdLoginCallback;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.login.LoginFlow;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.FragmentQrScan;
import com.wellevia.global.core.ui.FragmentTitleWebView;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class GameAccountApi {
	
	/**
	 * Only the init check can stop this method; after it, three recorder calls run, and
	 * LoginFlow.fetchDeviceTokens delivers the tokens through the given callback.
	 */
	public static void getDeviceTokens(Context context, IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
		// This check only logs an error and does not return, so execution continues whether or not
		// auto-login is set.
		if (!SessionCache.getInstance().isAutoLogin()) {
			Logger2.error("---GamePlatform---getDeviceTokens must call after init finished");
		}

		if (!ConfigChecker.checkInitCalled(context, "getDeviceTokens")) {
			return;
		}
			
		RecordManager.getApiRecorder().recordGetDeviceTokens();
		RecordManager.getApiRecorder().recordDeviceInfo();
		RecordManager.getDeviceRecorder().recordDeviceTokens();

		LoginFlow.fetchDeviceTokens(context, callback);
	}

	
	/**
	 * Guest login through ApiServiceManager.autoLogin, with GuestLoginCallback handling success. A
	 * failure shows a retry dialog instead of reporting back to the game.
	 */
	public static void guestLoginByGame(Context context, boolean isNeedCall) {
		if (!ConfigChecker.checkInitCalled(context, "guestLoginByGame")) {
			return;
		}

		if (isNeedCall) {
			RecordManager.getApiRecorder().recordGuestLoginByGame();
		}
		// The device code is set before the request so that later handlers can read which login
		// path is running; loginByGame's failure handler, for example, passes it to onLoginFail.
		SessionCache.getInstance().setDeviceCode("guest");
		ApiServiceManager.autoLogin(context, new GuestLoginCallback(context, new IGlobalSdkAPICallback.IFailureCallback() {
			@Override
			public void onFail3(int code, String errorMsg) {
				AlertDialogUtil.showRetryDialog(context, code, errorMsg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The retry passes isNeedCall false, so a retried attempt is not recorded
						// again. Each failed retry opens another dialog, so retries continue until
						// one succeeds.
						guestLoginByGame(context, false);
					}
				});
			}
		}), false);
	}
	
	/**
	 * Token login for an account the game already holds. On failure there is no retry dialog: the
	 * registered session login listener, if any, gets the error with the current device code, and
	 * the locally stored account for this openid is removed.
	 */
	public static void loginByGame(Context context, final String openid, final String accessToken, String accountType, boolean isNeedCall) {
		if (!ConfigChecker.checkInitCalled(context, "loginByGame", openid, accessToken, accountType, isNeedCall)) {
			return;
		}

		if (isNeedCall) {
			RecordManager.getApiRecorder().recordLoginByGame();
		}
		// The same converted server type goes to both the request and LoginCallback, so the two
		// always agree.
		int serverType = ConvertUtil.clientToServer(accountType);
		
		SessionCache.getInstance().setDeviceCode("token");
		ApiServiceManager.loginWithToken(context, accessToken, openid, serverType,
				new LoginCallback(context, serverType, new IGlobalSdkAPICallback.IFailureCallback() {
					@Override
					public void onFail3(int code, String errorMsg) {
						if (SessionCache.getInstance().getLoginCallback() != null) {
							SessionCache.getInstance().getLoginCallback().onLoginFail(code, errorMsg, SessionCache.getInstance().getDeviceCode());
						}
						// The openid is used as the uid key, so a failed token login deletes that
						// saved account from AccountDatabase.
						AccountDatabase.getInstance().removeAccountByUid(openid);
					}
				}), false);
	}
	
	/**
	 * Refreshes a saved guest session from a uid and token. Unlike the other login paths, it
	 * leaves the session device code unchanged. Failures use the same retry dialog as guest login,
	 * and the retry reuses the captured uid, token and callback.
	 */
	public static void newGuestLoginByGame(Context context, final String uid, final String token, boolean isNeedCall, final IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
		if (!ConfigChecker.checkInitCalled(context, "newGuestLoginByGame", uid, token, isNeedCall)) {
			return;
		}

		if (isNeedCall) {
			RecordManager.getApiRecorder().recordNewGuestLoginByGame();
		}

		ApiServiceManager.refreshLogin(context, token, uid, new NewGuestLoginCallback(context, callback, new IGlobalSdkAPICallback.IFailureCallback() {

				@Override
				public void onFail3(int code, String errorMsg) {
					AlertDialogUtil.showRetryDialog(context, code, errorMsg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The retry passes false, so it is not recorded again, matching
							// guestLoginByGame.
							newGuestLoginByGame(context, uid, token, false, callback);
						}
					});
				}
			}));
	}
	
	/**
	 * Opens the phone login screen without recording the call. A successful result goes through
	 * three checks in order. A bean with clientDeleted 1 goes to account recovery even if it also
	 * has privacy content. Otherwise, non-empty privacy content goes to the migration agreement.
	 * Otherwise login finishes.
	 */
	public static void loginByMobilePhone(final Context context) {
		if (!ConfigChecker.checkInitCalled(context, "loginByMobilePhone")) {
			return;
		}

		SessionCache.getInstance().setDeviceCode("phone");
		LoginLauncher.startPhoneLogin(context, new FragmentPhone.PhoneResultListener() {
			@Override
			public void onCancel() {
				Logger2.info("---GamePlatform---loginByMobilePhone onCancel");
				// A cancel reaches the game only when a login listener is registered in
				// SessionCache; otherwise it is only logged.
				if (SessionCache.getInstance().getLoginCallback() != null) {
					SessionCache.getInstance().getLoginCallback().onLoginCancel();
				}
			}

			@Override
			public void onSuccess(LoginBean loginBean) {
				Logger2.info("---GamePlatform---loginByMobilePhone onSuccess");
				if (loginBean.getClientDeleted() == 1) {
					LoginRouter.showAccountRecovery(context, loginBean);
				} else if (!TextUtils.isEmpty(loginBean.getUserPrivacyContent())) {
					LoginRouter.showMigrationAgreement(context, loginBean);
				} else {
					LoginRouter.finishLogin(context, loginBean);
				}
			}
		});
	}
	
	/**
	 * Opens the phone registration screen to attach a phone to the current account. The callback
	 * is used without a null check, so it must not be null.
	 */
	public static void bindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
		if (!ConfigChecker.checkInitCalled(context, "bindMobilePhone")) {
			return;
		}

		LoginLauncher.startPhoneRegister(context, new FragmentPhone.PhoneResultListener() {
			@Override
			public void onSuccess(LoginBean loginBean) {
				Logger2.info("---GamePlatform---bindMobilePhone onSuccess");
				// The bean is applied to the session and persisted before the callback fires, so
				// the uid and token read from SessionCache on the next lines are the updated ones.
				SessionCache.getInstance().applyLoginBean(loginBean);
				AccountDatabase.getInstance().updateLogin(loginBean);
				callback.onBindSuccess(SessionCache.getInstance().getUserInfo().getUid(), SessionCache.getInstance().getUserInfo().getToken());
			}

			@Override
			public void onCancel() {
				Logger2.info("---GamePlatform---bindMobilePhone onCancel");
				// Cancelling the screen is reported as bind failure 101 with the key
				// "third_auth_cancel".
				callback.onBindFail(101, "third_auth_cancel");
			}
		});
	}
	
	/**
	 * Recorded on every call that passes the guards, whatever isNeedCall is. The UI is skipped
	 * only when isNeedCall is false and the cached ThirdInfo has the same client type string. With
	 * isNeedCall true, the third-party login screen always opens, even when a matching ThirdInfo
	 * is cached.
	 */
	public static void thirdLoginByGame(Context context, String thirdPartyType, boolean isNeedCall) {
		if (ClickUtil.isFastClick("thirdLoginByGame")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "thirdLoginByGame", thirdPartyType, isNeedCall)) {
			return;
		}

		RecordManager.getApiRecorder().recordThirdLoginByGame();

		int serverType = ConvertUtil.clientToServer(thirdPartyType);
		SessionCache.getInstance().setDeviceCode("third");

		if (!isNeedCall && SessionCache.getInstance().getThirdInfo() != null
				&& SessionCache.getInstance().getThirdInfo().getThirdType().equals(thirdPartyType)) {
			// 第三方帐号存在，直接登录
			ThirdInfo thirdInfo = SessionCache.getInstance().getThirdInfo();
			// The cached type equals thirdPartyType here, so both clientToServer calls give the
			// same value as serverType.
			ApiServiceManager.thirdPartyLogin(context,
					ConvertUtil.clientToServer(thirdInfo.getThirdType()),
					thirdInfo, new ThirdLoginCallback(context, ConvertUtil.clientToServer(thirdPartyType)));
		} else {
			LoginLauncher.loginThird(context, serverType);
		}
	}
	
	/**
	 * Binds a third-party account to the game's guest credentials. This follows the same
	 * cached-ThirdInfo shortcut as thirdLoginByGame: guestBindThirdParty is called directly with
	 * the cached info, or else the bind screen opens. The device code is not changed.
	 */
	public static void bindThirdByGame(Context context, String openid, String accessToken, String thirdPartyType, boolean isNeedCall, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
		if (ClickUtil.isFastClick("bindThirdByGame")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "bindThirdByGame", openid, accessToken, thirdPartyType, isNeedCall)) {
			return;
		}

		RecordManager.getApiRecorder().recordBindThirdByGame();

		int serverType = ConvertUtil.clientToServer(thirdPartyType);

		if (!isNeedCall && SessionCache.getInstance().getThirdInfo() != null
				&& SessionCache.getInstance().getThirdInfo().getThirdType().equals(thirdPartyType)) {
			// 第三方帐号存在，直接绑定
			ThirdInfo thirdInfo = SessionCache.getInstance().getThirdInfo();
			ApiServiceManager.guestBindThirdParty(context, accessToken, openid,
					ConvertUtil.clientToServer(thirdInfo.getThirdType()),
					thirdInfo, new BindThirdCallback(context, callback));
		} else {
			LoginLauncher.bindThirdAccount(context, serverType, accessToken, openid, callback);
		}
	}
	
	/**
	 * Needs both the init check and checkUnbindSupported to pass. The unbind runs as
	 * thirdLoginWithToken. On success, the returned bean replaces the session and the stored
	 * account, and the callback gets that bean's uid and token. On error, the status and message
	 * pass through unchanged.
	 */
	public static void unBindThirdByGame(final Context context, String openid, String accessToken, String thirdPartyType, final IGlobalSdkAPICallback.IThirdUnBindCallback callback) {
		if (ClickUtil.isFastClick("unBindThirdByGame")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "unBindThirdByGame", openid, accessToken, thirdPartyType)) {
			return;
		}

		if (!ConfigChecker.checkUnbindSupported(context)) {
			return;
		}

		RecordManager.getApiRecorder().recordUnBindThirdByGame(openid, GlobalDeviceUtil.getCoreDeviceId(context), thirdPartyType);
		ApiServiceManager.thirdLoginWithToken(context,  ConvertUtil.clientToServer(thirdPartyType), accessToken, openid, new ResultCallback<LoginBean>(context) {
			@Override
			protected String setTag() {
				// The request tag is the caller's context string, the same pattern every
				// ResultCallback in this class uses.
				return context.toString();
			}

			@Override
			protected void onSuccess(LoginBean loginBean) {
				Logger2.info("---GameObserver---unBindThirdByGame thirdUnbind onSuccess : "+ loginBean.toString());
				SessionCache.getInstance().applyLoginBean(loginBean);
				AccountDatabase.getInstance().updateLogin(loginBean);
				callback.onUnBindSuccess(loginBean.getUid(), loginBean.getToken());
			}

			@Override
			protected void onError(int statusCode, String errorMsg) {
				Logger2.error("---GameObserver---unBindThirdByGame thirdUnbind errorMsg : "+ errorMsg);
				callback.onUnBindFail(statusCode, errorMsg);
			}
		});
	}

	/**
	 * Asks the server to confirm deletion of the given account. Local state changes only if the
	 * current session user is a guest, meaning its type is the string "0". In that case, the
	 * stored account is removed and the session is cleared. Any other session, or no session, is
	 * left untouched.
	 */
	public static void deleteGuestToUnBind(final Context context, final String openid, String accessToken, final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
		if (ClickUtil.isFastClick("deleteGuestToUnBind")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "deleteGuestToUnBind", openid, accessToken)) {
			return;
		}

		if (!ConfigChecker.checkUnbindSupported(context)) {
			return;
		}

		RecordManager.getApiRecorder().recordDeleteGuestToUnBind(openid, GlobalDeviceUtil.getCoreDeviceId(context));
		ApiServiceManager.confirmAccountDeletion(context, openid, accessToken, new ResultCallback<Object>(context) {
			@Override
			protected String setTag() {
				return context.toString();
			}

			@Override
			protected void onSuccess(Object data) {
				Logger2.info("---GameObserver---deleteGuestToUnBind deleteGuest success : "+data.toString());

				// The session user may be null, for example when nobody is logged in; then the
				// deletion still succeeds but no local cleanup happens.
				UserInfo userInfo = SessionCache.getInstance().getUserInfo();

				// guest 自己刪除自己 僅根據SessionCache判断是guest
				if (userInfo != null && String.valueOf(0).equals(userInfo.getType())) {
					Logger2.info("---GameObserver---deleteGuestToUnBind logout cause guest delete itself");
					AccountDatabase.getInstance().removeAccountByUid(userInfo.getUid());
					SessionCache.getInstance().clearForLogout();
				}

				// Success is reported after the cleanup, so a caller that reads SessionCache in
				// onSuccess already sees the logged-out state.
				callback.onSuccess(data);
			}

			@Override
			protected void onError(int status, String errorMsg) {
				Logger2.error("---GameObserver---deleteGuestToUnBind deleteGuest onError : "+ errorMsg);
				callback.onFail(status, errorMsg);
			}
		});
	}

	/**
	 * The call is recorded before the login check, so a call made without a logged-in user is
	 * still recorded, only logs at info level, and never invokes the callback.
	 */
	public static void checkThirdUserByGame(Context context, String thirdPartyType, boolean isNeedCall, final IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
		if (ClickUtil.isFastClick("checkThirdUserByGame")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "checkThirdUserByGame", thirdPartyType, isNeedCall)) {
			return;
		}

		RecordManager.getApiRecorder().recordCheckThirdUserByGame();

		if (SessionCache.getInstance().getUserInfo() == null) {
			Logger2.info("---GamePlatform---checkThirdUserByGame must call after login");
			return;
		}

		int serverType = ConvertUtil.clientToServer(thirdPartyType);
		
		if (!isNeedCall && SessionCache.getInstance().getThirdInfo() != null
				&& SessionCache.getInstance().getThirdInfo().getThirdType().equals(thirdPartyType)) {
			ThirdInfo thirdInfo = SessionCache.getInstance().getThirdInfo();
			// The shortcut path binds the cached ThirdInfo to the current user's token and lets
			// CheckThirdUserCallback report the result. Otherwise, LoginLauncher.checkThirdUser
			// opens the UI with the same callback.
			ApiServiceManager.bindThirdParty(context,
					ConvertUtil.clientToServer(thirdInfo.getThirdType()),
					SessionCache.getInstance().getUserInfo().getToken(),
					thirdInfo, new CheckThirdUserCallback(context, callback));
		} else {
			LoginLauncher.checkThirdUser(context, serverType, callback);
		}
	}
	
	/**
	 * The terms page opens only once a login session secret exists. Without one, the method shows
	 * a localized warning toast and opens nothing.
	 */
	public static void openTermsByGame(Context context) {
		if (ClickUtil.isFastClick("openTermsByGame")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "openTermsByGame")) {
			return;
		}

		RecordManager.getApiRecorder().recordOpenTermsByGame();
		
		if (!TextUtils.isEmpty(SessionCache.getInstance().getLoginSessionSecret())) {
			Bundle extras = new Bundle();
			// The show-type extra selects what FragmentTitleWebView displays inside ActivityLogin.
			extras.putInt("webview_show_type", 1002);
			context.startActivity(ActivityLogin.getIntent(context, FragmentTitleWebView.class, extras));
		} else {
			// The hint string is resolved against a context built for the app locale from
			// LanguageUtil, not against the caller's context directly.
			ToastUtil.show(ResourceUtil.getString(LanguageUtil.createLocalizedContext(context, LanguageUtil.getAppLocale(context)), "global_lib_warm_prompt_hint"));
		}
	}
	
	/**
	 * The guard keys use "openPPTipsByGame", not the method name. Only agreement is forwarded:
	 * FragmentLegalTerms.LegalTermsCallback offers only onAgreed here, so no other outcome reaches
	 * the caller from this method.
	 */
	public static void openPrivacyTipsByGame(Context context, final IGlobalSdkAPICallback.IPrivacyCallback callback) {
		if (ClickUtil.isFastClick("openPPTipsByGame")) {
			return;
		}

		if (!ConfigChecker.checkInitCalled(context, "openPPTipsByGame")) {
			return;
		}

		RecordManager.getApiRecorder().recordOpenPPTipsByGame();

		LoginFlow.acceptLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
			@Override
			public void onAgreed() {
				callback.onAgree();
			}
		});
	}
	
	/**
	 * There is no fast-click guard and no recording. The method requires a logged-in user, and
	 * without one it only logs, never invoking the callback. It sends the uid, token and core
	 * device id through ApiServiceManager.bindDeviceNdid, and DeleteAccountCallback reports the
	 * result.
	 */
	public static void deleteAccountByGame(final Context context, final IGlobalSdkAPICallback.IDelAccountCallback callback) {
		if (!ConfigChecker.checkInitCalled(
				context, "deleteAccountByGame")) {
			return;
		}

		UserInfo userInfo = SessionCache.getInstance().getUserInfo();
		if (userInfo == null) {
			Logger2.error("---GamePlatform---deleteAccountByGame must call after login");
			return;
		}

		ApiServiceManager.bindDeviceNdid(context, userInfo.getUid(), userInfo.getToken(),
				GlobalDeviceUtil.getCoreDeviceId(context), new DeleteAccountCallback(context, callback));
	}

	/**
	 * Needs a logged-in session. A non-null ShareCode is recorded with its code and image URL and
	 * returned. A null one is reported as failure -1 "network error" without being recorded. A
	 * server error is recorded with empty strings and passed through.
	 */
	public static void createShareCode(Context context, String serverId, String role, final IGlobalSdkAPICallback.IGenerateShareCodeCallback callback) {
		if (!ConfigChecker.checkInitCalled(context, "createShareCode", serverId, role)) {
			return;
		}

		final UserInfo userInfo = SessionCache.getInstance().getUserInfo();
		if (userInfo == null) {
			Logger2.error("---GamePlatform---generateShareCode must call after login");
			return;
		}

		ApiServiceManager.createShareCode(context, userInfo.getUid(),
				userInfo.getToken(), serverId, role, new ResultCallback<ShareCode>(context) {
			@Override
			protected String setTag() {
				return context.toString();
			}

			@Override
			protected void onSuccess(ShareCode shareCode) {
				handleShareCode(shareCode);
			}

			@Override
			protected void onError(int status, String errorMsg) {
				RecordManager.getApiRecorder().recordCreateShareCode("", "");
				callback.onFail(status, errorMsg);
			}

			protected void handleShareCode(ShareCode shareCode) {
				if (shareCode != null) {
					RecordManager.getApiRecorder().recordCreateShareCode(shareCode.getShareCode(), shareCode.getImageUrl());
					callback.onSuccess(shareCode);
				} else {
					callback.onFail(-1, "network error");
				}
			}
		});
	}

	/**
	 * Same shape as createShareCode, but every recording also carries the uid. The null-bean case
	 * is recorded with empty strings too before failing with -1.
	 */
	public static void getShareCode(Context context, final IGlobalSdkAPICallback.IGetShareCodeCallback callback) {
		if (!ConfigChecker.checkInitCalled(context, "getShareCode")) {
			return;
		}

		final UserInfo userInfo = SessionCache.getInstance().getUserInfo();
		if (userInfo == null) {
			Logger2.error("---GamePlatform---generateShareCode must call after login");
			return;
		}

		ApiServiceManager.getShareCode(context, userInfo.getUid(),
				userInfo.getToken(), new ResultCallback<ShareCode>(context) {
			@Override
			protected String setTag() {
				return context.toString();
			}

			@Override
			protected void onSuccess(ShareCode shareCode) {
				handleShareCode(shareCode);
			}

			@Override
			protected void onError(int status, String errorMsg) {
				RecordManager.getApiRecorder().recordGetShareCode(userInfo.getUid(), "", "");
				callback.onFail(status, errorMsg);
			}

			protected void handleShareCode(ShareCode shareCode) {
				if (shareCode != null) {
					RecordManager.getApiRecorder().recordGetShareCode(userInfo.getUid(), shareCode.getShareCode(), shareCode.getImageUrl());
					callback.onSuccess(shareCode);
				} else {
					RecordManager.getApiRecorder().recordGetShareCode(userInfo.getUid(), "", "");
					callback.onFail(-1, "network error");
				}
			}
		});
	}

	/**
	 * Needs no existing session. The call is tagged "share" before the request, and
	 * ShareCodeLoginCallback handles both outcomes.
	 */
	public static void loginByShareCode(final Context context, String shareCodeStr) {
		if (!ConfigChecker.checkInitCalled(context, "loginByShareCode", shareCodeStr)) {
			return;
		}
		
		RecordManager.getApiRecorder().recordLoginByShareCode();

		SessionCache.getInstance().setDeviceCode("share");
		ApiServiceManager.loginByShareCode(context, shareCodeStr, new ShareCodeLoginCallback(context));
	}
	
	/**
	 * 扫码入口api
	 */
	public static void scanQrCode(final Context context, final IGlobalSdkAPICallback.IQrScanResultCallback callback) {
		// The context is cast to Activity, so a non-Activity context throws ClassCastException.
		// The rationale text is resolved against a context built for the app locale.
		if (!ConfigChecker.checkInitCalled(context, "scanQRCode")) {
			return;
		}

		// Only the camera permission is requested; LinkedHashMap keeps each permission paired with
		// its rationale in insertion order.
		LinkedHashMap<String, String> permissionReasonWrapper = new LinkedHashMap<String, String>();
		Context extraContext = LanguageUtil.createLocalizedContext(context, LanguageUtil.getAppLocale(context));
		permissionReasonWrapper.put(Manifest.permission.CAMERA, ResourceUtil.getString(extraContext, "global_lib_scan_camera"));
		// Filled in a fixed order: permission prompt, retry prompt, then denied prompt.
		String[] extraStrings = new String[3];
		extraStrings[0] = ResourceUtil.getString(extraContext, "global_lib_scan_permission");
		extraStrings[1] = ResourceUtil.getString(extraContext, "global_lib_scan_permission_retry");
		extraStrings[2] = ResourceUtil.getString(extraContext, "global_lib_scan_permission_denied");
		PermissionRequester2.request((Activity) context, true, extraStrings, permissionReasonWrapper, new PermissionRequester2.PermissionResultListener() {
			@Override
			public void onPermissionResult(List<String> successPermissions, List<String> failurePermissions, List<String> hasFailedPermissions) {
				// Only one permission is requested, so a count above zero means the camera was
				// granted.
				int count = successPermissions.size();
				if (count > 0) {
					// The callback is stored in SessionCache, not in the Intent extras, before the
					// transparent scan screen starts.
					SessionCache.getInstance().setQrScanCallback(callback);
					Bundle extras = new Bundle();
					extras.putBoolean("activity_phone_transparent_key", true);
					Intent intent = ActivityPhone.getIntent(context, FragmentQrScan.class, extras);
					context.startActivity(intent);
				} else {
					// Denial is reported as failure 501.
					callback.onFail(501, "No camera permission");
				}
			}
		});
	}
	
	/**
	 * Requires login and calls resetAccountState with the user's uid and token. In both outcomes,
	 * the game callback fires first and the result is recorded afterwards, as "success" or
	 * "failed".
	 */
	public static void invalidateShareCode(Context context, final IGlobalSdkAPICallback.IDisableShareCodeCallback callback) {
		if (!ConfigChecker.checkInitCalled(context, "invalidateShareCode")) {
			return;
		}

		final UserInfo userInfo = SessionCache.getInstance().getUserInfo();
		if (userInfo == null) {
			Logger2.error("---GamePlatform---generateShareCode must call after login");
			return;
		}

		ApiServiceManager.resetAccountState(context, userInfo.getUid(), userInfo.getToken(),
				new ResultCallback<Object>(context) {
					@Override
					protected String setTag() {
						return context.toString();
					}

					@Override
					protected void onSuccess(Object data) {
						callback.onSuccess();
						RecordManager.getApiRecorder().recordInvalidateShareCode("success");
					}

					@Override
					protected void onError(int status, String errorMsg) {
						callback.onFail(status, errorMsg);
						RecordManager.getApiRecorder().recordInvalidateShareCode("failed");
					}
				});
	}

	/**
	 * Checks an activation code with activateKg, passing false, for the logged-in user. A null
	 * callback is allowed: results are then only logged as warnings.
	 */
	public static void activeNoUICheckUser(Context context, String cdk, final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback) {

		if (!ConfigChecker.checkInitCalled(context, "activeNoUICheckUser", cdk)) {
			return;
		}

		final UserInfo userInfo = SessionCache.getInstance().getUserInfo();
		if (userInfo == null) {
			Logger2.error("---GamePlatform---activeNoUICheckUser must call after login");
			return;
		}

		ApiServiceManager.activateKg(context, userInfo.getUid(), userInfo.getToken(), cdk, false,
				new ResultCallback<ActivateCodeKg>(context) {
					@Override
					protected String setTag() {
						return mContext.toString();
					}

					@Override
					protected void onSuccess(ActivateCodeKg result) {
						handleResult(result);
					}

					@Override
					protected void onError(int status, String errorMsg) {
						// Status -1 has its server message replaced by the localized
						// "global_cdk_timeout" string before it is logged and reported.
						if (status == -1) {
							errorMsg = ResourceUtil.getString(mContext, "global_cdk_timeout");
						}
						Logger2.info("---GameObserver---activeNoUICheckUser onError code=" + status + " errorMsg=" + errorMsg);
						if (callback != null) {
							callback.onFail(status, errorMsg);
						} else {
							Logger2.warn("---GameObserver---activeNoUICheckUser onError no callback");
						}
					}

					protected void handleResult(ActivateCodeKg result) {
						Logger2.info("---GameObserver---activeNoUICheckUser onSuccess result=" + result.toString());
						if (callback != null) {
							// Kg 1 with openType 2 is reported as 2; every other result reports kg
							// as it is. Examples: kg 1 and openType 2 give 2, kg 1 and openType 1
							// give 1, and kg 0 gives 0.
							if (result.getKg() == 1 && result.getOpenType() == 2) {
								callback.onSuccess(2);
							} else {
								callback.onSuccess(result.getKg());
							}
						} else {
							Logger2.warn("---GameObserver---activeNoUICheckUser onSuccess no callback");
						}
					}
				});
	}

	/**
	 * Redeems an activation code with activateCode, passing false, for the logged-in user. The uid
	 * is captured once, so the analytics reports and the request all use the same value. A null
	 * callback is tolerated and only logged.
	 */
	public static void activeNoUIUserActivate(Activity context, String cdk, final IGlobalSdkAPICallback.IActivateCodeCallback callback) {

		if (!ConfigChecker.checkInitCalled(context, "activeNoUIUserActivate", cdk)) {
			return;
		}

		final UserInfo userInfo = SessionCache.getInstance().getUserInfo();
		if (userInfo == null) {
			Logger2.error("---GamePlatform---activeNoUIUserActivate must call after login");
			return;
		}

		final String uid = userInfo.getUid();
		
		ApiServiceManager.activateCode(context, uid, userInfo.getToken(), cdk, false,
				new ResultCallback<ActivateCodeResultBean>(context) {
					@Override
					protected String setTag() {
						return mContext.toString();
					}

					@Override
					protected void onSuccess(ActivateCodeResultBean result) {
						handleResult(result);
					}

					@Override
					protected void onError(int status, String errorMsg) {
						// A timeout (-1) only swaps in the localized message. Any other error is
						// first reported to CdkAnalytics with the server's original message.
						if (status == -1) {
							errorMsg = ResourceUtil.getString(mContext, "global_cdk_timeout");
						} else {
							CdkAnalytics.getInstance().reportVerifyFail(mContext, uid, cdk, errorMsg);
						}
						Logger2.info("---GameObserver---activeNoUIUserActivate onError code=" + status + " errorMsg=" + errorMsg);
						if (callback != null) {
							callback.onFail(status, errorMsg);
						} else {
							Logger2.warn("---GameObserver---activeNoUIUserActivate onError no callback");
						}
					}

					protected void handleResult(ActivateCodeResultBean result) {
						Logger2.info("---GameObserver---activeNoUIUserActivate onSuccess data=" + result.toString());
						// The verify-success report is sent before the callback's finish, and it
						// is sent even when no callback was given.
						CdkAnalytics.getInstance().reportVerifySuccess(mContext, uid, cdk);
						if (callback != null) {
							callback.finish();
						} else {
							Logger2.warn("---GameObserver---activeNoUIUserActivate onSuccess no callback");
						}
					}
				});
	}
}
