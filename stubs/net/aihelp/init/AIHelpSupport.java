// Stand-in for the AIHelp customer-service SDK (a hosted service, not served from Maven Central): records the calls and answers init as done; it shows no screens.
package net.aihelp.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.ArrayList;
import java.util.List;

public class AIHelpSupport {
    public static String appId;
    public static String language;
    public static UserConfig userConfig;
    public static final List<String> shown = new ArrayList<>();
    private static OnAIHelpInitializedCallback initializedCallback;

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initializedCallback = callback;
    }

    public static void init(Activity activity, String appSecret, String domain, String id, String lang) {
        appId = id;
        language = lang;
        final OnAIHelpInitializedCallback callback = initializedCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAIHelpInitialized(true, "");
                }
            });
        }
    }

    public static void show(String entranceId) {
        shown.add(entranceId);
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void updateSDKLanguage(String lang) {
        language = lang;
    }
}
