/*
 * Keeps the player record for the whole process as a JSON object. It is loaded lazily from
 * DatabaseHelper under the game_user_info key and written back there on every save.
 * saveGameUserInfo passes the bean to MomentSession, copies its fields into the cached object and
 * persists it. getGameUserInfo returns the cached object, reading storage only while the cache is
 * empty, and getGameUserInfoBean turns the cached or stored JSON back into a bean through
 * buildGameUserInfo. Both directions use the same key names, so a new field has to be added to
 * both.
 */
package com.wellevia.activity.models;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.moment.session.MomentSession;
import com.wellevia.activity.utils.DatabaseHelper;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfoHolder {
    public static final String GAME_USER_INFO = "game_user_info";
    /**
     * Null until the first successful load or save; once set, it is reused and storage is not read
     * again.
     */
    private JSONObject mGameUserInfo;

    /**
     * The holder class is initialized on the first call to getInstance, and class initialization
     * in the JVM makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private final static GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public GameUserInfo buildGameUserInfo(String jsonString) {
        // Returned as it is, with all fields null, for empty input or for JSON that fails to
        // parse.
        GameUserInfo userInfo = new GameUserInfo();
        if (TextUtils.isEmpty(jsonString)) {
            return userInfo;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString turns missing keys into empty strings, so after a successful parse a field
            // is "" rather than null when its key was not stored.
            userInfo.appId = jsonObject.optString("appId");
            userInfo.uid = jsonObject.optString("uid");
            userInfo.token = jsonObject.optString("token");
            userInfo.serviceId = jsonObject.optString("serviceId");
            userInfo.serviceName = jsonObject.optString("serviceName");
            userInfo.roleId = jsonObject.optString("roleId");
            userInfo.roleName = jsonObject.optString("roleName");
            userInfo.roleLevel = jsonObject.optString("roleLevel");
            userInfo.roleVip = jsonObject.optString("roleVip");
            userInfo.gender = jsonObject.optString("gender");
            userInfo.occupation = jsonObject.optString("occupation");
            userInfo.userCharge = jsonObject.optString("userCharge");
            userInfo.offlineDuration = jsonObject.optString("offlineDuration");
            userInfo.sect = jsonObject.optString("sect");

            JSONObject extend = jsonObject.optJSONObject("extendMap");
            // An absent or empty extendMap leaves the bean's map null rather than empty. Each
            // value is stored as text, e.g. {"vip":3} gives "3".
            if (extend != null && extend.length() > 0) {
                HashMap<String, String> extendMap = new HashMap<>();
                Iterator<String> iterator = extend.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = extend.optString(key);
                    extendMap.put(key, value);
                }
                userInfo.extendMap = extendMap;
            }
        } catch (JSONException e) {
            Logger.e("wp_log_console_wellevia", "GameUserInfo: " + e.getMessage());
        }
        return userInfo;
    }

    public JSONObject getGameUserInfo(Context context) {
        // A null context with an empty cache returns null without touching storage.
        if (mGameUserInfo == null) {
            if (context != null) {
                String gameUserInfo = DatabaseHelper.getInstance(context.getApplicationContext()).getString(GAME_USER_INFO);
                // the stored json holds the login token, so only its presence is logged
                Logger.d("GameUserInfoHolder getGameUserInfo isEmpty=" + TextUtils.isEmpty(gameUserInfo));
                if (TextUtils.isEmpty(gameUserInfo)) {
                    return null;
                }
                try {
                    // If the stored text fails to parse, the cache stays null and the next call
                    // reads storage again.
                    mGameUserInfo = new JSONObject(gameUserInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mGameUserInfo;
    }

    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo userInfo = new GameUserInfo();
        String jsonString;
        // Unlike getGameUserInfo, this path reads storage without filling the cache, so the read
        // is repeated on each call until a save or getGameUserInfo sets the cache.
        if (mGameUserInfo == null) {
            if (context != null) {
                jsonString = DatabaseHelper.getInstance(context.getApplicationContext()).getString(GAME_USER_INFO);
                if (TextUtils.isEmpty(jsonString)) {
                    return userInfo;
                }
            } else {
               return userInfo;
            }
        } else {
            // Going through text lets buildGameUserInfo serve both sources, at the cost of one
            // serialize and one parse per call.
            jsonString = mGameUserInfo.toString();
        }
        userInfo = buildGameUserInfo(jsonString);

        return userInfo;
    }

    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        if (gameUserInfo == null) {
            Logger.e("gameUserInfo is null!");
            return;
        }
        // the token is left out of the log
        Logger.d("saveGameUserInfo uid=" + gameUserInfo.uid + ", roleId=" + gameUserInfo.roleId);
        // Runs before the JSON update, so the session gets the new record even if the copy below
        // fails.
        MomentSession.getInstance().setRoleInfo(gameUserInfo);
        if (mGameUserInfo == null) {
            // An existing cache object is reused and its keys are overwritten in place, so the
            // stored record reflects the last save.
            mGameUserInfo = new JSONObject();
        }
        try {
            // put with a null value removes the key, so a null field drops any earlier value for
            // it. A later buildGameUserInfo then reads that field back as an empty string.
            mGameUserInfo.put("appId", gameUserInfo.appId);
            mGameUserInfo.put("uid", gameUserInfo.uid);
            mGameUserInfo.put("token", gameUserInfo.token);
            mGameUserInfo.put("serviceId", gameUserInfo.serviceId);
            mGameUserInfo.put("serviceName", gameUserInfo.serviceName);
            mGameUserInfo.put("roleId", gameUserInfo.roleId);
            mGameUserInfo.put("roleName", gameUserInfo.roleName);
            mGameUserInfo.put("roleLevel", gameUserInfo.roleLevel);
            mGameUserInfo.put("roleVip", gameUserInfo.roleVip);
            // extendMap is always written, as an empty object when the bean's map is null or
            // empty; buildGameUserInfo turns that empty object back into a null map.
            if (gameUserInfo.extendMap != null && gameUserInfo.extendMap.size() > 0) {
                JSONObject extend = new JSONObject(gameUserInfo.extendMap);
                mGameUserInfo.put("extendMap", extend);
            } else {
                mGameUserInfo.put("extendMap", new JSONObject());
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
        Logger.d("saveGameUserInfo mGameUserInfo keys=" + mGameUserInfo.length());
        // With no context the cache still changes, but nothing is persisted, so the update lasts
        // only for this process.
        if (context != null && mGameUserInfo != null && !TextUtils.isEmpty(mGameUserInfo.toString())) {
            DatabaseHelper.getInstance(context.getApplicationContext()).putString(GAME_USER_INFO, mGameUserInfo.toString());
        }
    }

}
