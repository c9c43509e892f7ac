/*
 * Defines the callback contracts through which the SDK returns asynchronous results to the game:
 * login, logout, payment, sharing, product and device-token queries, account binding, activity
 * pages, share codes, QR scans, translation and location lookups. Most interfaces split the
 * outcome into a success method and a failure method that carries an int code and a message.
 * Several add a cancel, close or privacy-refusal branch, so a user's choice arrives apart from an
 * error. None holds state, and only IActivateCodeCallback gives a default, an empty onFail that
 * implementers may leave out.
 */
package com.wellevia.global.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

public interface IGlobalSdkAPICallback {

	/**
	 * 公共回调
	 */
	interface ICommonCallBack<T> {
		/**
		 * 成功。
		 *
		 * @param data
		 */
		void onSuccess(T data);

		/**
		 * 失败。
		 *
		 * @param code
		 * @param message
		 */
		void onFail(int code, String message);
	}
	/**
	 * Describe: 登录回调
	 */
    interface ILoginCallback {
		/**
		 * 登陆成功
		 */
		void onLoginSuccess(String userId, String token, String ticket);

		/**
		 * 取消登录
		 *
		 */
        void onLoginCancel();

		/**
		 * 登陆失败
		 *
		 * @param error  错误码
		 * @param msg
		 */
		void onLoginFail(int error, String msg, String extra);

		/**
		 * 玩家不同意协议
		 */
		void onDisagreePrivacy();
    }

	/**
	 * 退出回调
	 */
	interface ILogoutCallback {
		/**
		 * 退出成功
		 *
		 */
		void onLogoutSuccess(String msg);

		/**
		 * 退出失败
		 *
		 */
		void onLogoutFail(int code, String msg);
	}

	/**
	 * 打开用户中心
	 */
	interface IOpenUserCenterCallback {
		void onOpenSuccess();

		void onOpenFail();
	}

    /**
     * 打开AI帮助
     */
    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

	/**
	 * 查询商品回调
	 */
	interface IGetProductsCallback {
		/**
		 * 查询商品成功
		 *
		 */
		void onQuerySuccess(List<Product> products);

		/**
		 * 查询商品失败
		 *
		 */
		void onQueryFail();
	}

	/**
	 * 设备Token回调
	 */
	interface IGetDeviceTokenCallback {
		/**
		 * 获取成功
		 *
		 */
		void onGetSuccess(List<DeviceToken> tokens);

		/**
		 * 获取失败
		 *
		 */
		void onGetFail();

		/**
		 * 玩家不同意隐私协议
		 */
		void onDisagreePrivacy();
	}

	/**
	 * 新游客回调
	 *
	 */
	interface INewGuestLoginCallback {
		/**
		 * 新游客成功
		 *
		 */
		void onNewGuestSuccess(String guestId,String thirdId);
	}

	/**
	 * 渠道账号绑定回调
	 */
	interface IThirdBindCallback {
		/**
		 * A successful bind reports the type as a String, while the bind list adapter works with
		 * int type codes.
		 */
		void onBindSuccess(String ticket,String type);
		void onBindFail(int error, String msg);
	}

	/**
	 * 渠道账号解绑回调
	 */
	interface IThirdUnBindCallback {
		void onUnBindSuccess(String idType,String userId);
		void onUnBindFail(int error, String msg);
	}

	/**
	 * 检查渠道账号回调
	 */
	interface ICheckThirdUserCallback {
		/**
		 * An empty check result arrives through onCheckIsNull, not through onCheckFail, so callers
		 * must handle three outcomes and not two.
		 */
		void onCheckSuccess(String ticket,String idType,String userId,String userType);
		void onCheckIsNull();
		void onCheckFail(int error, String msg);
	}

	/**
	 * 隐私协议回调
	 */
	interface IPrivacyCallback {
		 void onAgree();
		void onDisagree();
	}

	/**
	 * 删除账号
	 */
	interface IDelAccountCallback {
		/**
		 * Only a failure method exists, so a successful deletion makes no call on this interface.
		 */
		void onFail(int error, String msg);
	}
	/**
	 * 权限回调
	 */
	interface IPermissionCallback {
		/**
		 * Results come as three separate string lists, not as one map, so each list has to be read
		 * on its own.
		 */
		void onPermissionResult(List<String> grantedList,List<String> denyList,List<String> forbidderList);
	}

	/**
	 * 失败回调
	 */
	interface IFailureCallback {
		/**
		 * The single method is named onFail3, so this interface cannot be met by an onFail method
		 * written for another callback type.
		 */
		void onFail3(int error, String msg);
	}

	/**
	 * 活动列表回调
	 */
	interface IGetActivityListCallback {

		void onSuccess(List<ActivityBean> dataBeanList);

		void onFail(int error,String message);
	}

	/**
	 * 活动详情回调
	 */
	interface IGetActivityDetailCallback {

		/**
		 * ActivityDetailCallbackWrapper implements this interface and resets the session's
		 * GDPR-notified flag before each of these three methods reaches the wrapped callback.
		 */
		void onJsAction(String msg);

		void onWebClose();

		void onFail(int error, String msg);
	}

	/**
	 * Describe: 支付回调
	 */
	interface IPayCallback {
		/**
		 * 支付成功
		 */
		void onPaySuccess();

		/**
		 * 取消支付
		 *
		 */
		void onPayCancel();

		/**
		 * 支付失败
		 *
		 * @param error  错误码
		 * @param msg
		 */
		void onPayFail(int error,String msg);

	}

	/**
	 * Describe: 分享回调
	 */
	interface IShareCallback {
		/**
		 * 分享成功
		 */
		void onShareSuccess();

		/**
		 * 取消分享
		 *
		 */
		void onShareCancel();

		/**
		 * 分享失败
		 *
		 */
		void onShareFail();

	}

	/**
	 * Describe: 初始化回调
	 */
	interface IInitCallback {
		/**
		 * 初始化成功
		 */
		void finish();
	}

	/**
	 * There is no failure method; onFinish carries the start and end times as strings, and closing
	 * the page arrives as onWebClose.
	 */
	interface ISurveyCallback {
		/**
		 * 成功
		 *
		 * @param startTime
		 * @param endTime
		 */
		void onFinish(String startTime, String endTime);

		/**
		 * 取消
		 *
		 */
		void onWebClose();

	}
	
	/**
	 * 生成分享码回调
	 */
	interface IGenerateShareCodeCallback {
		/**
		 * Has the same shape as IGetShareCodeCallback, and both deliver a ShareCode bean on
		 * success.
		 */
		void onSuccess(ShareCode data);

		void onFail(int error, String msg);
	}

	/**
	 * 获取分享码回调
	 */
	interface IGetShareCodeCallback {
		void onSuccess(ShareCode data);

		void onFail(int error, String msg);
	}

	/**
	 * 扫码结果回调
	 */
	interface IQrScanResultCallback {
		/**
		 * The scan result is delivered as a raw string, and a user cancel has its own method apart
		 * from onFail.
		 */
		void onSuccess(String msg);

		void cancel();

		void onFail(int error, String msg);
	}

	/**
	 * Naver 游戏回调
	 */
	interface INaverGameCallBack {
		/**
		 * sdk did loaded 接口
		 */
		void onSdkDidLoaded();

		/**
		 * sdk did unloaded 接口
		 */
		void onSdkDidUnloaded();

		/**
		 * onCallInGameMenuCode接口
		 * @param closeType 菜单code
		 */
		void onCallInGameMenuCode(String closeType);

	}

	/**
	 * 关闭分享码回调
	 */
	interface IDisableShareCodeCallback {
		void onSuccess();

		void onFail(int error, String msg);
	}

	/**
	 * 谷歌OBB信息回调
	 */
	interface IGetExternalFilesCallback {
		/**
		 * Three outcomes are possible: a list of ObbFileStatus, a separate no-file case, or a
		 * failure that carries only a status code and no message.
		 */
		void onObbInfo(List<ObbFileStatus> obbInfoList);

		void noObbFileInGooglePlay();

		void onFailed(int statusCode);

	}

    /**
     * 会话翻译回调
     */
    interface ITranslateCallback {

        /**
         * 翻译成功
         *
         * @param msg 翻译结果
         */
        void onSuccess(String msg);

        /**
         * 翻译失败
         *
         * @param msg 失败原因
         */
        void onFail(String msg);

    }

	/**
	 * 获取用户位置信息回调
	 */
	interface IGetUserLocationInfoCallback {

		/**
		 * 完成
		 *
		 * @param infoMap
		 */
		void onFinish(HashMap<String,String> infoMap);

	}

	/**
	 * 兑换码回调
	 */
	interface IActivateCodeCallback {

		/**
		 * 兑换码界面被关闭
		 */
		void finish();

		/**
		 * 兑换码返回操作
		 */
		void cancel();

		/**
		 * 兑换码填写错误
		 */
		default void onFail(int code, String message){
		};
	}

	/**
	 * 母库绑定回调
	 */
	interface IBindClose {

		/**
		 * 绑定成功
		 *
		 */
		void onBindClose(UserInfo userInfo);

		/**
		 * 绑定失败
		 *
		 */
		void onBindFail(int code, String msg);

	}
}
