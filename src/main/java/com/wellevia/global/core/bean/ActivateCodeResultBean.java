/*
 * Gson fills these fields directly by reflection. Each JSON key is fixed by @SerializedName, so
 * the Java names can change freely.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a CD-key activation: kg 1 with openType 2 means the key is still required.
 */
public class ActivateCodeResultBean {
    /**
     * An int defaults to 0 when the key is missing from the JSON, so an absent kg reads the same
     * as 0.
     */
    @Expose
    @SerializedName("kg")
    private int kg;
    @Expose
    @SerializedName("openType")
    private int openType;
    /**
     * Stays null if the server sends no message.
     */
    @Expose
    @SerializedName("successMessage")
    private String successMessage;

    public int getKg() {
        return kg;
    }

    public void setKg(int kg) {
        this.kg = kg;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    @Override
    public String toString() {
        return "ActivateCodeResultBean{" +
                "kg=" + kg +
                ", openType=" + openType +
                ", successMessage='" + successMessage + '\'' +
                '}';
    }
}
