/*
 * Gson model for the role details that are sent along when activity pages open. Every field is a
 * string, so numeric-looking values such as level and vip stay as text.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The role the activity pages are opened for.
 */
public class GameInfo {
    @Expose
    @SerializedName("roleId")
    private String roleId;
    /**
     * level, vip and offlineTime are strings, so no number parsing happens here, and a non-numeric
     * value is kept as is.
     */
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("serverId")
    private String serverId;
    @Expose
    @SerializedName("vip")
    private String vip;
    @Expose
    @SerializedName("offlineTime")
    private String offlineTime;
    /**
     * A JSON document carried as one string. Gson keeps it as text rather than parsing it into
     * objects, and it is written back out as an escaped string.
     */
    @Expose
    @SerializedName("extraJSONInfo")
    private String extraJSONInfo;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getExtraJSONInfo() {
        return extraJSONInfo;
    }

    public void setExtraJSONInfo(String extraJSONInfo) {
        this.extraJSONInfo = extraJSONInfo;
    }

    @Override
    public String toString() {
        // Prints all six fields, with strings quoted.
        return "GameInfo{" +
                "roleId='" + roleId + '\'' +
                ", level='" + level + '\'' +
                ", serverId='" + serverId + '\'' +
                ", vip='" + vip + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", extraJSONInfo='" + extraJSONInfo + '\'' +
                '}';
    }
}
