/*
 * Keeps per-role records of when a URL may not be opened, and passes a single result to a
 * listener. saveCache serializes a NotifyNextShowInfo to JSON and stores it in CacheStore under a
 * hashed key built from the game role id and the normalized URL. isUrlAllowed rebuilds the same
 * key for a URL that carries kgDisable=1, and refuses the URL while the stored expireTime is still
 * in the future. A listener set by setListener gets at most one notifySuccess or notifyFail call
 * before it is cleared.
 */
package com.wellevia.global.core.web.common;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.UrlParams;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.models.GameUserInfoHolder;
import com.wellevia.global.core.web.models.NotifyNextShowInfo;
import com.wellevia.global.core.web.utils.CacheStore;
import com.wellevia.global.core.web.utils.HashUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 网站地址缓存
 * </p>
 */
public class WebUrlCache {

    /**
     * One-shot callback: each notify method clears it after calling it, so a second notify with no
     * new setListener does nothing.
     */
    private ActivitySDK.OnShowActivityListByTypeListener listener;

    private static class WebUrlCacheHolder {
        private static WebUrlCache INSTANCE = new WebUrlCache();
    }

    public static WebUrlCache getInstance() {
        return WebUrlCacheHolder.INSTANCE;
    }

    /**
     * 该url是否能打开,通过url中的kgDisable参数来判断
     */
    public boolean isUrlAllowed(Context context, String url) {
        try {
            Map<String, String> dic = UrlParams.parseQuery(url);
            // Only URLs whose query has kgDisable equal to "1" are checked; any other URL, and any
            // call with a null context, is allowed.
            if (context != null && dic.containsKey("kgDisable")) {
                String kgDisable = dic.get("kgDisable");
                if (!TextUtils.isEmpty(kgDisable) && "1".equals(kgDisable)) {
                    String cacheStr = readCache(context, url);
                    if (!TextUtils.isEmpty(cacheStr)) {
                        Map<String, Object> cacheParams = parseRecord(cacheStr);
                        // An expireTime later than System.currentTimeMillis() blocks the URL, and
                        // an equal or earlier one allows it. If the record has no expireTime,
                        // String.valueOf gives "null" and parseLong throws. The catch below
                        // absorbs that, so the URL is allowed.
                        if (Long.parseLong(String.valueOf(cacheParams.get("expireTime"))) > System.currentTimeMillis()) {
                            Logger2.error("wp_log_consoletakePicManager is work");
                            return false;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 存储到本地
     */
    public void saveCache(Context context, NotifyNextShowInfo record) {
        if (context != null && record != null) {
            String val = serializeRecord(record);
            // The key is built from the URL as given, while the stored JSON holds the decoded
            // form. isUrlAllowed reads through the same generateCacheKey, so a lookup finds the
            // record only for a matching URL.
            String key = generateCacheKey(context, record.getUrl());
            Logger2.info("wp_log_consolecache key->" + key + "  result->" + val);
            CacheStore.getInstance(context).put(key, val);
        }
    }

    public void setListener(ActivitySDK.OnShowActivityListByTypeListener listener) {
        this.listener = listener;
    }

    public void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
            listener = null;
        }
    }

    public void notifyFail(int errCode, String msg) {
        if (listener != null) {
            listener.onFail(errCode, msg);
            listener = null;
        }
    }

    private String readCache(Context context, String url) {
        String st = "";
        if (!TextUtils.isEmpty(url) && context != null) {
            String key = generateCacheKey(context, url);
            st = CacheStore.getInstance(context).get(key);
            Logger2.info("wp_log_consoleTakePicManager key->" + key + " result->" + st);
        }
        return st;
    }

    /**
     * 将数据序列化
     */
    private String serializeRecord(NotifyNextShowInfo record) {
        JSONObject object = new JSONObject();
        try {
            // If decoding throws, none of the three fields is added, and "{}" is what gets stored.
            object.put("url", URLDecoder.decode(record.getUrl(), "UTF-8"));
            object.put("disable", record.getDisable());
            object.put("expireTime", record.getExpireTime());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Missing fields come back as null values, and an empty or malformed string gives an empty
     * map.
     */
    private Map<String, Object> parseRecord(String val) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(val)) {
            try {
                JSONObject object = new JSONObject(val);
                map.put("url", object.opt("url"));
                map.put("expireTime", object.opt("expireTime"));
                map.put("disable", object.opt("disable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    private String getRoleId(Context context) {
        if (context != null) {
            JSONObject jsonObject = GameUserInfoHolder.getInstance().getGameUserInfo(context);
            if (jsonObject != null) {
                return jsonObject.optString("roleId");
            }
        }
        return "";
    }

    /**
     * 缓存的key需要携带角色以区分不同角色
     */
    private String generateCacheKey(Context context, String url) {
        StringBuilder key = new StringBuilder();
        String roleId = getRoleId(context);
        if (!TextUtils.isEmpty(roleId)) {
            key.append(roleId);
            Logger2.info("wp_log_consolegenerateCacheKey roleId:" + roleId);
        }
        // Example: role 42 hashes "42_" plus the normalized URL, while no role hashes "_" plus it,
        // which keeps records of different roles under different keys.
        key.append("_");
        if (!TextUtils.isEmpty(url)) {
            key.append(UrlParams.normalizeUrl(url));
            Logger2.info("wp_log_consolegenerateCacheKey url:" + url);
        }
        String stKey = HashUtils.hash(key.toString());
        return stKey;
    }
}
