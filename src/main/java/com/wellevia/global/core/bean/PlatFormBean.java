/*
 * Gson model that carries the platform list as a single string under the key platform.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Platform list of the game, as one string.
 */
public class PlatFormBean {
    @Expose
    @SerializedName("platform")
    private String platform;

    /**
     * Returned exactly as sent; it is not split into separate entries here.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "PlatFormBean{" +
                "platform='" + platform + '\'' +
                '}';
    }
}
