/*
 * Gson model for the WeChat userinfo reply. Only nickname, headimgurl and unionid have getters.
 * unionid, not openid, becomes the login id, and an empty unionid makes the platform treat the
 * reply as an error. The other fields, including sex as an int and the privilege list, appear only
 * in toString.
 */
package com.wellevia.global.login.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WXUserInfo {
    @Expose
    @SerializedName("openid")
    private String openId;

    @Expose
    @SerializedName("nickname")
    private String nickname;

    @Expose
    @SerializedName("sex")
    private int sex;

    @Expose
    @SerializedName("province")
    private String province;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("headimgurl")
    private String headImgUrl;

    @Expose
    @SerializedName("unionid")
    private String unionId;

    /**
     * privilege is a JSON array of strings; Gson leaves this list null when the key is absent.
     */
    @Expose
    @SerializedName("privilege")
    private List<String> privileges;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getUnionId() {
        return unionId;
    }

    @Override
    public String toString() {
        return "WXUserInfo{" +
                "openid='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", headimgurl='" + headImgUrl + '\'' +
                ", unionid='" + unionId + '\'' +
                ", privilege=" + privileges +
                '}';
    }
}
