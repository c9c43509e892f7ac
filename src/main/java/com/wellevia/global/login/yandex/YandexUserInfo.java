/*
 * Gson model for the JSON profile that YandexLoginPlatform reads from the Yandex info endpoint
 * after login. Each field is mapped from its snake_case JSON key. Only id, display name, default
 * email, default avatar id and the empty-avatar flag have getters; the other fields can be seen
 * only through toString.
 */
package com.wellevia.global.login.yandex;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//Yandex 用户信息
public class YandexUserInfo {
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("display_name")
    private String displayName;
    @SerializedName("default_avatar_id")
    private String defaultAvatarId;
    @SerializedName("default_email")
    private String defaultEmail;
    @SerializedName("real_name")
    private String realName;
    /**
     * Primitive, so a missing key leaves it false, and YandexLoginPlatform then builds an avatar
     * URL from defaultAvatarId.
     */
    @SerializedName("is_avatar_empty")
    private boolean isAvatarEmpty;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("login")
    private String login;
    /**
     * Typed Object so that Gson accepts whatever JSON type this key holds, including null.
     */
    @SerializedName("sex")
    private Object sex;
    @SerializedName("id")
    private String id;
    @SerializedName("emails")
    private List<String> emails;
    @SerializedName("openid_identities")
    private List<String> openidIdentities;

    public String getDisplayName() {
        return displayName;
    }

    public String getDefaultAvatarId() {
        return defaultAvatarId;
    }

    public String getDefaultEmail() {
        return defaultEmail;
    }

    public boolean isAvatarEmpty() {
        return isAvatarEmpty;
    }

    public String getId() {
        return id;
    }

    /**
     * The lists and the sex value print through their own toString, and null fields print as the
     * text null.
     */
    @Override
    public String toString() {
        return "YandexUserInfo{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", defaultAvatarId='" + defaultAvatarId + '\'' +
                ", defaultEmail='" + defaultEmail + '\'' +
                ", realName='" + realName + '\'' +
                ", isAvatarEmpty=" + isAvatarEmpty +
                ", clientId='" + clientId + '\'' +
                ", login='" + login + '\'' +
                ", sex=" + sex +
                ", id='" + id + '\'' +
                ", emails=" + emails +
                ", openidIdentities=" + openidIdentities +
                '}';
    }
}
