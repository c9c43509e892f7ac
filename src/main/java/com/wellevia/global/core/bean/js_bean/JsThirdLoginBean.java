/*
 * Gson model of a third-party login configuration: app and client ids for several providers,
 * script URLs, a nested Firebase config and a few plain values. Every field is annotated with
 * @Expose and a @SerializedName equal to its own name, so JSON keys match the field names exactly.
 * Gson matches keys case-sensitively, so a key like fbsdkjsurl must keep its lowercase spelling.
 * Missing keys leave String fields null and funType at 0, since the implicit no-arg constructor
 * sets nothing.
 */
package com.wellevia.global.core.bean.js_bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JsThirdLoginBean {

    /**
     * This top-level appId is a separate value from JsFirebaseConfig.appId, even though both use
     * the JSON key appId at different levels.
     */
    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("appleClientId")
    private String appleClientId;


    @Expose
    @SerializedName("directURL")
    private String directURL;

    @Expose
    @SerializedName("facebookAppId")
    private String facebookAppId;

    /**
     * The key is all lowercase, unlike firebasejsURL, and each must be sent with exactly this
     * spelling.
     */
    @Expose
    @SerializedName("fbsdkjsurl")
    private String fbsdkjsurl;

    /**
     * Parsed as a nested JSON object. It is null when the key is absent, so check it before
     * calling its getters.
     */
    @Expose
    @SerializedName("firebaseConfig")
    private JsFirebaseConfig firebaseConfig;

    @Expose
    @SerializedName("firebasejsURL")
    private String firebasejsURL;

    /**
     * The only int field. A missing key leaves it at 0, which cannot be told apart from an
     * explicit 0.
     */
    @Expose
    @SerializedName("funType")
    private int funType;

    @Expose
    @SerializedName("hl")
    private String hl;

    @Expose
    @SerializedName("naverClientId")
    private String naverClientId;

    @Expose
    @SerializedName("packageName")
    private String packageName;

    @Expose
    @SerializedName("webdomain")
    private String webdomain;

    /**
     * The key begins with a lowercase x. Its accessors keep the field's spelling, as
     * getxClientData and setxClientData.
     */
    @Expose
    @SerializedName("xClientData")
    private String xClientData;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppleClientId() {
        return appleClientId;
    }

    public void setAppleClientId(String appleClientId) {
        this.appleClientId = appleClientId;
    }

    public String getDirectURL() {
        return directURL;
    }

    public void setDirectURL(String directURL) {
        this.directURL = directURL;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getFbsdkjsurl() {
        return fbsdkjsurl;
    }

    public void setFbsdkjsurl(String fbsdkjsurl) {
        this.fbsdkjsurl = fbsdkjsurl;
    }

    public JsFirebaseConfig getFirebaseConfig() {
        return firebaseConfig;
    }

    /**
     * Replaces the whole nested object; nothing is merged with the previous config.
     */
    public void setFirebaseConfig(JsFirebaseConfig firebaseConfig) {
        this.firebaseConfig = firebaseConfig;
    }

    public String getFirebasejsURL() {
        return firebasejsURL;
    }

    public void setFirebasejsURL(String firebasejsURL) {
        this.firebasejsURL = firebasejsURL;
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public String getHl() {
        return hl;
    }

    public void setHl(String hl) {
        this.hl = hl;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    public void setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getWebdomain() {
        return webdomain;
    }

    public void setWebdomain(String webdomain) {
        this.webdomain = webdomain;
    }

    public String getxClientData() {
        return xClientData;
    }

    public void setxClientData(String xClientData) {
        this.xClientData = xClientData;
    }

    /**
     * Declared static, so Gson can create it without an enclosing JsThirdLoginBean instance. Each
     * field maps to the JSON key of the same name inside the firebaseConfig object. Its getters
     * and setters only read and write the fields.
     */
    public static class JsFirebaseConfig {
        @Expose
        @SerializedName("apiKey")
        private String apiKey;

        @Expose
        @SerializedName("appId")
        private String appId;

        @Expose
        @SerializedName("authDomain")
        private String authDomain;

        @Expose
        @SerializedName("databaseURL")
        private String databaseURL;

        @Expose
        @SerializedName("measurementId")
        private String measurementId;

        @Expose
        @SerializedName("messagingSenderId")
        private String messagingSenderId;

        @Expose
        @SerializedName("projectId")
        private String projectId;

        @Expose
        @SerializedName("storageBucket")
        private String storageBucket;

        public String getApiKey() {
            return apiKey;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAuthDomain() {
            return authDomain;
        }

        public void setAuthDomain(String authDomain) {
            this.authDomain = authDomain;
        }

        public String getDatabaseURL() {
            return databaseURL;
        }

        public void setDatabaseURL(String databaseURL) {
            this.databaseURL = databaseURL;
        }

        public String getMeasurementId() {
            return measurementId;
        }

        public void setMeasurementId(String measurementId) {
            this.measurementId = measurementId;
        }

        public String getMessagingSenderId() {
            return messagingSenderId;
        }

        public void setMessagingSenderId(String messagingSenderId) {
            this.messagingSenderId = messagingSenderId;
        }

        public String getProjectId() {
            return projectId;
        }

        public void setProjectId(String projectId) {
            this.projectId = projectId;
        }

        public String getStorageBucket() {
            return storageBucket;
        }

        public void setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
        }

        /**
         * Prints every config value in plain text, including apiKey.
         */
        @Override
        public String toString() {
            return "JsFirebaseConfig{" +
                    "apiKey='" + apiKey + '\'' +
                    ", appId='" + appId + '\'' +
                    ", authDomain='" + authDomain + '\'' +
                    ", databaseURL='" + databaseURL + '\'' +
                    ", measurementId='" + measurementId + '\'' +
                    ", messagingSenderId='" + messagingSenderId + '\'' +
                    ", projectId='" + projectId + '\'' +
                    ", storageBucket='" + storageBucket + '\'' +
                    '}';
        }
    }

    /**
     * Output starts with the label JsUserInfo, not the class name, so search logs for that label.
     * firebaseConfig prints through JsFirebaseConfig.toString, or as null when absent.
     */
    @Override
    public String toString() {
        return "JsUserInfo{" +
                "appId='" + appId + '\'' +
                ", appleClientId='" + appleClientId + '\'' +
                ", directURL='" + directURL + '\'' +
                ", facebookAppId='" + facebookAppId + '\'' +
                ", fbsdkjsurl='" + fbsdkjsurl + '\'' +
                ", firebaseConfig=" + firebaseConfig +
                ", firebasejsURL='" + firebasejsURL + '\'' +
                ", funType=" + funType +
                ", hl='" + hl + '\'' +
                ", naverClientId='" + naverClientId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", webdomain='" + webdomain + '\'' +
                ", xClientData='" + xClientData + '\'' +
                '}';
    }
}
