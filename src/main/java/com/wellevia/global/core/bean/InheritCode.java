/*
 * Gson model that carries one code string under the key inheritCode.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Migration code set for the account.
 */
public class InheritCode {
    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;

    /**
     * Returns null when the response has no inheritCode key.
     */
    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    @Override
    public String toString() {
        return "InheritCode{" +
                "inheritCode='" + inheritCode + '\'' +
                '}';
    }
}
