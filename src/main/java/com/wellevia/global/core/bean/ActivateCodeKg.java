/*
 * Read-only Gson model of a JSON object with keys kg, alertMessage and openType; with no setters,
 * values come only from deserialization, and a missing key leaves 0 or null.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivateCodeKg {

    @Expose
    @SerializedName("kg")
    private int kg;
    @Expose
    @SerializedName("alertMessage")
    private String alertMessage;
    @Expose
    @SerializedName("openType")
    private int openType;


    public int getKg() {
        return kg;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public int getOpenType() {
        return openType;
    }

    /**
     * Only alertMessage is quoted, so a null message prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ActivateCodeKg{" +
                "kg=" + kg +
                ", alertMessage='" + alertMessage + '\'' +
                ", openType=" + openType +
                '}';
    }
}
