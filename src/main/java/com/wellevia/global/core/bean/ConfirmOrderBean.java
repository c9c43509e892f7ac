/*
 * Gson model of a JSON reply holding firstConfirm, productId and three parallel groups for payment
 * logging, each an int switch plus an amount and a currency kept as Strings. Every field has a
 * getter and a setter, and none is checked or converted, so a missing key leaves 0 or null and
 * callers must parse the amount strings themselves. toString prints all eleven fields on one line.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmOrderBean {

    /**
     * Plain int from the JSON; no range is enforced here, so any number the reply sends is stored
     * as is.
     */
    @Expose
    @SerializedName("firstConfirm")
    private int firstConfirm;

    /**
     * Null when the reply omits productId.
     */
    @Expose
    @SerializedName("productId")
    private String productId;

    /**
     * Kept as a String rather than a number, so a JSON value of 9.99 or "9.99" both arrive as the
     * text 9.99, since Gson's String handling accepts either form.
     */
    @Expose
    @SerializedName("facebookLogAmount")
    private String facebookLogAmount;

    @Expose
    @SerializedName("facebookLogCurrency")
    private String facebookLogCurrency;

    // boolean, 1开，0关
    @Expose
    @SerializedName("addFacebookLog")
    private int addFacebookLog;

    // Appsflyer 支付日志参数
    @Expose
    @SerializedName("afLogAmount")
    private String afLogAmount;

    /**
     * Paired with afLogAmount; stays null when absent even if addAfLog is set, since nothing here
     * ties the three fields together.
     */
    @Expose
    @SerializedName("afLogCurrency")
    private String afLogCurrency;

    /**
     * Int switch for the afLog group; 0 when the key is missing.
     */
    @Expose
    @SerializedName("addAfLog")
    private int addAfLog;

    // 是否切入 Adjust 支付日志 0:未切入 1:切入
    @Expose
    @SerializedName("addAdjustLog")
    private int addAdjustLog;

    // Adjust 支付日志参数
    @Expose
    @SerializedName("adjustLogAmount")
    private String adjustLogAmount;

    /**
     * Currency text for the adjustLog group, stored unchanged and read together with
     * adjustLogAmount, which is likewise a String.
     */
    @Expose
    @SerializedName("adjustLogCurrency")
    private String adjustLogCurrency;

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public void setFirstConfirm(int firstConfirm) {
        this.firstConfirm = firstConfirm;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFacebookLogAmount() {
        return facebookLogAmount;
    }

    public void setFacebookLogAmount(String facebookLogAmount) {
        this.facebookLogAmount = facebookLogAmount;
    }

    public String getFacebookLogCurrency() {
        return facebookLogCurrency;
    }

    public void setFacebookLogCurrency(String facebookLogCurrency) {
        this.facebookLogCurrency = facebookLogCurrency;
    }

    public int getAddFacebookLog() {
        return addFacebookLog;
    }

    public void setAddFacebookLog(int addFacebookLog) {
        this.addFacebookLog = addFacebookLog;
    }

    public String getAfLogAmount() {
        return afLogAmount;
    }

    public void setAfLogAmount(String afLogAmount) {
        this.afLogAmount = afLogAmount;
    }

    public String getAfLogCurrency() {
        return afLogCurrency;
    }

    public void setAfLogCurrency(String afLogCurrency) {
        this.afLogCurrency = afLogCurrency;
    }

    public int getAddAfLog() {
        return addAfLog;
    }

    public void setAddAfLog(int addAfLog) {
        this.addAfLog = addAfLog;
    }

    public int getAddAdjustLog() {
        return addAdjustLog;
    }

    public void setAddAdjustLog(int addAdjustLog) {
        this.addAdjustLog = addAdjustLog;
    }

    public String getAdjustLogAmount() {
        return adjustLogAmount;
    }

    public void setAdjustLogAmount(String adjustLogAmount) {
        this.adjustLogAmount = adjustLogAmount;
    }

    public String getAdjustLogCurrency() {
        return adjustLogCurrency;
    }

    public void setAdjustLogCurrency(String adjustLogCurrency) {
        this.adjustLogCurrency = adjustLogCurrency;
    }

    /**
     * String fields are wrapped in single quotes and int fields are not, so a null String shows as
     * 'null' and a missing int shows as 0.
     */
    @Override
    public String toString() {
        return "ConfirmOrderBean{" +
                "firstConfirm=" + firstConfirm +
                ", productId='" + productId + '\'' +
                ", facebookLogAmount='" + facebookLogAmount + '\'' +
                ", facebookLogCurrency='" + facebookLogCurrency + '\'' +
                ", addFacebookLog=" + addFacebookLog +
                ", afLogAmount='" + afLogAmount + '\'' +
                ", afLogCurrency='" + afLogCurrency + '\'' +
                ", addAfLog=" + addAfLog +
                ", addAdjustLog=" + addAdjustLog +
                ", adjustLogAmount='" + adjustLogAmount + '\'' +
                ", adjustLogCurrency='" + adjustLogCurrency + '\'' +
                '}';
    }
}
