/*
 * Checks the pay rules on the config's own store type, where orders go to /sdk/order/create. It
 * covers an empty id list, an unknown product, an order the server refuses, and a purchase bought
 * outside the SDK and never consumed.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bravarix.www.SdkUtil;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import billing.BillingStub;

/** The rules and error paths of the product list and pay (Google Play, the config's own type). */
public class PayRulesTest extends PayTestBase {
    public PayRulesTest() {
        super(null);
    }

    @Test
    public void emptyIdsListNoProducts() throws Exception {
        SdkUtil.ReqProductList("");
        // An empty id string still answers with success, only with nothing between the
        // parentheses.
        assertTrue(awaitMessage("OnReqProductList").contains(MSG + "OnReqProductListSuccess()"));
    }

    /** A product the store does not list fails with 401 before any order is made. */
    @Test
    public void unknownProductFailsWithoutAnOrder() throws Exception {
        BillingStub.setPaid(true);
        assertTrue(pay("gem_unknown", "G1").contains(MSG + "OnPayFail()"));
        // No request on the create path shows the product check happened before any order was
        // sent.
        assertTrue(server.requests("/sdk/order/create").isEmpty());
    }

    /** The server refuses the order (no game order id): the pay fails and the store is not asked to charge. */
    @Test
    public void orderRefusedByTheServerFails() throws Exception {
        BillingStub.setPaid(true);
        assertTrue(pay("gem_60", "").contains(MSG + "OnPayFail()"));
        // The create request did reach the server, so the failure comes from its answer and not
        // from a local check.
        assertFalse(server.requests("/sdk/order/create").isEmpty());
        assertTrue(server.requests("/sdk/order/confirm").isEmpty());
    }

    /**
     * A paid purchase left unconsumed (the game was closed before the consume) is consumed when
     * the game pays for that product again, and reported paid without a new order.
     */
    @Test
    public void leftoverPurchaseIsConsumedInsteadOfANewOrder() throws Exception {
        BillingStub.setPaid(true);
        // A second BillingClient, built straight on the billing library with a listener that
        // ignores updates, buys gem_60 while paid is true. Nothing consumes that purchase, so it
        // is still owned when the SDK pays next.
        final BillingClient store = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            }
        }).build();
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList("gem_60"))
                .setType(BillingClient.SkuType.INAPP).build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
            }
        });
        assertTrue(pay("gem_60", "G1").contains(MSG + "OnPaySuccess()"));
        // No SO1001 order shows the success came from the owned purchase, not from a new order.
        assertNull(accounts.order("SO1001"));
        // Consumed: the next pay (past the fast-click window) buys anew.
        BillingStub.setPaid(false);
        // Twenty rounds let about 2 s of looper time pass and move the read mark before the next
        // pay.
        awaitMessage("OnPay", 20);
        // With paid now false, a cancel means no owned gem_60 was left to report, so the first pay
        // did consume it.
        assertTrue(pay("gem_60", "G2").contains(MSG + "OnPayCancel()"));
    }
}
