/*
 * Keeps the current game user profile as one JSONObject in a process-wide singleton and persists
 * it as a string in CacheStore under GAME_USER_INFO. Reads load the stored string on demand. A
 * save merges a GameUserInfo bean into the in-memory object, hands the bean to GameUserInfoStore
 * and writes the merged JSON back to the cache. buildGameUserInfo turns the JSON form back into a
 * bean, and getGameUserInfoBean uses it so callers get a bean independent of the cached object.
 */
package com.wellevia.global.core.web.models;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.web.common.GameUserInfoStore;
import com.wellevia.global.core.web.utils.CacheStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfoHolder {
    public static final String GAME_USER_INFO = "game_user_info";

    /**
     * Null until it is loaded from the cache or first saved; once set it is returned directly, and
     * the cache is not read again.
     */
    private JSONObject mGameUserInfo;

    private static class InstanceHolder {
        private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return GameUserInfoHolder.InstanceHolder.INSTANCE;
    }

    public JSONObject getGameUserInfo(Context context) {
        // With a null context and nothing loaded, the else branch returns null.
        if (mGameUserInfo == null && context != null) {
            String str = CacheStore.getInstance(context.getApplicationContext()).getString(GAME_USER_INFO);
            Logger2.debug("GameUserInfoHolder getGameUserInfo=" + str);
            // An empty stored string returns null without caching anything, so the next call reads
            // the store again.
            if (TextUtils.isEmpty(str)) {
                return null;
            }

            try {
                mGameUserInfo = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The returned object is the shared one that saveGameUserInfo later mutates, so
            // callers holding it see later saves.
            return mGameUserInfo;
        } else {
            return mGameUserInfo;
        }
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo gameUserInfo = new GameUserInfo();

        if (mGameUserInfo == null) {
            if (context == null) {
                return gameUserInfo;
            }

            // Reading from the store here does not populate mGameUserInfo; the bean is built from
            // a fresh parse on each call.
            String str = CacheStore.getInstance(context.getApplicationContext()).getString(GAME_USER_INFO);
            if (!TextUtils.isEmpty(str)) {
                gameUserInfo = buildGameUserInfo(str);
            }
        } else {
            // Going through toString and a new parse makes the bean independent of the shared
            // JSONObject.
            gameUserInfo = buildGameUserInfo(mGameUserInfo.toString());
        }

        return gameUserInfo;
    }

    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            Logger2.error("gameUserInfo is null!");
            return;
        }
        Logger2.debug(gameUserInfo.toString());
        // The bean goes to GameUserInfoStore before the JSON copy is updated, so that store
        // receives it even if building the JSON below fails.
        GameUserInfoStore.getInstance().save(gameUserInfo);

        // Fields are merged into any existing object, so keys from an earlier save that are not
        // overwritten here stay.
        if (mGameUserInfo == null) {
            mGameUserInfo = new JSONObject();
        }

        try {
            // JSONObject.put with a null value removes that key, so a null field in the bean
            // clears what an earlier save stored.
            mGameUserInfo.put("appId", gameUserInfo.appId);
            mGameUserInfo.put("uid", gameUserInfo.uid);
            mGameUserInfo.put("token", gameUserInfo.token);
            mGameUserInfo.put("serviceId", gameUserInfo.serviceId);
            mGameUserInfo.put("serviceName", gameUserInfo.serviceName);

            mGameUserInfo.put("roleId", gameUserInfo.roleId);
            mGameUserInfo.put("roleName", gameUserInfo.roleName);
            mGameUserInfo.put("roleLevel", gameUserInfo.roleLevel);
            mGameUserInfo.put("roleVip", gameUserInfo.roleVip);

            // A null or empty extendMap is not written, so an extendMap from an earlier save stays
            // in place.
            if (gameUserInfo.extendMap != null && gameUserInfo.extendMap.size() > 0) {
                JSONObject jsonObject = new JSONObject(gameUserInfo.extendMap);
                mGameUserInfo.put("extendMap", jsonObject);
            }
            mGameUserInfo.put("gender", gameUserInfo.gender);
            mGameUserInfo.put("occupation", gameUserInfo.occupation);
            mGameUserInfo.put("userCharge", gameUserInfo.userCharge);
            mGameUserInfo.put("offlineDuration", gameUserInfo.offlineDuration);
            mGameUserInfo.put("sect", gameUserInfo.sect);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a context the in-memory copy changes but the cache is not written, so the stored
        // string keeps its previous value.
        if (context != null && mGameUserInfo != null && !TextUtils.isEmpty(mGameUserInfo.toString())) {
            CacheStore.getInstance(context.getApplicationContext()).putString(GAME_USER_INFO, mGameUserInfo.toString());
        }
    }

    /**
     * Empty input gives an empty bean. A missing key leaves that field null, and the other
     * fields, including extendMap, are still read.
     */
    public GameUserInfo buildGameUserInfo(String gameUserInfoStr) {
        GameUserInfo gameUserInfo = new GameUserInfo();
        if (TextUtils.isEmpty(gameUserInfoStr)) {
            return gameUserInfo;
        }

        try {
            // A malformed string throws here, before any field is assigned, and the bean comes
            // back with none of these fields set.
            JSONObject jsonObject = new JSONObject(gameUserInfoStr);
            gameUserInfo.appId = jsonObject.optString("appId", null);
            gameUserInfo.uid = jsonObject.optString("uid", null);
            gameUserInfo.token = jsonObject.optString("token", null);
            gameUserInfo.serviceId = jsonObject.optString("serviceId", null);
            gameUserInfo.serviceName = jsonObject.optString("serviceName", null);
            gameUserInfo.roleId = jsonObject.optString("roleId", null);
            gameUserInfo.roleName = jsonObject.optString("roleName", null);
            gameUserInfo.roleLevel = jsonObject.optString("roleLevel", null);
            gameUserInfo.roleVip = jsonObject.optString("roleVip", null);

            gameUserInfo.gender = jsonObject.optString("gender", null);
            gameUserInfo.occupation = jsonObject.optString("occupation", null);
            gameUserInfo.userCharge = jsonObject.optString("userCharge", null);
            gameUserInfo.offlineDuration = jsonObject.optString("offlineDuration", null);
            gameUserInfo.sect = jsonObject.optString("sect", null);

            JSONObject json = jsonObject.optJSONObject("extendMap");
            if (json != null && json.length() > 0) {
                Map<String, String> extendMap = new HashMap<>(16);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString coerces numbers and booleans to text, e.g. {"lv":5} gives the
                    // entry lv="5".
                    String value = json.getString(key);
                    extendMap.put(key, value);
                }
                gameUserInfo.extendMap = extendMap;
            }
        } catch (JSONException e) {
            Logger2.error("wp_log_console" + "GameUserInfo: " + e.getMessage());
        }
        return gameUserInfo;
    }
}
