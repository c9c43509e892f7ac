/*
 * Implements the moment service on top of MomentApi and the MomentSession singleton. Every
 * operation first checks the session state: config present, then login info and user info present,
 * then role info present. Missing pieces become failure codes 1000, 1001 or 1053. A successful
 * login stores the user info and uid/token pair in the session. Later publish and user-info calls
 * read that pair, and when it is absent they first log in with the uid and token held in the role
 * info.
 */
package com.wellevia.activity.moment.session;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.LoginInfo2;
import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentPublish;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.api.MomentApi;
import com.wellevia.activity.utils.Logger;

public class MomentServiceImpl implements MomentService {

	/**
	 * The author id is the session user's id turned into a string, so a user info must already be
	 * stored.
	 */
	private void publishWithSession(String uid, String token, MomentEntity momentEntity,
			final IGameMomentCallback.PublishCallback callback) {
		MomentApi.publishMoment(uid, token, (MomentSession.getInstance().getUserInfo().getId() + ""), momentEntity,
				new MomentCallback<MomentPublish>() {
					@Override
					public void onSuccess(MomentPublish result) {
						callback.success(result);
					}

					@Override
					public void onFailure(int code, String message) {
						callback.fail(code, message);
					}
				});
	}

	/**
	 * Both values are written together by login's success callback, so this is true only after at
	 * least one successful login.
	 */
	private boolean hasUserSession() {
		MomentUserInfo currentUserInfo = MomentSession.getInstance().getUserInfo();
		LoginInfo2 loginInfo2 = MomentSession.getInstance().getLoginInfo();
		return currentUserInfo != null && loginInfo2 != null;
	}

	private boolean isInitialized() {
		return MomentSession.getInstance().getConfig() != null;
	}

	/**
	 * Returns a clone rather than the cached object, so callers cannot alter session state through
	 * it. It returns null when the SDK is not initialised, when no one is logged in, or when
	 * cloning fails.
	 */
	@Override
	public MomentUserInfo getUserInfo(final Context context) {
		if (!isInitialized()) {
			return null;
		}
		if (!hasUserSession()) {
			return null;
		}
		MomentUserInfo momentUserInfo = MomentSession.getInstance().getUserInfo();
		try {
			MomentUserInfo result = (MomentUserInfo) momentUserInfo.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			Logger.e("getUserInfo cloneNotSupportedException : " + e.getMessage());
		} catch (Exception e) {
			Logger.e("getUserInfo Exception : ", e);
		}
		return null;
	}

	@Override
	public void getUserInfo(final Context context, final IGameMomentCallback.UserInfoCallback callback) {
		if (callback == null) {
			return;
		}
		MomentUserInfo currentUserInfo = null;
		try {
			currentUserInfo = MomentSession.getInstance().getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currentUserInfo != null) {
			callback.onResult(currentUserInfo);
		} else {
			final GameRoleInfo gameRoleInfo = MomentSession.getInstance().getRoleInfo();
			if (gameRoleInfo == null) {
				callback.fail(1053, "please setGameRoleInfo first!");
				Logger.e(
						"getUserInfo" + ": please set GameUserInfo first");
			} else {
				//先登录一遍
				login(context, gameRoleInfo.getUid(), gameRoleInfo.getToken(), new IGameMomentCallback.LoginCallback() {
					@Override
					public void onSuccess() {
						callback.onResult(MomentSession.getInstance().getUserInfo());
					}

					@Override
					public void onFailure(int code, String msg) {
						callback.fail(code, msg);
						Logger.e(
								"getUserInfo" + ": " + String.format("code: %s msg: %s", code, msg));
					}
				});

			}
		}
	}

	@Override
	public void initGameMoments(final Context context, final GameMomentConfig config) {
		if (TextUtils.isEmpty(config.getAppId())) {
			Logger.e("wp_--MomentImpl--initGameMoments error: appId is null");
			return;
		}
		if (TextUtils.isEmpty(config.getAppKey())) {
			Logger.e("wp_--MomentImpl--initGameMoments error: appKey is null");
			return;
		}
		if (TextUtils.isEmpty(config.getDomain())) {
			Logger.d("wp_--MomentImpl--initGameMoments domain: domain is null");
		}
		Logger.d("wp_--MomentImpl--GameMomentConfig: " + config.toString());
		MomentSession.getInstance().setConfig(config);
	}

	@Override
	public void login(final Context context, final String uid, final String token,
			final IGameMomentCallback.LoginCallback callback) {
		if (!isInitialized()) {
			callback.onFailure(1000, "SDK not init");
			return;
		}
		if (TextUtils.isEmpty(uid)) {
			callback.onFailure(1001, "uid is empty");
			return;
		}
		if (TextUtils.isEmpty(token)) {
			callback.onFailure(1001, "token is empty");
			return;
		}
		if (MomentSession.getInstance().getRoleInfo() == null) {
			callback.onFailure(1053, "please setGameRoleInfo first!");
			return;
		}
		Logger.d("wp_--MomentImpl--GameRoleInfo: ");
		MomentApi.login(context, uid, token, MomentSession.getInstance().getRoleInfo(),
				new MomentCallback<MomentUserInfo>() {
					@Override
					public void onSuccess(MomentUserInfo result) {
						// The session is updated before the caller is notified, so code in
						// onSuccess, such as getUserInfo's callback, sees the new user.
						MomentSession.getInstance().setUserInfo(result);
						MomentSession.getInstance().setLoginInfo(new LoginInfo2(uid, token));
						callback.onSuccess();
					}

					@Override
					public void onFailure(int code, String message) {
						callback.onFailure(code, message);
					}
				});
	}

	@Override
	public void publishMoment(final Context context, final MomentEntity momentEntity,
			final IGameMomentCallback.PublishCallback callback) {
		if (isInitialized()) {
			if (hasUserSession()) {
				String uid = MomentSession.getInstance().getLoginInfo().getUid();
				String token = MomentSession.getInstance().getLoginInfo().getToken();
				Logger.d("wp_--MomentImpl--momentEntity: " + momentEntity.toString());
				publishWithSession(uid, token, momentEntity, callback);
			} else {
				final GameRoleInfo gameRoleInfo = MomentSession.getInstance().getRoleInfo();
				if (gameRoleInfo != null) {
					//先登录一遍
					login(context, gameRoleInfo.getUid(), gameRoleInfo.getToken(),
							new IGameMomentCallback.LoginCallback() {
								@Override
								public void onSuccess() {
									publishWithSession(gameRoleInfo.getUid(), gameRoleInfo.getToken(), momentEntity,
											callback);
								}

								@Override
								public void onFailure(int code, String msg) {
									// Any login failure is reported as 1001, with the original
									// message prefixed and the original code dropped.
									callback.fail(1001, "login fail :" + msg);
								}
							});
				} else {
					callback.fail(1053, "please setGameRoleInfo first!");
				}
			}
		} else {
			callback.fail(1000, "SDK not init");
		}
	}


}
