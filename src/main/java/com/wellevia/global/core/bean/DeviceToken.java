/*
 * Gson model for one stored account. Its fields are set by reflection under the keys named by
 * @SerializedName, and each setter only assigns, with no checks.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An account stored on this device, as handed to the game: type is "ge" for a guest, else "third" with its thirdType.
 */
public class DeviceToken {
    @Expose
    @SerializedName("uid")
    private String uid;
    /**
     * The token string is held as given; nothing here validates or refreshes it.
     */
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * lastLoginTime is a long and loginCount an int; both default to 0 when their keys are
     * missing.
     */
    @Expose
    @SerializedName("lastLoginTime")
    private long lastLoginTime;
    @Expose
    @SerializedName("loginCount")
    private int loginCount;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Nothing in this class ties thirdType to type; the pairing described above holds only if
     * whoever fills the object keeps it.
     */
    @Expose
    @SerializedName("thirdType")
    private String thirdType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    @Override
    public String toString() {
        // Prints all eight fields, including token, with strings quoted and nulls printed as null.
        return "DeviceToken{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", loginCount=" + loginCount +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type='" + type + '\'' +
                ", thirdType='" + thirdType + '\'' +
                '}';
    }
}
