/*
 * Gson model of the configuration JSON object: each field carries @SerializedName with its JSON
 * key, and @Expose marks it for a Gson instance that skips unannotated fields. Values arrive
 * through deserialization or the setters; a missing key leaves an int at 0 and a String, list or
 * nested bean at null, so callers must treat 0 and null as not set. Nested objects map to
 * AppsflyerConfigBean, AIHelpConfigBean, PrivacyContentBean, ThirdAccountConfig and the
 * PushContract class at the bottom. No method validates, derives or cross-checks values, and every
 * getter returns the stored field itself, so a change to a returned list shows up in this bean.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.login.ThirdAccountConfig;

import java.util.List;

public class GetConfigBean {

    /**
     * Nested object mapped to AppsflyerConfigBean; null when the key is absent, so callers check
     * it before reading its fields.
     */
    @Expose
    @SerializedName("appsFlyerConfig")
    private AppsflyerConfigBean appsFlyerConfig;
    /**
     * The two adid strings are stored exactly as the JSON sends them; each is null when absent.
     */
    @Expose
    @SerializedName("adidFacebook")
    private String adidFacebook;
    @Expose
    @SerializedName("adidGoogleplay")
    private String adidGoogleplay;
    /**
     * Null when the key is missing and an empty list for []; callers that iterate need to handle
     * both cases.
     */
    @Expose
    @SerializedName("domains")
    private List<String> domains;
    @Expose
    @SerializedName("languageDefault")
    private String languageDefault;
    /**
     * This list and languageDefault are read independently; nothing here checks that the default
     * appears in the list.
     */
    @Expose
    @SerializedName("languages")
    private List<String> languages;
    /**
     * Each element is parsed as an Integer, so a JSON entry such as 1.5, or a value outside the
     * int range, makes the whole parse fail.
     */
    @Expose
    @SerializedName("loginTypes")
    private List<Integer> loginTypes;
    /**
     * Follows the same element rules as loginTypes; the two lists are separate and may differ.
     */
    @Expose
    @SerializedName("bindTypes")
    private List<Integer> bindTypes;
    @Expose
    @SerializedName("aiHelpConfig")
    private AIHelpConfigBean aiHelpConfig;
    /**
     * Like the other kg-prefixed ints below, this is an int switch with no range check; it is 0
     * when absent.
     */
    @Expose
    @SerializedName("kgLog")
    private int kgLog;
    /**
     * Held in an int, so a JSON number beyond 2147483647 makes Gson's parse fail rather than wrap.
     */
    @Expose
    @SerializedName("timestamp")
    private int timestamp;

    /**
     * URL fields such as this one, urlHelp and urlPrivacy are kept as plain strings and are never
     * parsed or validated here.
     */
    @Expose
    @SerializedName("urlProtocol")
    private String urlProtocol;

    @Expose
    @SerializedName("urlHelp")
    private String urlHelp;

    /**
     * Read together with privacyType and urlPrivacy, but no coupling is enforced; each is 0 or
     * null on its own when absent.
     */
    @Expose
    @SerializedName("kgPrivacy")
    private int kgPrivacy;

    @Expose
    @SerializedName("privacyType")
    private int privacyType;

    @Expose
    @SerializedName("urlPrivacy")
    private String urlPrivacy;

    /**
     * A single privacy content object; the list under the JSON key privacyContents is a separate
     * field, and either one can be null independently.
     */
    @Expose
    @SerializedName("privacyContent")
    private PrivacyContentBean privacyContent;

    @Expose
    @SerializedName("kgRoleLoginLog")
    private int kgRoleLoginLog;

    /**
     * The value stays in the unit the JSON sends; for example, 300 means five minutes and must be
     * multiplied by 1000 for a millisecond API.
     */
    @Expose
    @SerializedName("roleLoginLogInterval")
    private int roleLoginLogInterval; // 秒

    /**
     * Maps to the PushContract class at the end of this file; null when absent.
     */
    @Expose
    @SerializedName("pushContract")
    private PushContract pushContract;

    @Expose
    @SerializedName("activityProHosts")
    private List<String> activityProHosts;

    /**
     * 0 when the key is missing; nothing here substitutes a default.
     */
    @Expose
    @SerializedName("networkTimeout")
    private int networkTimeout;

    @Expose
    @SerializedName("googleTranslateKey")
    private String googleTranslateKey;

    /**
     * Kept as a String, unlike the int type fields around it.
     */
    @Expose
    @SerializedName("translationType")
    private String translationType;

    @Expose
    @SerializedName("kgShareCode")
    private int kgShareCode;

    @Expose
    @SerializedName("kgUnbind")
    private int kgUnbind;

    @Expose
    @SerializedName("clientPublicKey")
    private String clientPublicKey;

    /**
     * Kept as a String although it holds a count: Gson accepts either 30 or "30" here and stores
     * the text 30, so callers must parse it and handle null and non-numeric text.
     */
    @Expose
    @SerializedName("maxUserRecoverDays")
    private String maxUserRecoverDays;

    /**
     * An Integer list with the same parsing rules as loginTypes.
     */
    @Expose
    @SerializedName("reissuePayTypes")
    private List<Integer> reissuePayTypes;

    @Expose
    @SerializedName("privacyContents")
    private List<PrivacyContentBean> privacyContentMulLang;

    /**
     * An int selector read with customerServiceUrl below; no relation between the two is enforced.
     */
    @Expose
    @SerializedName("customerServiceType")
    private int customerServiceType;

    @Expose
    @SerializedName("customerServiceUrl")
    private String customerServiceUrl;

    /**
     * The getter and setter for this field and for patchUrl sit after toString.
     */
    @Expose
    @SerializedName("defaultCountryCode")
    private String defaultCountryCode;

    @Expose
    @SerializedName("patchUrl")
    private String patchUrl;

    /**
     * Like the following fields up to proHostImapi, except thirdAccountConfigBean, this field has
     * a getter but no setter, so only deserialization fills it.
     */
    @Expose
    @SerializedName("webLoginCallbackUrl")
    private String webLoginCallbackUrl; // 设备锁第三方网络账号同意授权回调地址

    // 游客状态弹窗
    @Expose
    @SerializedName("kgQuickLogin")
    private int kgQuickLogin; // 默认 0 不开启， 1 开启

    /**
     * With no setter, a missing key leaves 0, which is the login-time case.
     */
    @Expose
    @SerializedName("guestBindPromptType")
    private int guestBindPromptType; // 游客登录状态绑定弹窗次数类型  0登录时弹窗，1 限制天数之内弹窗

    /**
     * Read alongside guestBindPromptType; a missing key gives 0, which by the rule in the comment
     * has no effect.
     */
    @Expose
    @SerializedName("guestBindPromptDays")
    private int guestBindPromptDays;  // 限制天数，大于0时生效，默认单位天数

    // 浅绿付
    @Expose
    @SerializedName("shkg")
    private int kgSh;

    // 第三方网页支付
    @Expose
    @SerializedName("thirdWebPayKg")
    private int twpKg;

    // 第三方网页支付连接
    @Expose
    @SerializedName("thirdWebPayUrl")
    private String twpUrl;

    // 第三方账号配置
    @Expose
    @SerializedName("thirdAccount")
    private ThirdAccountConfig thirdAccountConfigBean;

    /**
     * A plain host string stored unchanged; null when absent.
     */
    @Expose
    @SerializedName("proHostImapi")
    private String proHostImapi; // 超脑 eventLog 配置

    /**
     * 正式环境 Web 端充值/订阅地址
     */
    @Expose
    @SerializedName("officialWebPayUrl")
    private String officialWebPayUrl;

    public AppsflyerConfigBean getAppsFlyerConfig() {
        return appsFlyerConfig;
    }

    public void setAppsFlyerConfig(AppsflyerConfigBean appsFlyerConfig) {
        this.appsFlyerConfig = appsFlyerConfig;
    }

    public String getAdidFacebook() {
        return adidFacebook;
    }

    public void setAdidFacebook(String adidFacebook) {
        this.adidFacebook = adidFacebook;
    }

    public String getAdidGoogleplay() {
        return adidGoogleplay;
    }

    public void setAdidGoogleplay(String adidGoogleplay) {
        this.adidGoogleplay = adidGoogleplay;
    }

    public String getLanguageDefault() {
        return languageDefault;
    }

    public void setLanguageDefault(String languageDefault) {
        this.languageDefault = languageDefault;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public int getKgLog() {
        return kgLog;
    }

    public void setKgLog(int kgLog) {
        this.kgLog = kgLog;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    public void setBindTypes(List<Integer> bindTypes) {
        this.bindTypes = bindTypes;
    }

    public String getUrlHelp() {
        return urlHelp;
    }

    public void setUrlHelp(String urlHelp) {
        this.urlHelp = urlHelp;
    }

    public String getUrlProtocol() {
        return urlProtocol;
    }

    public void setUrlProtocol(String urlProtocol) {
        this.urlProtocol = urlProtocol;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public String getUrlPrivacy() {
        return urlPrivacy;
    }

    public void setUrlPrivacy(String urlPrivacy) {
        this.urlPrivacy = urlPrivacy;
    }

    public int getKgPrivacy() {
        return kgPrivacy;
    }

    public void setKgPrivacy(int kgPrivacy) {
        this.kgPrivacy = kgPrivacy;
    }

    public PrivacyContentBean getPrivacyContent() {
        return privacyContent;
    }

    public void setPrivacyContent(PrivacyContentBean privacyContent) {
        this.privacyContent = privacyContent;
    }

    public int getKgRoleLoginLog() {
        return kgRoleLoginLog;
    }

    public void setKgRoleLoginLog(int kgRoleLoginLog) {
        this.kgRoleLoginLog = kgRoleLoginLog;
    }

    public int getRoleLoginLogInterval() {
        return roleLoginLogInterval;
    }

    public void setRoleLoginLogInterval(int roleLoginLogInterval) {
        this.roleLoginLogInterval = roleLoginLogInterval;
    }

    public PushContract getPushContract() {
        return pushContract;
    }

    public void setPushContract(PushContract pushContract) {
        this.pushContract = pushContract;
    }

    public List<String> getActivityProHosts() {
        return activityProHosts;
    }

    public void setActivityProHosts(List<String> activityProHosts) {
        this.activityProHosts = activityProHosts;
    }

    public int getNetworkTimeout() {
        return networkTimeout;
    }

    public void setNetworkTimeout(int networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public String getGoogleTranslateKey() {
        return googleTranslateKey;
    }

    public void setGoogleTranslateKey(String googleTranslateKey) {
        this.googleTranslateKey = googleTranslateKey;
    }

    public String getTranslationType() {
        return translationType;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public int getKgShareCode() {
        return kgShareCode;
    }

    public void setKgShareCode(int kgShareCode) {
        this.kgShareCode = kgShareCode;
    }

    public int getKgUnbind() {
        return kgUnbind;
    }

    public void setKgUnbind(int kgUnbind) {
        this.kgUnbind = kgUnbind;
    }

    public String getClientPublicKey() {
        return clientPublicKey;
    }

    public void setClientPublicKey(String clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    public void setMaxUserRecoverDays(String maxUserRecoverDays) {
        this.maxUserRecoverDays = maxUserRecoverDays;
    }

    public List<Integer> getReissuePayTypes() {
        return reissuePayTypes;
    }

    public void setReissuePayTypes(List<Integer> reissuePayTypes) {
        this.reissuePayTypes = reissuePayTypes;
    }

    public List<PrivacyContentBean> getPrivacyContentMulLang() {
        return privacyContentMulLang;
    }

    public void setPrivacyContentMulLang(List<PrivacyContentBean> privacyContentMulLang) {
        this.privacyContentMulLang = privacyContentMulLang;
    }

    public int getCustomerServiceType() {
        return customerServiceType;
    }

    public void setCustomerServiceType(int customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public String getWebLoginCallbackUrl() {
        return webLoginCallbackUrl;
    }

    public int getKgQuickLogin() {
        return kgQuickLogin;
    }

    public int getGuestBindPromptType() {
        return guestBindPromptType;
    }

    public int getGuestBindPromptDays() {
        return guestBindPromptDays;
    }

    /**
     * Reads the field filled from the JSON key shkg, not kgSh; toString also labels it shkg.
     */
    public int getKgSh() {
        return kgSh;
    }

    /**
     * Filled from the JSON key thirdWebPayKg; 0 when absent.
     */
    public int getTwpKg() {
        return twpKg;
    }

    /**
     * Filled from the JSON key thirdWebPayUrl; null when absent.
     */
    public String getTwpUrl() {
        return twpUrl;
    }

    public String getProHostImapi() {
        return proHostImapi;
    }

    public String getOfficialWebPayUrl() {
        return officialWebPayUrl;
    }

    public void setOfficialWebPayUrl(String officialWebPayUrl) {
        this.officialWebPayUrl = officialWebPayUrl;
    }

    /**
     * Separate from the ThirdAccountConfig held by AllConfigBean; neither class copies one into
     * the other.
     */
    public ThirdAccountConfig getThirdAccountConfigBean() {
        return thirdAccountConfigBean;
    }

    public void setThirdAccountConfigBean(ThirdAccountConfig thirdAccountConfigBean) {
        this.thirdAccountConfigBean = thirdAccountConfigBean;
    }

    /**
     * Nested beans and lists print through their own toString, and nulls print as null; the
     * renamed fields are labelled by their JSON keys shkg, thirdWebPayKg and thirdWebPayUrl, and
     * strings from thirdWebPayUrl onward print without quotes.
     */
    @Override
    public String toString() {
        return "GetConfigBean{" +
                "appsFlyerConfig=" + appsFlyerConfig +
                ", adidFacebook='" + adidFacebook + '\'' +
                ", adidGoogleplay='" + adidGoogleplay + '\'' +
                ", domains=" + domains +
                ", languageDefault='" + languageDefault + '\'' +
                ", languages=" + languages +
                ", loginTypes=" + loginTypes +
                ", bindTypes=" + bindTypes +
                ", aiHelpConfig=" + aiHelpConfig +
                ", kgLog=" + kgLog +
                ", timestamp=" + timestamp +
                ", urlProtocol='" + urlProtocol + '\'' +
                ", urlHelp='" + urlHelp + '\'' +
                ", kgPrivacy=" + kgPrivacy +
                ", privacyType=" + privacyType +
                ", urlPrivacy='" + urlPrivacy + '\'' +
                ", privacyContent=" + privacyContent +
                ", privacyContentMulLang=" + privacyContentMulLang +
                ", kgRoleLoginLog=" + kgRoleLoginLog +
                ", roleLoginLogInterval=" + roleLoginLogInterval +
                ", pushContract=" + pushContract +
                ", activityProHosts=" + activityProHosts +
                ", networkTimeout=" + networkTimeout +
                ", googleTranslateKey='" + googleTranslateKey + '\'' +
                ", translationType='" + translationType + '\'' +
                ", kgShareCode=" + kgShareCode +
                ", kgUnbind=" + kgUnbind +
                ", clientPublicKey='" + clientPublicKey + '\'' +
                ", maxUserRecoverDays='" + maxUserRecoverDays + '\'' +
                ", reissuePayTypes=" + reissuePayTypes +
                ", customerServiceType=" + customerServiceType +
                ", customerServiceUrl='" + customerServiceUrl + '\'' +
                ", defaultCountryCode='" + defaultCountryCode + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", webLoginCallbackUrl='" + webLoginCallbackUrl + '\'' +
                ", kgQuickLogin=" + kgQuickLogin +
                ", guestBindPromptType=" + guestBindPromptType +
                ", guestBindPromptDays=" + guestBindPromptDays +
                ", shkg=" + kgSh +
                ", thirdWebPayKg=" + twpKg +
                ", thirdWebPayUrl=" + twpUrl +
                ", proHostImapi=" + proHostImapi +
                ", officialWebPayUrl=" + officialWebPayUrl +
                '}';
    }

    /**
     * Returns the raw JSON string, or null when the key was absent.
     */
    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    /**
     * Static, so Gson can create it without an enclosing GetConfigBean; it holds one content
     * string, which is null when absent.
     */
    public static class PushContract {

        @Expose
        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "PushContract{" +
                    "content='" + content + '\'' +
                    '}';
        }
    }
}
