/*
 * Gson model whose fields are set directly by reflection, not through the setters. Because
 * @SerializedName fixes each JSON key, a Java field can be renamed without changing the wire
 * format.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AIHelp part of the server config.
 */
public class AIHelpConfigBean {
    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("appSecret")
    private String appSecret;
    @Expose
    @SerializedName("domain")
    private String domain;
    /**
     * Arrives as a string, not a boolean; no value of it is interpreted here.
     */
    @Expose
    @SerializedName("showVip")
    private String showVip;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getShowVip() {
        return showVip;
    }

    public void setShowVip(String showVip) {
        this.showVip = showVip;
    }

    @Override
    public String toString() {
        // Prints all four fields with string values in quotes; a field the server left out shows
        // as null.
        return "AIHelpConfigBean{" +
                "appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", domain='" + domain + '\'' +
                ", showVip='" + showVip + '\'' +
                '}';
    }
}
