/*
 * Holds per-platform login and SDK settings bound from a JSON document. Each key named in
 * @SerializedName maps to one nested config object or string, and Gson fills the private fields by
 * reflection, since no constructor or setter here assigns them. Callers read a section through its
 * getter, which gives null when the key was absent from the JSON. The nested types are non-static
 * inner classes, so each instance belongs to an enclosing ThirdAccountConfig. AdjustEvent2 is the
 * only section with logic: it turns its stored string into a map on first access and caches that
 * map.
 */
package com.wellevia.global.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;

import java.util.HashMap;

/**
 * 三方账号配置json绑定类
 */
public class ThirdAccountConfig {

    /**
     * Bound from the "line" key; a missing key leaves this null, so callers must check before
     * calling getChannelId.
     */
    @Expose
    @SerializedName("line")
    private LineConfig lineConfig;

    /**
     * Bound from "google"; one object carries the web client id, the Android client id and a
     * redirect URL.
     */
    @Expose
    @SerializedName("google")
    private GoogleConfig googleConfig;

    @Expose
    @SerializedName("naver")
    private NaverConfig naverConfig;

    /**
     * The JSON key is "hw", while the LoginType constant for this platform is "huawei", so the
     * config key and the login-kind string are not the same text.
     */
    @Expose
    @SerializedName("hw")
    private HwConfig hwConfig;

    /**
     * Bound from "infiplay", which carries only a login URL.
     */
    @Expose
    @SerializedName("infiplay")
    private InfiPlayConfig infiplayConfig;

    @Expose
    @SerializedName("mailru")
    private MailruConfig mailruConfig;

    /**
     * The JSON key is "crunchyroll", while the matching LoginType value is "cr".
     */
    @Expose
    @SerializedName("crunchyroll")
    private CrunchyrollConfig crConfig;

    @Expose
    @SerializedName("twitter")
    private TwitterConfig twitterConfig;

    @Expose
    @SerializedName("apple")
    private AppleConfig appleConfig;
    /**
     * A bare string at the top level, not a nested object like the other sections.
     */
    @Expose
    @SerializedName("apjPublicKey")
    private String apjPublicKey;

    /**
     * Bound from "tiktok"; only a client key is read.
     */
    @Expose
    @SerializedName("tiktok")
    private TikTokConfig tiktokConfig;

    /**
     * Bound from "adjust"; the nested object holds an encoded event map that getEventMap expands.
     */
    @Expose
    @SerializedName("adjust")
    private AdjustEvent2 adjustEvent;

    /**
     * Bound from "rustore"; of its two fields, only consoleApplicationId has a getter.
     */
    @Expose
    @SerializedName("rustore")
    private RuStoreConfig ruStoreConfig;

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public GoogleConfig getGoogleConfig() {
        return googleConfig;
    }

    public NaverConfig getNaverConfig() {
        return naverConfig;
    }

    public HwConfig getHwConfig() {
        return hwConfig;
    }

    public InfiPlayConfig getInfiplayConfig() {
        return infiplayConfig;
    }

    public MailruConfig getMailruConfig() {
        return mailruConfig;
    }

    public CrunchyrollConfig getCrConfig() {
        return crConfig;
    }

    public TwitterConfig getTwitterConfig() {
        return twitterConfig;
    }

    public AppleConfig getAppleConfig() {
        return appleConfig;
    }

    public String getApjPublicKey() {
        return apjPublicKey;
    }

    public TikTokConfig getTiktokConfig() {
        return tiktokConfig;
    }

    public AdjustEvent2 getAdjustEvent() {
        return adjustEvent;
    }

    public RuStoreConfig getRuStoreConfig() {
        return ruStoreConfig;
    }

    /**
     * Inner class holding the LINE channel id.
     */
    public class LineConfig {
        @Expose
        @SerializedName("channelId")
        private String channelId;

        public String getChannelId() {
            return channelId;
        }

        @Override
        public String toString() {
            return "LineConfig{" +
                    "channelId='" + channelId + '\'' +
                    '}';
        }
    }

    /**
     * All three values are kept as raw strings; nothing here checks that they are present or well
     * formed.
     */
    public class GoogleConfig {
        @Expose
        @SerializedName("webClientId")
        private String webClientId;

        @Expose
        @SerializedName("redirectUrl")
        private String redirectUrl;

        @Expose
        @SerializedName("androidClientId")
        private String androidClientId;

        public String getWebClientId() {
            return webClientId;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getAndroidClientId() {
            return androidClientId;
        }

        @Override
        public String toString() {
            return "GoogleConfig{" +
                    "webClientId='" + webClientId + '\'' +
                    ", redirectUrl='" + redirectUrl + '\'' +
                    ", androidClientId='" + androidClientId + '\'' +
                    '}';
        }
    }

    /**
     * canWriteFeedByScreenShot is bound as a String rather than a boolean, so callers must
     * interpret its text themselves.
     */
    public class NaverConfig {
        @Expose
        @SerializedName("clientId")
        private String clientId;

        @Expose
        @SerializedName("appSecret")
        private String appSecret;

        @Expose
        @SerializedName("canWriteFeedByScreenShot")
        private String canWriteFeedByScreenShot;

        @Expose
        @SerializedName("loungeId")
        private String loungeId;

        public String getClientId() {
            return clientId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getCanWriteFeedByScreenShot() {
            return canWriteFeedByScreenShot;
        }

        public String getLoungeId() {
            return loungeId;
        }

        @Override
        public String toString() {
            return "NaverConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", canWriteFeedByScreenShot='" + canWriteFeedByScreenShot + '\'' +
                    ", loungeId='" + loungeId + '\'' +
                    '}';
        }
    }

    /**
     * hwRedirectUrl uses its own JSON key instead of the "redirectUrl" or "redirectUri" used by
     * other sections.
     */
    public class HwConfig {
        @Expose
        @SerializedName("appId")
        private String appId;

        @Expose
        @SerializedName("appSecret")
        private String appSecret;

        @Expose
        @SerializedName("hwRedirectUrl")
        private String hwRedirectUrl;

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getHwRedirectUrl() {
            return hwRedirectUrl;
        }

        @Override
        public String toString() {
            return "HwConfig{" +
                    "appId='" + appId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", hwRedirectUrl='" + hwRedirectUrl + '\'' +
                    '}';
        }
    }

    /**
     * Uses the key "redirectUri", spelled with a trailing i, unlike GoogleConfig's "redirectUrl".
     */
    public class CrunchyrollConfig {
        @Expose
        @SerializedName("clientId")
        private String clientId;

        @Expose
        @SerializedName("redirectUri")
        private String redirectUri;

        @Expose
        @SerializedName("loginUrl")
        private String loginUrl;

        public String getClientId() {
            return clientId;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            // The printed label is "Crunchyroll{", not the class name, which matters when
            // searching logs.
            return "Crunchyroll{" +
                    "clientId='" + clientId + '\'' +
                    ", redirectUri='" + redirectUri + '\'' +
                    ", loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }

    public class MailruConfig {
        @Expose
        @SerializedName("clientId")
        private String clientId;

        @Expose
        @SerializedName("appSecret")
        private String appSecret;

        public String getClientId() {
            return clientId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        @Override
        public String toString() {
            return "MailruConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    '}';
        }
    }

    /**
     * Only a login URL is bound here.
     */
    public class InfiPlayConfig {

        @Expose
        @SerializedName("loginUrl")
        private String loginUrl;

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "InfiPlayConfig{" +
                    "loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }
    /**
     * Carries a key, a secret and a login URL.
     */
    public class TwitterConfig {
        @Expose
        @SerializedName("appKey")
        private String appKey;

        @Expose
        @SerializedName("appSecret")
        private String appSecret;

        @Expose
        @SerializedName("loginUrl")
        private String loginUrl;

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getLoginUrl() {
            return loginUrl;
        }

        @Override
        public String toString() {
            return "TwitterConfig{" +
                    "appKey='" + appKey + '\'' +
                    ", appSecret='" + appSecret + '\'' +
                    ", loginUrl='" + loginUrl + '\'' +
                    '}';
        }
    }
    /**
     * loginUrl is bound and printed by toString, but among its getters only clientId and
     * appleLoginCallbackUrl are exposed.
     */
    public class AppleConfig {
        @Expose
        @SerializedName("clientId")
        private String clientId;

        @Expose
        @SerializedName("loginUrl")
        private String loginUrl;

        @Expose
        @SerializedName("appleLoginCallbackUrl")
        private String appleLoginCallbackUrl;

        public String getClientId() {
            return clientId;
        }


        public String getAppleLoginCallbackUrl() {
            return appleLoginCallbackUrl;
        }

        @Override
        public String toString() {
            return "AppleConfig{" +
                    "clientId='" + clientId + '\'' +
                    ", loginUrl='" + loginUrl + '\'' +
                    ", appleLoginCallbackUrl='" + appleLoginCallbackUrl + '\'' +
                    '}';
        }
    }

    public class TikTokConfig {
        @Expose
        @SerializedName("clientKey")
        private String clientKey;

        public String getClientKey() {
            return clientKey;
        }

        @Override
        public String toString() {
            return "TikTokConfig{" +
                    "clientKey='" + clientKey + '\'' +
                    '}';
        }
    }

    /**
     * Keeps the raw eventMap string as delivered in the JSON and builds a parsed map from it on
     * demand.
     */
    public class AdjustEvent2 {
        @Expose
        @SerializedName("eventMap")
        private String eventMap;

        private HashMap<String, String> parsedEventMap;

        /**
         * On the first call, the string is passed through StringUtils.decode, logged, and parsed
         * into a String-to-String HashMap through a TypeToken. Later calls return the same cached
         * instance, so changes a caller makes to the map persist. If parsing yields null, the
         * cache stays null and the next call repeats the work. There is no locking, so two threads
         * that call this at once may each parse, and the last write is kept.
         */
        public HashMap<String, String> getEventMap() {
            if (parsedEventMap == null) {
                String eventJsonStr = StringUtils.decode(eventMap);
                Logger2.log("ThirdAccountConfigBean AdjustEvent event json=" + eventJsonStr);
                parsedEventMap = JsonUtils.fromJson(eventJsonStr, new TypeToken<HashMap<String, String>>(){}.getType());
            }
            return parsedEventMap;
        }

        @Override
        public String toString() {
            // Prints the undecoded eventMap string, not the parsed map, and uses the label
            // "AdjustEvent".
            return "AdjustEvent{" +
                    "eventMap='" + eventMap + '\'' +
                    '}';
        }
    }

    /**
     * deeplinkScheme is bound and printed but has no getter.
     */
    public class RuStoreConfig {
        @Expose
        @SerializedName("consoleApplicationId")
        private String consoleApplicationId;

        @Expose
        @SerializedName("deeplinkScheme")
        private String deeplinkScheme;

        public String getConsoleApplicationId() {
            return consoleApplicationId;
        }

        @Override
        public String toString() {
            return "RuStoreConfig{" +
                    "consoleApplicationId='" + consoleApplicationId + '\'' +
                    ", deeplinkScheme='" + deeplinkScheme + '\'' +
                    '}';
        }
    }

    /**
     * Delegates to each section's own toString, so a missing section prints as "null". The labels
     * "ThirdAccountConfigBean", "AdjustEvent" and "rustore" differ from the class and field names.
     */
    @Override
    public String toString() {
        return "ThirdAccountConfigBean{" +
                "lineConfig=" + lineConfig +
                ", googleConfig=" + googleConfig +
                ", naverConfig=" + naverConfig +
                ", hwConfig=" + hwConfig +
                ", infiplayConfig=" + infiplayConfig +
                ", mailruConfig=" + mailruConfig +
                ", crConfig=" + crConfig +
                ", twitterConfig=" + twitterConfig +
                ", appleConfig=" + appleConfig +
                ", apjPublicKey='" + apjPublicKey + '\'' +
                ", tiktokConfig=" + tiktokConfig +
                ", AdjustEvent=" + adjustEvent +
                ", rustore=" + ruStoreConfig +
                '}';
    }
}
