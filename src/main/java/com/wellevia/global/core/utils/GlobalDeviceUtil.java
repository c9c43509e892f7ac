/*
 * Gives device and app details (OS version, app version, model, device IDs) and string encryption
 * used elsewhere, for example by DomainUtils. cipher chooses an AES key in a fixed order: a key
 * already saved in preferences, then a legacy device UUID if it passes a key check, then a fresh
 * random UUID. The chosen key is saved, so later encrypt and decrypt calls take the saved-key
 * branch and use the same key.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.session.SessionCache;

import java.security.InvalidKeyException;
import java.util.UUID;

/**
 * 国际化设备工具类，用于获取设备信息等操作。
 */
public class GlobalDeviceUtil {

    /**
     * 获取系统版本，如8.1
     *
     * @return os version
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取客户端版本name
     *
     * @param context context
     * @return 客户端版本name
     */
    public static String getAppVersionName(Context context) {
        // Any failure is logged and gives null instead of throwing.
        try {
            return context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.e("---GlobalDeviceUtil---" + e.getMessage());
        } catch (Exception e) {
            Logger2.e("---GlobalDeviceUtil---" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取客户端版本code
     *
     * @param context context
     * @return 客户端版本code
     */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // From API 28 the long version code is read; older devices use the int versionCode.
            // Any failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            Logger2.e("---GlobalDeviceUtil---" + e.getMessage());
        }
        return 0;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCoreDeviceId(Context context){
        // A non-empty session key from SessionCache takes priority over the device UUID.
        String sessionKey = SessionCache.getInstance().getSessionKey();
        if(!TextUtils.isEmpty(sessionKey)){
            return sessionKey;
        }
        return getDeviceUuid(context);
    }

    public static String getDfgaUdid(Context context) {
        // The advertising and AppsFlyer IDs read from preferences are passed to DeviceUtils, which
        // builds the ID.
        String advID = PreferenceUtils.getString(context, "preference_param_advertising_id");
        String apFlyerID = PreferenceUtils.getString(context, "preference_param_appsflyer_id");
        return DeviceUtils.getDfgaUdid(context, advID, apFlyerID);
    }

    /**
     * Lookup order: CORE_DEVICE_UUID in the CORE_DEVICE preferences, then the unique-device-id
     * preference, then DeviceUtils. The value found is not saved here.
     */
    public static String getDeviceUuid(Context context){
        SharedPreferences spfSdkSettings = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);

        String uuid = spfSdkSettings.getString("CORE_DEVICE_UUID", null);
        if(!TextUtils.isEmpty(uuid)){
            return uuid;
        }

        uuid = PreferenceUtils.getString(context, "preference_param_unique_device_id");
        if(!TextUtils.isEmpty(uuid)){
            return uuid;
        }

        uuid = DeviceUtils.getDeviceUUID(context);

        return uuid;
    }

    public static String encrypt(String data) {
        return cipher(data, true);
    }

    public static String decrypt(String data) {
        return cipher(data, false);
    }

    // 优先使用已保存的AES密钥；否则尝试旧的设备UUID，不可用时生成随机密钥，并保存所用密钥
    private static String cipher(String data, boolean encrypt) {
        // Once a key is saved, this branch handles every call and the lookups below are skipped.
        String aesUuid = getAesKeyUuid();
        if (!TextUtils.isEmpty(aesUuid)) {
            return encrypt
                    ? StringUtils.aesEncrypt(data, aesUuid)
                    : StringUtils.aesDecrypt(data, aesUuid);
        }

        String deviceUuid = getLegacyDeviceUuid(BaseInitializer.getContext());
        String key;
        boolean keyAvailable = !TextUtils.isEmpty(deviceUuid);
        if (keyAvailable) {
            try {
                if (encrypt) {
                    // The check methods throw InvalidKeyException when the legacy UUID cannot
                    // serve as a key, which sends the code to the random-key branch.
                    StringUtils.checkAesEncrypt(data, deviceUuid);
                } else {
                    StringUtils.checkAesDecrypt(data, deviceUuid);
                }
            } catch (InvalidKeyException e) {
                Logger2.e("---GlobalDeviceUtil--- aesByUUID msg : " + e.getMessage());
                keyAvailable = false;
            }
        }

        if (keyAvailable) {
            key = deviceUuid;
        } else {
            // Removing the dashes from a random UUID leaves a 32-character hex string, which is
            // used as the key.
            key = UUID.randomUUID().toString().replace("-", "");
        }
        // The key is saved before use so that every later call, in either direction, takes the
        // saved-key branch with the same key.
        setAesKeyUuid(key);
        return encrypt
                ? StringUtils.aesEncrypt(data, key)
                : StringUtils.aesDecrypt(data, key);
    }

    private static String getAesKeyUuid() {
        return PreferenceUtils.getString(BaseInitializer.getContext(), "preference_param_aes_key_uuid", null);
    }

    private static void setAesKeyUuid(String aesKeyUuid) {
        PreferenceUtils.put(BaseInitializer.getContext(), "preference_param_aes_key_uuid", aesKeyUuid);
    }

    private static String getLegacyDeviceUuid(Context context) {
        SharedPreferences spfSdkSettings = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        // This reads CORE_DEVICE_UUID_NEW, a different entry from the CORE_DEVICE_UUID that
        // getDeviceUuid reads.
        return spfSdkSettings.getString("CORE_DEVICE_UUID_NEW", null);
    }

    public static int getEncryptVersion() {
        return 2;
    }
}
