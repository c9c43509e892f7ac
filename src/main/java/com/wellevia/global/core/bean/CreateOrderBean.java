/*
 * Gson model of a JSON reply with two order id strings and an int sandbox value; only
 * gatewayOrderId has a setter, so the other two are set only by deserialization and default to
 * null and 0.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrderBean {

    @Expose
    @SerializedName("sdkOrderId")
    private String sdkOrderId;

    @Expose
    @SerializedName("gatewayOrderId")
    private String gatewayOrderId;
    @Expose
    @SerializedName("sandbox")
    private int sandbox;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public void setGatewayOrderId(String gatewayOrderId) {
        this.gatewayOrderId = gatewayOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public int getSandbox() {
        return sandbox;
    }
}
