/*
 * Gson model holding the single devKey value, read from the key of the same name.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AppsFlyer part of the server config.
 */
public class AppsflyerConfigBean {
    @Expose
    @SerializedName("devKey")
    private String devKey;

    /**
     * Returns null if the server config has no devKey.
     */
    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    @Override
    public String toString() {
        return "AppsflyerConfigBean{" +
                "devKey='" + devKey + '\'' +
                '}';
    }
}
