/*
 * Gson response body with a single int field. exist stays 0 when the JSON has no "exist" key,
 * because 0 is the int default and nothing else sets it.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the account has a live share code (exist == 1).
 */
public class ShareCodeExit {
    @Expose
    @SerializedName("exist")
    private int exist;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    @Override
    public String toString() {
        return "ShareCodeExit{" +
                "exist=" + exist +
                '}';
    }
}
