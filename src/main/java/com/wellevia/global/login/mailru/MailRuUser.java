/*
 * Gson model for one entry of the users.getInfo response array, with read-only getters for pic,
 * nick and uid. Expose only takes effect with a Gson instance built to exclude fields that lack
 * the annotation.
 */
package com.wellevia.global.login.mailru;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MailRuUser {
    /**
     * 用户头像地址
     */
    @Expose
    @SerializedName("pic")
    private String picUrl;

    /**
     * 用户昵称
     */
    @Expose
    @SerializedName("nick")
    private String nickname;

    // 用户唯一标识。
    @Expose
    @SerializedName("uid")
    private String uid;

    public String getPicUrl() {
        return picUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Prints the JSON key names rather than the field names.
     */
    @Override
    public String toString() {
        return "MailRuUser{" +
                "pic='" + picUrl + '\'' +
                ", nick='" + nickname + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
