/*
 * Gson model that wraps the device array under the key devices.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Devices the account has logged in on.
 */
public class DeviceList {
    @Expose
    @SerializedName("devices")
    private List<DeviceBean> devices;

    /**
     * Returns the list in server order; sorting it with DeviceBean.compareTo puts the current
     * device first.
     */
    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "DeviceList{" +
                "devices=" + devices +
                '}';
    }
}
