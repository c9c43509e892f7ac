/*
 * Gson model for one role. Every field is a string set by reflection under its @SerializedName
 * key, so numeric-looking values such as lev and lastLogin stay as text.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A role of the user on a game server, as the gift-code host returns it.
 */
public class RoleBean {
    /**
     * userId, roleId and serverId are strings, so ids that look numeric are compared as text, and
     * leading zeros are kept.
     */
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("roleId")
    private String roleId;
    @Expose
    @SerializedName("roleName")
    private String roleName;
    @Expose
    @SerializedName("serverId")
    private String serverId;
    @Expose
    @SerializedName("serverName")
    private String serverName;
    /**
     * The JSON key is lev, and the field keeps that name.
     */
    @Expose
    @SerializedName("lev")
    private String lev;
    /**
     * A string, so no time parsing happens here, and its format is whatever the server sends.
     */
    @Expose
    @SerializedName("lastLogin")
    private String lastLogin;
    /**
     * gender and occupation are plain strings; no set of allowed values is enforced in this class.
     */
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("occupation")
    private String occupation;

    public String getUserId() {
        return userId;
    }

    /**
     * Setters only assign, so an object built by hand can hold any mix of nulls.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    @Override
    public String toString() {
        // Prints all nine fields, quoted, and nulls appear as null.
        return "RoleBean{" +
                "userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", lev='" + lev + '\'' +
                ", lastLogin='" + lastLogin + '\'' +
                ", gender='" + gender + '\'' +
                ", occupation='" + occupation + '\'' +
                '}';
    }
}
