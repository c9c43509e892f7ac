/*
 * Remembers, per game role and normalized URL, a cached show entry holding the decoded URL, a
 * disable flag and an expiry time in a database, and uses it to decide whether a URL may be shown
 * again. putCache writes entries and canShowCached reads them back through the same hashed key, so
 * both must see the same role and a URL that normalizes identically. It also reports show success
 * or failure to an ActivityConfig's JS action listener and to one pending show listener, which
 * fires once and is then cleared.
 */
package com.wellevia.activity.config;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.models.NotifyNextShowInfo;
import com.wellevia.activity.utils.DatabaseHelper;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.UrlParamUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewCacheManager {
    /**
     * Single pending listener; setShowListener replaces it and whichever notify method runs first
     * consumes it.
     */
    private ActivitySDK.OnShowActivityListByTypeListener showListener;
    public static WebViewCacheManager getInstance() {
        return WebViewCacheManager.CacheHolder.instance;
    }

    /**
     * Empty string when the context is null, no user info is available, or the info lacks roleId,
     * since optString defaults to "".
     */
    private String getRoleId(Context context) {
        String roleId = "";
        JSONObject gameUserInfo = null;
        if (context != null) {
            gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfo(context);
        }
        if (gameUserInfo != null) {
            roleId = gameUserInfo.optString("roleId");
        }
        return roleId;
    }

    /**
     * Stores the URL decoded as UTF-8; if a put fails, the partly filled object is still returned,
     * possibly as "{}".
     */
    private String serializeCacheEntry(NotifyNextShowInfo notifyNextShowInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            String url = URLDecoder.decode(notifyNextShowInfo.getUrl(), "UTF-8");
            jsonObject.put("url", url);
            jsonObject.put("disable", notifyNextShowInfo.isDisable());
            jsonObject.put("expireTime", notifyNextShowInfo.getExpireTime());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Values may be null for missing fields; empty or invalid JSON yields an empty map.
     */
    private Map<String, Object> parseCacheEntry(String value) {
        Map<String, Object> mors = new HashMap<>();
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                mors.put("url",jsonObject.opt("url"));
                mors.put("expireTime",jsonObject.opt("expireTime"));
                mors.put("disable",jsonObject.opt("disable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mors;
    }

    /**
     * Returns "" when the URL is empty or the context is null; otherwise whatever the database
     * holds for the hashed key.
     */
    private String getCachedValue(Context context, String url) {
        String result = "";
        if (!TextUtils.isEmpty(url) && context != null) {
            String key = buildCacheKey(context, url);
            result = DatabaseHelper.getInstance(context).getValue(key);
            Logger.d("wp_log_console_wellevia", "TakePicManager key->" + key + " result->" + result);
        }

        return result;
    }

    /**
     * Hashes "<roleId>_<normalized url>"; with no role the input starts with "_", so all role-less
     * entries share one key space, e.g. role "42" gives "42_" plus the normalized URL before
     * hashing.
     */
    private String buildCacheKey(Context context, String url) {
        StringBuilder stringBuilder = new StringBuilder();
        String roleId = getRoleId(context);
        if (!TextUtils.isEmpty(roleId)) {
            Logger.d("wp_log_console_wellevia", "generateCacheKey roleId:" + roleId);
            stringBuilder.append(roleId);
        }
        stringBuilder.append("_");
        if (!TextUtils.isEmpty(url)) {
            Logger.d("wp_log_console_wellevia", "generateCacheKey url:" + roleId);
            String urlWithoutTimestamp = UrlParamUtils.normalizeUrl(url);
            stringBuilder.append(urlWithoutTimestamp);
        }

        return HashUtils.hash(stringBuilder.toString());
    }

    /**
     * The key uses the raw getUrl() while the stored value holds its decoded form; canShowCached
     * later looks up by the click URL, so both must normalize to the same string to hit the same
     * entry.
     */
    public void putCache(Context context, NotifyNextShowInfo notifyNextShowInfo) {
        if (context != null && notifyNextShowInfo != null){
            String result = this.serializeCacheEntry(notifyNextShowInfo);
            String key = buildCacheKey(context, notifyNextShowInfo.getUrl());
            Logger.d("wp_log_console_wellevia", "cache key->"+key+"  result->" + result);
            DatabaseHelper.getInstance(context).saveValue(key, result);
        }
    }

    /**
     * Sends a fixed openPaiLianTu payload with resultType 1 to the JS side and ignores its result,
     * then fires and clears the pending show listener; the two steps are independent, so either
     * may run without the other.
     */
    public void notifyShowSuccess(ActivityConfig mActivityConfig) {
        if (mActivityConfig != null && mActivityConfig.mOnJsActionListener != null) {
            Logger.d("wp_log_console_wellevia", "mOnJsActionListener.onJsAction");
            String pictureStatus = "{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":1},\"funcname\":\"custom\"}";
            mActivityConfig.mOnJsActionListener.onJsAction(pictureStatus, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    //do nothing
                }

                @Override
                public void onResultMap(HashMap<String, Object> formDataMap) {
                    //do nothing
                }
            });
        }

        if (showListener != null) {
            Logger.d("wp_log_console_wellevia", "showWebViewSuccess onSuccess");
            showListener.onSuccess();
            showListener = null;
        }
    }

    /**
     * Mirror of notifyShowSuccess with resultType 0 and onFail(code, msg) on the pending listener.
     */
    public void notifyShowFail(ActivityConfig mActivityConfig,int code, String msg) {
        if (mActivityConfig != null && mActivityConfig.mOnJsActionListener != null) {
            Logger.d("wp_log_console_wellevia", "mOnJsActionListener.onJsAction");
            String pictureStatus = "{\"type\":\"openPaiLianTu\",\"data\":{\"resultType\":0},\"funcname\":\"custom\"}";
            mActivityConfig.mOnJsActionListener.onJsAction(pictureStatus, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    //do nothing
                }

                @Override
                public void onResultMap(HashMap<String, Object> formDataMap) {
                    //do nothing
                }
            });
        }

        if (showListener != null) {
            Logger.d("wp_log_console_wellevia", "showWebViewFail onFail");
            showListener.onFail(code, msg);
            showListener = null;
        }
    }

    public void setShowListener(ActivitySDK.OnShowActivityListByTypeListener showActivityListByTypeListener) {
        showListener = showActivityListByTypeListener;
    }

    /**
     * Returns false only when the URL carries kgDisable=1 and a cached entry's expireTime is still
     * in the future; e.g. an entry saved with expireTime of now plus 60000 blocks showing for one
     * minute.
     */
    public boolean canShowCached(Context context, String click_url) {
        try {
            Map<String, String> params = UrlParamUtils.parseParams(click_url);
            if (context != null && params.containsKey("kgDisable")) {
                String disable = params.get("kgDisable");
                if (!TextUtils.isEmpty(disable) && "1".equals(disable)) {
                    String value = this.getCachedValue(context, click_url);
                    if (!TextUtils.isEmpty(value)) {
                        Map<String, Object> parseResult = parseCacheEntry(value);
                        // A missing expireTime becomes the string "null", which throws
                        // NumberFormatException and falls through to true.
                        long expTime = Long.parseLong(String.valueOf(parseResult.get("expireTime")));
                        if (expTime > System.currentTimeMillis()) {
                            Logger.e("wp_log_console_wellevia", "takePicManager is work");
                            return  false;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            // An unparseable expiry is treated as no block.
            e.printStackTrace();
        }
        return  true;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class CacheHolder {
        private static WebViewCacheManager instance = new WebViewCacheManager();
    }
}
