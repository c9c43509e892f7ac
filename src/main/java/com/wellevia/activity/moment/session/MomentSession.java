/*
 * Process-wide holder for the moment feature's state: config, game role, login credentials,
 * logged-in user and a derived app/game info. The single instance is created eagerly, and the
 * fields are plain, unsynchronised references replaced by setters. MomentServiceImpl and MomentApi
 * read and write the state through getInstance().
 */
package com.wellevia.activity.moment.session;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.LoginInfo2;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.moment.AppGameInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.GameRoleInfo;
import com.wellevia.activity.utils.DeviceUtils2;
import com.wellevia.activity.utils.LocaleUtils;
import com.wellevia.activity.utils.SdkInfoReflector;

public class MomentSession {

	private static  MomentSession instance = new MomentSession();

	private LoginInfo2 loginInfo;
	private AppGameInfo appGameInfo;
	private MomentUserInfo userInfo;
	private GameMomentConfig config;
	private GameRoleInfo roleInfo;

	public static MomentSession getInstance() {
		return instance;
	}

	/**
	 * Rebuilt from the current role on each call, with the locale and device fields added
	 * afterwards. With no role set, it returns whatever was built last, which may be null.
	 */
	public AppGameInfo buildAppGameInfo(Context context) {
		if (roleInfo != null) {
			(appGameInfo = new AppGameInfo.Builder().setRoleName(roleInfo.getRoleName())
					.setRoleId(roleInfo.getRoleId())
					.setServerName(roleInfo.getServerName())
					.setServerId(roleInfo.getServerId())
					.setRoleLevel(roleInfo.getRoleLevel())
					.setRoleClass(roleInfo.getRoleClass())
					.setRoleSex(roleInfo.getRoleSex())
					.setAppId(roleInfo.getAppId())
					.setExtendMap(roleInfo.getExtendMap())
					.setUid(roleInfo.getUid())
					.setToken(roleInfo.getToken())
					.setRoleVip(roleInfo.getRoleVip())
					.build())
					.setLocale(LocaleUtils.toLocaleString(LocaleUtils.getCurrentLocale()));
			appGameInfo.setOs(DeviceUtils2.getOsName());
			appGameInfo.setPlatform(SdkInfoReflector.getChannelId());
			appGameInfo.setMediaid(SdkInfoReflector.getSubchannelId());
			appGameInfo.setUdid(DeviceUtils2.getUdid(context));
		}
		return appGameInfo;
	}

	public void setLoginInfo(LoginInfo2 loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setUserInfo(MomentUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Converts the game's user model into a GameRoleInfo, replacing any earlier role. Field names
	 * differ: serviceName and serviceId become server fields, and occupation becomes roleClass.
	 */
	public void setRoleInfo(GameUserInfo gameUserInfo) {
		int roleSex;
		if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
			// Gender "0" maps to sex 1, and any other non-empty value maps to 2, e.g. "1" gives 2.
			// An empty or null gender gives 0, which MomentApi.login treats as "not set".
			roleSex = TextUtils.equals("0", gameUserInfo.getGender())?1:2;
		} else {
			roleSex = 0;
		}
		this.roleInfo = new GameRoleInfo.Builder()
				.setRoleName(gameUserInfo.getRoleName())
				.setRoleId(gameUserInfo.getRoleId())
				.setServerName(gameUserInfo.getServiceName())
				.setServerId(gameUserInfo.getServiceId())
				.setRoleLevel(gameUserInfo.getRoleLevel())
				.setRoleClass(gameUserInfo.getOccupation())
				.setRoleSex(roleSex)
				.setAppId(gameUserInfo.getAppId())
				.setExtendMap(gameUserInfo.getExtendMap())
				.setUid(gameUserInfo.getUid())
				.setToken(gameUserInfo.getToken())
				.setRoleVip(gameUserInfo.getRoleVip())
				.build();
	}

	public void setConfig(GameMomentConfig config) {
		this.config = config;
	}

	public GameMomentConfig getConfig() {
		return config;
	}

	public MomentUserInfo getUserInfo() {
		return userInfo;
	}

	public LoginInfo2 getLoginInfo() {
		return loginInfo;
	}

	public GameRoleInfo getRoleInfo(){
		return roleInfo;
	}
}
