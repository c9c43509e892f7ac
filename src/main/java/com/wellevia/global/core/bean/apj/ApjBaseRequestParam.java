/*
 * Carries the device description sent in the body of requests built on it. The constructor fills
 * these fields from the app context and device utilities. Subclasses such as ApjRequestParam get
 * them through the implicit super() call. The setters let a caller override single values
 * afterwards.
 */
package com.wellevia.global.core.bean.apj;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.dfga.sdk.utils.MemoryUtils;

/**
 * @brief apj基础参数
 **/
public class ApjBaseRequestParam {

    /**
     * These constants are the only values ever written to deviceOs and deviceType, since neither
     * field has a setter.
     */
    private static final String OS_TYPE_ANDROID = "2";
    private static final String DEVICE_TYPE_MOBILE = "1";

    // --------- body ---------

    @Expose
    @SerializedName("deviceUdid")
    String ndid;
    /**
     * JSON keys do not follow the field names: ndid is sent as deviceUdid and udid as deviceUpid.
     */
    @Expose
    @SerializedName("deviceUpid")
    String udid;
    @Expose
    @SerializedName("deviceBrand")
    String deviceBrand;
    @Expose
    @SerializedName("deviceModel")
    String deviceModel;
    @Expose
    @SerializedName("deviceOsVersion")
    String deviceOsVersion;

    @Expose
    @SerializedName("deviceOs")
    String deviceOs;
    @Expose
    @SerializedName("deviceType")
    String deviceType;

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    /**
     * Reads from the context returned by BaseInitializer.getContext() at construction time, so
     * each new object queries the device ids and properties again.
     */
    public ApjBaseRequestParam(){
        Context context = BaseInitializer.getContext();
        // body
        this.udid = GlobalDeviceUtil.getDfgaUdid(context);
        this.ndid = GlobalDeviceUtil.getCoreDeviceId(context);
        this.deviceBrand = MemoryUtils.getDeviceBrand();
        this.deviceModel = MemoryUtils.getDeviceModel();
        this.deviceOsVersion = MemoryUtils.getOsVersion();
        this.deviceOs = OS_TYPE_ANDROID;
        this.deviceType = DEVICE_TYPE_MOBILE;
    }
}
