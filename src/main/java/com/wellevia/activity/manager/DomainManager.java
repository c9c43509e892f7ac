/*
 * Holds the three service host strings that the rest of the SDK reads through one shared instance.
 * The fields start with built-in defaults. initDomain replaces them with values from a bundled raw
 * resource, which holds a Base64-encoded JSON document. Any failure while reading or parsing falls
 * back to built-in hosts chosen by server type.
 */
package com.wellevia.activity.manager;

import com.wellevia.activity.utils.Base64Decoder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.io.InputStream;

import org.json.JSONObject;

public class DomainManager {
    /**
     * These defaults are used until initDomain runs, and they are the same encoded constants as
     * the server-type-0 fallback below.
     */
    private String activityHost = Base64Decoder.decodeBase64("aHR0cHM6Ly9hY3Rpdml0eS53YW5tZWkuY29t");
    private String cosHost = Base64Decoder.decodeBase64("aHR0cHM6Ly93b3MubGFvaHUuY29t");
    private String momentHost = Base64Decoder.decodeBase64("aHR0cHM6Ly96b25lLmxhb2h1LmNvbQ==");

    private DomainManager() {

    }

    /**
     * Lazy holder idiom: the instance is created on the first getInstance call, and the JVM's
     * class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        public static final DomainManager instance = new DomainManager();
    }

    /**
     * 获取DomainManager单例
     */
    public static DomainManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getActivityHost() {
        return activityHost;
    }

    public String getCosHost() {
        return cosHost;
    }

    public String getMomentHost() {
        return momentHost;
    }

    /**
     * Should run once the app context and server type are set in SdkConfig. Otherwise the getters
     * keep returning the field defaults.
     */
    public  void initDomain() {
        String fileContent = "";
        String resKey = "act_sdk_host";
        int fileId = ResourceUtils.getRawResourceId(SdkConfig.getInstance().getAppContext(), resKey);
        try {
            InputStream input = SdkConfig.getInstance().getAppContext().getResources().openRawResource(fileId);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            fileContent = new String(buffer, "UTF-8");
            Logger.d("wp_log_console_wellevia", "checkDomain fileContent = " + fileContent);

            String dataStr = Base64Decoder.decodeBase64(fileContent);
            JSONObject dataObject = new JSONObject(dataStr);

            String channelStr = "global";
            // Server type 0 reads the "one" section of the JSON and every other value reads
            // "global".
            if (SdkConfig.getInstance().getServerType() == 0) {
                channelStr = "one";
            }
            // optJSONObject returns null for a missing section, so the next line throws and
            // control moves to the catch fallback.
            JSONObject channelObject = dataObject.optJSONObject(channelStr);
            // optString returns an empty string for a missing key, and that empty value is stored
            // as is, without any fallback.
            activityHost = channelObject.optString("activityHost");
            cosHost = channelObject.optString("cosHost");
            momentHost = channelObject.optString("momentHost");
        } catch (Exception e) {
            Logger.d("wp_log_console_wellevia", "checkDomain  e = " + e.getMessage());
            if (SdkConfig.getInstance().getServerType() == 0) {
                activityHost = Base64Decoder.decodeBase64("aHR0cHM6Ly9hY3Rpdml0eS53YW5tZWkuY29t");
                cosHost = Base64Decoder.decodeBase64("aHR0cHM6Ly93b3MubGFvaHUuY29t");
                momentHost = Base64Decoder.decodeBase64("aHR0cHM6Ly96b25lLmxhb2h1LmNvbQ==");
            } else {
                activityHost = Base64Decoder.decodeBase64("aHR0cHM6Ly9hY3Rpdml0eS5wZXJmZWN0d29ybGRnYW1lcy5jb20=");
                cosHost = Base64Decoder.decodeBase64("aHR0cHM6Ly93b3MucGVyZmVjdHdvcmxkZ2FtZXMuY29t");
                momentHost = Base64Decoder.decodeBase64("aHR0cHM6Ly96b25lLnBlcmZlY3R3b3JsZGdhbWVzLmNvbQ==");
            }
        }
        // Logs the final hosts whichever path set them.
        Logger.d("wp_log_console_wellevia", "checkDomain activityHost = " + activityHost);
        Logger.d("wp_log_console_wellevia", "checkDomain cosHost = " + cosHost);
        Logger.d("wp_log_console_wellevia", "checkDomain momentHost = " + momentHost);
    }
}
