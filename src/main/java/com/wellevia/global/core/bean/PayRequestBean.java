/*
 * Carries the ids of one purchase request, set once through the constructor and exposed only
 * through getters.
 */
package com.wellevia.global.core.bean;

public class PayRequestBean {
    private static final int SAND_BOX_ENABLE = 1;
    String uid;
    String productId;
    String gatewayOrderId;
    String gameRoleId;
    String gameServerId;
    /**
     * Fields have package access, so code in this package can read or change them directly,
     * without the getters.
     */
    int isSandBox;

    public PayRequestBean(String uid, String productId, String gatewayOrderId, String gameRoleId, String gameServerId, int isSandBox) {
        this.uid = uid;
        this.productId = productId;
        this.gatewayOrderId = gatewayOrderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.isSandBox = isSandBox;
    }

    public String getUid() {
        return uid;
    }

    public String getProductId() {
        return productId;
    }

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public int getIsSandBox() {
        return isSandBox;
    }

    /**
     * True only for exactly 1. A value of 0, 2 or any other number counts as not sandbox, while
     * getIsSandBox returns the raw number.
     */
    public boolean isSandBox() {
        return isSandBox == SAND_BOX_ENABLE;
    }
}
