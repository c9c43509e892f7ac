/*
 * Collects app, device and locale values into a Header and turns them into a JSON string for HTTP
 * requests. getHeaderJson pulls each value from the context held by BaseInitializer, from stored
 * preferences, from manifest metadata and from the device, language and constant helpers. It then
 * serializes a fresh instance with Gson and logs the result. getTimeZoneShort supplies the zone as
 * a signed whole-hour string. Nothing is cached, so each call rebuilds the header and picks up
 * changed preferences or locale.
 */
package com.wellevia.global.core.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Calendar;

/**
 * @describe HTTP请求参数
 */
public class Header {
    private String afId;
    private String androidAdId;
    private long appId;
    private String appLanguage;
    private String packageName;
    private String appVersion;
    private String channelId;
    private String deviceLanguage;
    private String deviceName;
    private String deviceTimeZone;
    private String udid;
    private String ndid;
    private int osType;
    private String phoneSystemVersion;
    private String sdkVersion;
    private String mediaId;

    public String getAfId() {
        return afId;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public String getAndroidAdId() {
        return androidAdId;
    }

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPhoneSystemVersion() {
        return phoneSystemVersion;
    }

    public void setPhoneSystemVersion(String phoneSystemVersion) {
        this.phoneSystemVersion = phoneSystemVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getNdid() {
        return ndid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Builds the header from scratch on each call and returns its JSON. The appId metadata goes
     * through Long.parseLong, so a missing or non-numeric value throws NumberFormatException and
     * no JSON is returned.
     */
    public static String getHeaderJson() {
        Context context = BaseInitializer.getContext();
        Header header = new Header();
        // Both ids come from stored preferences. If the getter yields null for one that was never
        // stored, its key is left out of the JSON.
        header.setAfId(PreferenceUtils.getString(context, "preference_param_appsflyer_id"));
        header.setAndroidAdId(PreferenceUtils.getString(context, "preference_param_advertising_id"));
        //appId
        header.setAppId(Long.parseLong(MetaDataReader.getMetaData(context, "appId")));
        //appLanguage
        header.setAppLanguage(LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(context)));
        //packageName
        header.setPackageName(context.getPackageName());
        //app版本
        header.setAppVersion(GlobalDeviceUtil.getAppVersionName(context));

        // The device language comes from the system locale, while appLanguage above comes from the
        // app's own locale, so the two can differ.
        header.setDeviceLanguage(LanguageUtil.toLanguageTag(LanguageUtil.getSystemLocale()));
        header.setDeviceName(GlobalDeviceUtil.getDeviceModel());
        // Signed whole-hour offset from getTimeZoneShort, for example "+8" or "-5".
        header.setDeviceTimeZone(getTimeZoneShort());
        header.setUdid(GlobalDeviceUtil.getDfgaUdid(context));
        header.setNdid(GlobalDeviceUtil.getCoreDeviceId(context));
        header.setOsType(GlobalDeviceUtil.getEncryptVersion());
        header.setPhoneSystemVersion(GlobalDeviceUtil.getOsVersion());
        // The SDK version is a fixed string here, so it changes only when this line is edited.
        header.setSdkVersion("2.78.0");
        // mediaId gets the number from Constant.getChannelId, turned into a string, while
        // channelId gets the value of Constant.getPayTypeFlag.
        int mediaId = Constant.getChannelId(context);
        header.setChannelId(Constant.getPayTypeFlag(context));
        header.setMediaId(String.valueOf(mediaId));

        String headerJson = new Gson().toJson(header);
        // Logs the complete JSON at debug level on every call.
        Logger2.debug("Request Header Info : " + headerJson);
        return headerJson;
    }

    /**
     * Moves the current time back by the zone's offset, daylight saving included, and measures the
     * gap to now in whole hours. For UTC+8 the offset is 28,800,000 ms, and 28,800,000 / 3,600,000
     * gives "+8".
     */
    private static String getTimeZoneShort() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        // Subtracting the raw zone offset plus the daylight-saving offset makes now minus
        // localMillis equal to the total offset in milliseconds.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        Long localMillis = calendar.getTimeInMillis();
        // Integer division drops any minutes and truncates toward zero. UTC+5:30 gives 19,800,000
        // / 3,600,000 = 5, and UTC-3:30 gives -12,600,000 / 3,600,000 = -3.
        Long hour = (now - localMillis) / (1000 * 60 * 60);
        Logger2.debug(String.valueOf(hour.intValue()));
        // Zero and positive hours get a leading plus, so UTC yields "+0".
        if (hour.intValue() >= 0) {
            String s = "+" + String.valueOf(hour.intValue());
            return String.valueOf(s);
        }
        // Negative hours already carry their minus sign from String.valueOf.
        return String.valueOf(hour.intValue());
    }
}
