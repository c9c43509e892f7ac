/*
 * Builds signed parameter maps for the activity service's endpoints and sends each request through
 * ActivityRequestManager, with one public method per endpoint. Every public method follows the
 * same path. It resolves the base host from DomainManager into the shared activityHost field,
 * takes the signature, channel id and media id from the optional ActivityConfig, and assembles
 * parameters in buildRequestParams from fixed keys, the stored GameUserInfo and caller extras. It
 * then passes a callback to sendRequest. Most callbacks hand the raw response to a caller
 * listener. The two show methods parse it, open the first usable URL in a web view, and report the
 * outcome to WebViewCacheManager.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.config.WebViewCacheManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 活动接口请求
 */

public class ActivityRequester {

    /**
     * Base host shared by all methods. It stays empty until a method first reads DomainManager.
     * While it is non-empty, most methods reuse it without asking again, but getActivityList
     * overwrites it on every call.
     */
    private String activityHost = "";

    /**
     * The lazy holder idiom creates the instance on the first call, and Java class initialisation
     * ensures concurrent first calls still see one single instance.
     */
    public static ActivityRequester getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ActivityRequester INSTANCE = new ActivityRequester();
    }

    /**
     * 基础参数
     */
    private static HashMap<String, String> buildDefaultParams(String appId, Context context) {
        // Produces the base map with no activityType key and no extras. getActivityList and
        // getActivityDetail use it.
        return buildTypedParams(appId, context, null);
    }

    private static HashMap<String, String> buildTypedParams(String appId, Context context, List<Integer> typeList) {
        // A fresh empty extras map means only base keys, user fields and the optional activityType
        // reach the request.
        return buildRequestParams(appId,context,typeList,new HashMap<String, String>());
    }

    /**
     * Fills the map in a fixed order: app and SDK keys, the optional comma-joined activityType,
     * top-level user fields, a JSON string of profile fields under extendMap, and finally the
     * caller extras. Extras are applied last with putAll, so they replace any earlier key of the
     * same name. For example, an extra "appId" would replace the value set just below.
     */
    private static HashMap<String, String> buildRequestParams(String appId, Context context, List<Integer> typeList, Map<String, String> extendParams) {
        HashMap<String, String> params = new HashMap<>();
        // 签名app id
        params.put("signAppId", appId + "@1");
        // 后台APPID
        params.put("appId", appId);
        // A null or empty typeList leaves activityType out entirely instead of sending an empty
        // value.
        if (typeList != null && typeList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Joins with commas between elements and no trailing comma. [3, 7, 12] gives "3,7,12",
            // and [5] gives "5".
            for (int i = 0; i < typeList.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(typeList.get(i));
            }
            // 获取活动类型
            params.put("activityType", builder.toString());
        }

        // sdk类型
        params.put("sdkId", "1");
        // 获取用户信息
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // When the holder has no stored user info, none of uid, serverId, roleId, token or
        // extendMap are sent. Only the fixed keys, activityType and extras remain.
        if (null != gameUserInfo) {
            Logger.d("generateActivityListParams gameUserInfo=" + gameUserInfo.toString());
            // Any exception in this block is printed and swallowed. Keys already put stay in
            // params, and extendMap is missing if the failure happened before it was stored, so
            // the request still goes out with partial user data.
            try {
                // 用户uid
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("uid", gameUserInfo.getUid());
                }

                // 服ID
                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    // The value from getServiceId is sent under the key serverId, so the two names
                    // differ.
                    params.put("serverId", gameUserInfo.getServiceId());
                }

                // roleId
                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }

                // 用户token
                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }

                // 扩展参数json字符串：
                JSONObject extendParamsJson = new JSONObject();

                // 角色等级
                if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    // Profile fields go into a nested JSON object, not into top-level params.
                    // getRoleVip is sent as roleVipLevel. The object is stored under extendMap
                    // even when no field was set, so a user with no profile data still sends "{}".
                    extendParamsJson.put("roleLevel", gameUserInfo.getRoleLevel());
                }

                // 角色VIP等级
                if (!TextUtils.isEmpty(gameUserInfo.getRoleVip())) {
                    extendParamsJson.put("roleVipLevel", gameUserInfo.getRoleVip());
                }

                // 用户性别
                if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
                    extendParamsJson.put("gender", gameUserInfo.getGender());
                }

                // 用户职业
                if (!TextUtils.isEmpty(gameUserInfo.getOccupation())) {
                    extendParamsJson.put("occupation", gameUserInfo.getOccupation());
                }

                // 用户总充值
                if (!TextUtils.isEmpty(gameUserInfo.getUserCharge())) {
                    extendParamsJson.put("userCharge", gameUserInfo.getUserCharge());
                }

                // 用户离线时长
                if (!TextUtils.isEmpty(gameUserInfo.getOfflineDuration())) {
                    extendParamsJson.put("offlineDuration", gameUserInfo.getOfflineDuration());
                }

                // 用户所属门派
                if (!TextUtils.isEmpty(gameUserInfo.getSect())) {
                    extendParamsJson.put("sect", gameUserInfo.getSect());
                }

                // 游戏上配置的扩展参数
                if (gameUserInfo.getExtendMap() != null && gameUserInfo.getExtendMap().size() > 0) {
                    // Game-supplied extras are merged into the same JSON object after the fixed
                    // profile fields. JSONObject.put replaces an existing key, so an extend-map
                    // entry named "gender" overrides the gender set above.
                    Set<String> keySet = gameUserInfo.getExtendMap().keySet();
                    for (String key : keySet) {
                        extendParamsJson.put(key, gameUserInfo.getExtendMap().get(key));
                    }
                }

                // 扩展参数
                params.put("extendMap", extendParamsJson.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Caller extras win over every base and user key on collision. A null or empty map adds
        // nothing.
        if (extendParams != null && extendParams.size() > 0) {
            params.putAll(extendParams);
        }

        return params;
    }

    /**
     * Builds a map holding just activityType, joined from string types the same way
     * buildRequestParams joins integers. For ["a","b"] it gives "a,b". A null or empty list yields
     * an empty map, so no activityType is sent.
     */
    private static HashMap<String, String> buildActivityTypeParams(List<String> activityTypeList) {
        HashMap<String, String> params = new HashMap<>();
        if (activityTypeList != null && activityTypeList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < activityTypeList.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(activityTypeList.get(i));
            }
            // 获取活动类型
            params.put("activityType", builder.toString());
        }
        return params;
    }

    /**
     * Requests activities of the given types. When the response parses, it opens the first usable
     * activity URL in a web view and passes the remaining URLs as the URL-encoded faceUrls query
     * parameter. The outcome reaches the caller only through WebViewCacheManager notifications.
     */
    public void openActivityListByType(final ActivityConfig config, final Activity activity, List<Integer> types) {

        // The host is resolved lazily and cached on the singleton. Later calls skip DomainManager
        // while the cache is non-empty.
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        final String url = activityHost + "/activity/mobile/getActivityListByType";

        try {
            // The appId comes from SdkConfig, not from the caller. It is used both as the
            // signature-map key and as a request parameter.
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                // The signature is looked up by appId in the config's map. With a null config, a
                // null map or no entry for this appId, sendRequest receives a null signature. With
                // a null config, channel and media are null too.
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl openActivityListByType channelId=" + channelId + " mediaId=" + mediaId);

            // Types go through buildTypedParams, so this request carries activityType plus user
            // fields and no caller extras.
            HashMap<String, String> requestParams = buildTypedParams(appId, activity, types);

            // The web view is opened through runOnUiThread further down, which posts the show to
            // the main thread whichever thread delivers this callback.
            ActivityRequestManager.getInstance().sendRequest(activity, url, appId, signatureValue, requestParams,
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {

                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList success=" + success + " data=" + data);

                            // The success flag is not consulted. Whatever data parses into a
                            // non-null bean is processed as a result. A null parse result takes
                            // the fixed -502 failure branch below.
                            ActivityListMainBean activityListMainBean = GsonUtils.fromJson2(data, ActivityListMainBean.class);
                            if (activityListMainBean != null) {

                                StringBuilder builder = new StringBuilder();
                                String paramsValue = "";
                                String openUrl = "";

                                if (activityListMainBean.getResult() != null && activityListMainBean.getResult().size() > 0) {

                                    for (ActivityListMainBean.ActivityByTypeBean bean : activityListMainBean.getResult()) {

                                        //获取第一个有效地址
                                        if (bean != null && bean.getActivityInfo() != null && !TextUtils.isEmpty(bean.getActivityInfo().getUrl())) {

                                            //第一个url需要直接打开，后续的url需要拼接上
                                            if (TextUtils.isEmpty(openUrl) && bean.getActivityInfo().getUrl().length() > 1) {
                                                // The first non-null entry with a URL longer than
                                                // one character becomes the page to open. Null
                                                // beans, null activity info and empty URLs are
                                                // skipped entirely.
                                                openUrl = bean.getActivityInfo().getUrl();
                                            } else {
                                                builder.append(bean.getActivityInfo().getUrl());
                                                builder.append(",");
                                            }
                                        }
                                    }

                                    paramsValue = builder.toString();
                                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList onActivityData paramsValue ="
                                            + paramsValue + " openUrl=" + openUrl);

                                    // Every non-empty builder content ends with a comma and has at
                                    // least two characters. The else branch therefore runs only
                                    // when nothing was appended, such as when there is a single
                                    // usable URL, and it leaves paramsValue empty.
                                    if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                                        paramsValue = paramsValue.substring(0, paramsValue.length() - 1);
                                    } else {
                                        paramsValue = "";
                                    }
                                }

                                // If no entry qualified, including an empty or null result list,
                                // failure is reported with the server's own code and message from
                                // the parsed bean.
                                if (!TextUtils.isEmpty(openUrl)) {
                                    if (!TextUtils.isEmpty(paramsValue)) {

                                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList before encode ,  paramsValue=" + paramsValue);
                                        try {
                                            //上述字符转码
                                            paramsValue = URLEncoder.encode(paramsValue, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl encode exception ,  e=" + e.getMessage());
                                            paramsValue = "";
                                        }
                                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList after encode ,  paramsValue=" + paramsValue);

                                        if (openUrl.contains("?")) {
                                            openUrl = openUrl + "&faceUrls=" + paramsValue;
                                        } else {
                                            openUrl = openUrl + "?faceUrls=" + paramsValue;
                                        }
                                    }

                                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList showWebViewWithUrl ,  openUrl=" + openUrl);

                                    // Success is reported before the web view is shown, because
                                    // the show is only posted to the UI thread at this point.
                                    WebViewCacheManager.getInstance().notifyShowSuccess(config);
                                    // A final copy is needed because the anonymous Runnable can
                                    // capture only effectively final locals, and openUrl was
                                    // reassigned above.
                                    final String finalOpenUrl = openUrl;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivitySDK.getInstance().showWebViewWithUrl(activity, finalOpenUrl);
                                        }
                                    });
                                } else {
                                    WebViewCacheManager.getInstance().notifyShowFail(config, activityListMainBean.getCode(), activityListMainBean.getMessage());
                                }

                            } else {
                                // Data that fails to parse, or parses to null, is reported as a
                                // show failure with the fixed code -502.
                                WebViewCacheManager.getInstance().notifyShowFail(config, -502, "接口返回内容错误");
                            }
                        }
                    });

        } catch (Exception exception) {
            // Exceptions thrown while reading config, building parameters or calling sendRequest
            // are reported as a show failure carrying the exception message, then logged.
            WebViewCacheManager.getInstance().notifyShowFail(config, -502, "exception.getMessage() = " + exception.getMessage());
            Logger.e("wp_log_console_wellevia", "ActivitySDKImpl getActivityListByType  e=" + exception.getMessage());
        }
    }

    /**
     * Fetches activities of the given types that have prizes and hands the raw response text to
     * awardsListener. No parsing happens here.
     */
    public void getActivityAwardsList(final ActivityConfig config, Activity context, List<Integer> types, final ActivitySDK.OnActivityAwardsListListener awardsListener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        String url = activityHost + "/activity/mobile/getActivityListHavePrize";

        // Connectivity is checked before any parameter is built. Without a connection the listener
        // gets -503 and no request is sent. With a null listener the call returns silently.
        if (!UrlParamUtils.isNetworkAvailable(context)) {
            if (awardsListener != null) {
                awardsListener.onFail(-503, "无网络链接.");
            }
            return;
        }

        try {
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityListByType channelId=" + channelId + " mediaId=" + mediaId);

            // The same parameter shape as openActivityListByType is used: base keys, user fields
            // and activityType from the integer list.
            HashMap<String, String> requestParams = buildTypedParams(appId, context, types);

            ActivityRequestManager.getInstance().sendRequest(context, url, appId, signatureValue, requestParams,
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityAwardsList success=" + success + " data=" + data);
                            // When success is true the data is forwarded unchanged. When it is
                            // false the data is dropped and the listener gets a fixed -502 message
                            // instead of the server body.
                            if (success) {
                                if (awardsListener != null) {
                                    awardsListener.onSuccess(data);
                                }
                            } else {
                                if (awardsListener != null) {
                                    awardsListener.onFail(-502, "网络请求错误.");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Setup exceptions are printed and then reported as -502 with a generic internal-error
            // message. A null listener hears nothing.
            e.printStackTrace();
            if (awardsListener != null) {
                awardsListener.onFail(-502, "内部调用错误.");
            }
        }
    }

    /**
     * Calls the same endpoint as openActivityListByType but returns the raw response to
     * typeListener instead of opening a web view. Success and failure are mapped exactly as in
     * getActivityAwardsList.
     */
    public void getActivityListByType(final ActivityConfig config, Activity context, List<Integer> types, final ActivitySDK.OnActivityListByTypeListener typeListener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        String url = activityHost + "/activity/mobile/getActivityListByType";

        // Without a network connection it returns -503 before building any parameters. No request
        // is sent.
        if (!UrlParamUtils.isNetworkAvailable(context)) {
            if (typeListener != null) {
                typeListener.onFail(-503, "无网络链接.");
            }
            return;
        }

        try {
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityListByType channelId=" + channelId + " mediaId=" + mediaId);

            HashMap<String, String> requestParams = buildTypedParams(appId, context, types);

            ActivityRequestManager.getInstance().sendRequest(context, url, appId, signatureValue, requestParams,
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityListByType success=" + success + " data=" + data);
                            // Only the success flag decides the branch. A successful response body
                            // reaches onSuccess without being parsed or checked.
                            if (success) {
                                if (typeListener != null) {
                                    typeListener.onSuccess(data);
                                }
                            } else {
                                if (typeListener != null) {
                                    typeListener.onFail(-502, "网络请求错误.");
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (typeListener != null) {
                typeListener.onFail(-502, "内部调用错误.");
            }
        }
    }


    /**
     * Follows the openActivityListByType flow against getActListByTypeAndScene. The difference is
     * that the caller's extendParams become top-level request parameters, applied last so they
     * replace base keys of the same name.
     */
    public void showActivityListByTypesAndExtend(final ActivityConfig config, final Activity activity, List<Integer> types, Map<String, String> extendParams) {

        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        // The url is final so the anonymous callback could capture it, although only the request
        // call itself reads it.
        final String url = activityHost + "/activity/mobile/getActListByTypeAndScene";

        try {
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }

            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend channelId=" + channelId + " mediaId=" + mediaId + ", extendParams = " + extendParams);

            // buildRequestParams accepts null extendParams and then adds nothing, so a null map
            // behaves like an empty one.
            HashMap<String, String> requestParams = buildRequestParams(appId, activity, types, extendParams);

            ActivityRequestManager.getInstance().sendRequest(activity, url, appId, signatureValue, requestParams,
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {

                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend success=" + success + " data=" + data);

                            // As in openActivityListByType, the success flag is ignored and the
                            // parse result alone decides between opening a page and reporting
                            // failure.
                            ActivityListMainBean activityListMainBean = GsonUtils.fromJson2(data, ActivityListMainBean.class);
                            if (activityListMainBean != null) {

                                StringBuilder builder = new StringBuilder();
                                String paramsValue = "";
                                String openUrl = "";

                                if (activityListMainBean.getResult() != null && activityListMainBean.getResult().size() > 0) {

                                    for (ActivityListMainBean.ActivityByTypeBean bean : activityListMainBean.getResult()) {

                                        //获取第一个有效地址
                                        if (bean != null && bean.getActivityInfo() != null && !TextUtils.isEmpty(bean.getActivityInfo().getUrl())) {

                                            //第一个url需要直接打开，后续的url需要拼接上
                                            if (TextUtils.isEmpty(openUrl) && bean.getActivityInfo().getUrl().length() > 1) {
                                                // A one-character URL never becomes openUrl here. It
                                                // can only be forwarded inside faceUrls.
                                                openUrl = bean.getActivityInfo().getUrl();
                                            } else {
                                                builder.append(bean.getActivityInfo().getUrl());
                                                builder.append(",");
                                            }
                                        }
                                    }

                                    paramsValue = builder.toString();
                                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend onActivityData paramsValue ="
                                            + paramsValue + " openUrl=" + openUrl);

                                    // Trims the trailing comma. An empty builder leaves
                                    // paramsValue empty, so no faceUrls parameter is appended.
                                    if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                                        paramsValue = paramsValue.substring(0, paramsValue.length() - 1);
                                    } else {
                                        paramsValue = "";
                                    }
                                }

                                if (!TextUtils.isEmpty(openUrl)) {
                                    if (!TextUtils.isEmpty(paramsValue)) {

                                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend before encode ,  paramsValue=" + paramsValue);
                                        try {
                                            //上述字符转码
                                            paramsValue = URLEncoder.encode(paramsValue, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl encode exception ,  e=" + e.getMessage());
                                            paramsValue = "";
                                        }
                                        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend after encode ,  paramsValue=" + paramsValue);

                                        if (openUrl.contains("?")) {
                                            openUrl = openUrl + "&faceUrls=" + paramsValue;
                                        } else {
                                            openUrl = openUrl + "?faceUrls=" + paramsValue;
                                        }
                                    }

                                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend showWebViewWithUrl ,  openUrl=" + openUrl);

                                    // The success notification precedes the actual show, which is
                                    // only queued on the UI thread.
                                    WebViewCacheManager.getInstance().notifyShowSuccess(config);
                                    final String finalOpenUrl = openUrl;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ActivitySDK.getInstance().showWebViewWithUrl(activity, finalOpenUrl);
                                        }
                                    });
                                } else {
                                    // With no usable URL, the server's code and message are
                                    // forwarded as the failure reason.
                                    WebViewCacheManager.getInstance().notifyShowFail(config, activityListMainBean.getCode(), activityListMainBean.getMessage());
                                }

                            } else {
                                WebViewCacheManager.getInstance().notifyShowFail(config, -502, "接口返回内容错误");
                            }
                        }
                    });

        } catch (Exception exception) {
            // Setup exceptions become a -502 show failure that includes the exception text.
            WebViewCacheManager.getInstance().notifyShowFail(config, -502, "exception.getMessage() = " + exception.getMessage());
            Logger.e("wp_log_console_wellevia", "ActivitySDKImpl showActivityListByTypesAndExtend  e=" + exception.getMessage());
        }
    }
    /**
     * 领取奖励
     */
    public void receiveActivityAwardsWithId(ActivityConfig config, Context context, final String activityId, final ActivitySDK.OnActivityDataListener dataListener) {
        // Sends a prize claim for activityId. The success flag and raw data go straight to
        // dataListener. Setup exceptions give success=false with the exception message appended.
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        String url = activityHost + "/activity/mobile/prize/send";
        try {
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl receiveActivityAwardsWithId channelId=" + channelId + " mediaId=" + mediaId);

            // activityId is passed as an extra, so it lands as a top-level key applied after the
            // base and user fields. A null activityId is stored as a null map value, since HashMap
            // allows null values.
            HashMap<String, String> extendParams = new HashMap<String, String>();
            extendParams.put("activityId", activityId);
            // A null typeList means no activityType key is sent with the claim.
            HashMap<String, String> requestParams = buildRequestParams(appId, context, null, extendParams);

            ActivityRequestManager.getInstance().sendRequest(context, url, appId, signatureValue, requestParams,
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl receiveActivityAwardsWithId success=" + success + " data=" + data);
                            // The listener receives success and data exactly as delivered, with no
                            // parsing and no remapped error codes.
                            if (dataListener != null) {
                                dataListener.onActivityData(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            if (dataListener != null) {
                dataListener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }

    /**
     * Unlike most methods, appId comes from the caller rather than from SdkConfig. It drives both
     * the signature lookup and the parameters. The host is re-read from DomainManager on every
     * call, and that value replaces the cached activityHost used by the other methods.
     */
    public void getActivityList(ActivityConfig config, final Context context, final String appId, final ActivitySDK.OnActivityListListener listListener) {

        activityHost = DomainManager.getInstance().getActivityHost();
        final String url = activityHost + "/activity/mobile/getActivityList";

        try {
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList channelId=" + channelId + " mediaId=" + mediaId);

            // buildDefaultParams sends base keys and user fields only, with no activityType and no
            // extras.
            HashMap<String, String> requestParams = buildDefaultParams(appId, context);

            ActivityRequestManager.getInstance().sendRequest(context
                    , url, appId, signatureValue, requestParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                            if (listListener != null) {
                                // The success flag and raw data are passed through unchanged to
                                // listListener.
                                listListener.onActivityList(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            // Setup exceptions are only printed, so listListener receives no callback at all in
            // that case.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one activity by id, using the caller's appId for the signature lookup and the
     * parameters. The raw result goes to detailListener.
     */
    public void getActivityDetail(ActivityConfig config, final Context context, final String appId, final String activityId, final ActivitySDK.OnActivityDetailListener detailListener) {
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        final String url = activityHost + "/activity/mobile/getActivityById";

        try {
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;
            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityDetail channelId=" + channelId + " mediaId=" + mediaId);

            HashMap<String, String> requestParams = buildDefaultParams(appId, context);
            // activityId is put after the map is built, so it replaces any key of the same name. A
            // null id is stored as a null value.
            requestParams.put("activityId", activityId);
            ActivityRequestManager.getInstance().sendRequest(context
                    , url, appId, signatureValue, requestParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                            if (detailListener != null) {
                                // The success flag and data are forwarded without parsing.
                                detailListener.onActivityDetail(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            // A setup failure is printed only. detailListener is not called.
            e.printStackTrace();
        }
    }

    /**
     * 获取指定类型活动是否有可领取奖励
     * @param config 配置
     * @param context 上下文
     * @param activityTypeList 活动类型列表
     * @param dataListener 回调
     */
    public void getActivityListPrizeStatus(ActivityConfig config, Context context, List<String> activityTypeList, final ActivitySDK.OnActivityDataListener dataListener) {
        // Asks which of the given activity types have claimable prizes. Here the types are
        // strings, so they are joined by buildActivityTypeParams instead of the integer path.
        if (TextUtils.isEmpty(activityHost)) {
            activityHost = DomainManager.getInstance().getActivityHost();
        }
        String url = activityHost + "/activity/mobile/getActivityListPrizeStatus";
        try {
            String appId = SdkConfig.getInstance().getAppId();
            String channelId = null;
            String mediaId = null;
            String signatureValue = null;

            if (config != null) {
                signatureValue = (config.mSignatureInfo == null ? null : config.mSignatureInfo.get(appId));
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityListPrizeStatus channelId=" + channelId + " mediaId=" + mediaId);

            // The types arrive as extras rather than as typeList. They produce the same
            // activityType key, applied last through putAll. A null or empty list sends no
            // activityType at all.
            HashMap<String, String> extendParams = buildActivityTypeParams(activityTypeList);
            HashMap<String, String> requestParams = buildRequestParams(appId, context, null, extendParams);
            ActivityRequestManager.getInstance().sendRequest(context, url, appId, signatureValue, requestParams,
                    true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                        @Override
                        public void onActivityData(boolean success, String data) {
                            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityListPrizeStatus success=" + success + " data=" + data);
                            if (dataListener != null) {
                                // The listener gets the raw success flag and data, just as
                                // receiveActivityAwardsWithId does.
                                dataListener.onActivityData(success, data);
                            }
                        }
                    });
        } catch (Exception e) {
            // Setup exceptions reach the listener as success=false with the exception message
            // appended, so a non-null listener always receives a callback.
            if (dataListener != null) {
                dataListener.onActivityData(false, "内部调用错误. msg = " + e.getMessage());
            }
        }
    }
}
