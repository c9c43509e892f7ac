/*
 * Gson model for one device, filled by reflection from the keys named by @SerializedName.
 * compareTo gives the order that Collections.sort or a sorted list uses.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device of the account. Sorted with the current device first, then by last login, newest first.
 */
public class DeviceBean implements Comparable<DeviceBean> {
    @Expose
    @SerializedName("ndid")
    private String ndid;
    @Expose
    @SerializedName("deviceName")
    private String deviceName;
    /**
     * Only the value 1 is treated as the current device by compareTo.
     */
    @Expose
    @SerializedName("isSelf")
    private int isSelf;
    /**
     * A long, compared numerically in compareTo; a missing key leaves 0, which sorts last.
     */
    @Expose
    @SerializedName("lastLoginTime")
    private long lastLoginTime;
    @Expose
    @SerializedName("osType")
    private int osType;

    public String getNdid() {
        return ndid;
    }

    public void setNdid(String ndid) {
        this.ndid = ndid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "ndid='" + ndid + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", isSelf=" + isSelf +
                ", lastLoginTime=" + lastLoginTime +
                ", osType=" + osType +
                '}';
    }

    @Override
    public int compareTo(DeviceBean o) {
        // For example, this isSelf 1 against another with 0 returns -1, so this one sorts before
        // it.
        if (isSelf != o.isSelf) {
            return isSelf == 1 ? -1 : 1;
        }
        // The arguments are swapped to sort newest first: 200 against 100 gives compare(100, 200)
        // = -1. Long.compare also avoids the overflow that subtracting two longs could cause.
        return Long.compare(o.lastLoginTime, lastLoginTime);
    }
}
