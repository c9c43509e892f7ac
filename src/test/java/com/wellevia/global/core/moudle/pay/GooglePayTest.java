/*
 * Drives the product list and the pay flow for one store type and checks what the server records.
 * The type comes from the constructor's payType, and the expected order endpoint comes from its
 * createPath. Subclasses only pass a different pair, so every store type runs these same three
 * tests against the same server routes and BillingStub paid flag.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravarix.www.SdkUtil;

import org.junit.Test;

import java.util.Map;

import billing.BillingStub;

/**
 * Product list and pay with Google Play (pay type 0, the config's own), through the gateway SDK.
 * The other store types run the same jobs in their own classes below it, each through the store
 * manager PayAssistPlatform picks for that type and its stand-in, with that type's order endpoint;
 * one class a type, since the SDK starts its store once a process (surefire forks a JVM a class).
 */
public class GooglePayTest extends PayTestBase {
    /**
     * Full path the paid order must be created on, such as /sdk/order/create for the default type
     * or /sdk/order/create_v5 when a subclass passes create_v5.
     */
    private final String createPath;

    public GooglePayTest() {
        this(null, "create");
    }

    protected GooglePayTest(Integer payType, String createPath) {
        super(payType);
        this.createPath = "/sdk/order/" + createPath;
    }

    @Test
    public void productListSendsIdsAndDisplayPrices() throws Exception {
        SdkUtil.ReqProductList("gem_60&gem_300");
        String out = awaitMessage("OnReqProductList");
        // Stores that list their whole catalogue (Xsolla) keep their own order.
        assertTrue(out, out.contains(MSG + "OnReqProductListSuccess(") && out.contains("ProductId=gem_60&Price=$0.99")
                && out.contains("ProductId=gem_300&Price=$4.99") && !out.contains("gem_980"));
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        String out = pay("gem_60", "G1");
        assertTrue(out, out.contains(MSG + "OnPayCancel()"));
    }

    @Test
    public void paidPurchaseCreatesAndConfirmsTheOrder() throws Exception {
        BillingStub.setPaid(true);
        String out = pay("gem_300", "G2");
        assertTrue(out, out.contains(MSG + "OnPaySuccess()"));
        Map<String, String> order = accounts.order("SO1001");
        assertEquals(createPath, order.get("path"));
        assertEquals(user.uid, order.get("uid"));
        assertEquals("gem_300", order.get("productId"));
        assertEquals("G2", order.get("gameOrderId"));
        // Each one-round wait pumps the looper about 100 ms without moving the read mark, so up to
        // 150 rounds give the confirm step roughly 15 s of looper time.
        for (int i = 0; i < 150 && order.get("confirmed") == null; i++) {
            awaitMessage("OnPay", 1);
        }
        assertEquals("1", order.get("confirmed"));
    }
}
