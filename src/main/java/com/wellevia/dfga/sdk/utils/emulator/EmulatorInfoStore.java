/*
 * Keeps the last reported trait map in its own "dfga_emulator_info" preferences file. It also
 * reads back the emulator name the server assigned, which PreferencesTools holds as JSON.
 * Comparing getSavedInfo with a fresh EmulatorDetector map shows whether the traits changed.
 */
package com.wellevia.dfga.sdk.utils.emulator;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.net.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存上次上报的模拟器特征，以及服务器判定的模拟器名称
 */
public class EmulatorInfoStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dfga_emulator_info", Context.MODE_PRIVATE);
    }

    public static Map<String, String> getSavedInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            // String.valueOf converts any non-string entry found in the file.
            info.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return info;
    }

    public static void saveInfo(Context context, Map<String, String> info) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously, so a read right after saving sees the new values, but it
        // blocks the calling thread.
        editor.commit();
    }

    public static void clearSavedInfo(Context context) {
        prefs(context).edit().clear().commit();
    }

    /**
     * 服务器判定为模拟器时保存的名称（identifyAndroidEmulator），没有时为 "NULL"
     */
    public static String getEmulatorName(Context context) {
        EmulatorInfo info = JsonUtils.fromJson3(PreferencesTools.getEmulatorFlag(context), EmulatorInfo.class);
        // A missing flag, bad JSON, a null name or an empty name all give "NULL".
        return info == null || info.getName() == null || info.getName().isEmpty() ? "NULL" : info.getName();
    }
}
