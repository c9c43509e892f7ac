/*
 * Connects the RuStore billing client to the IPayManager interface. It creates the client once,
 * queries product details, starts purchases, and replays unfinished store purchases as a consume
 * (replenish) step. A paid purchase, whether it comes straight from pay or is found by
 * queryPurchases, is checked by the gateway server in verifyOrder and, on success, confirmed with
 * the store in consumeOwnedPurchase. Results reach the caller only through the notify helpers,
 * which post to the activity's UI thread. The flows share the mutable orderId, productId, uid and
 * the two stored callbacks, so a newer pay or consume call replaces the state that a still-running
 * one reports with; init must run before any method that uses billingClient.
 */
package com.wellevia.global.core.moudle.rustore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.utils.ConfigChecker;
import com.wellevia.global.login.LoginManager2;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult;
import ru.rustore.sdk.core.tasks.OnCompleteListener;

/**
 * 对接俄罗斯手机平台的支付管理类
 */
public class RuStorePayImpl implements IPayManager {
    /**
     * Prefix put in front of every log line this class writes, so its messages can be filtered
     * together.
     */
    private final String logTag = "---RuPayImpl---";

    /**
     * These three identifiers belong to the flow in progress and are read later by RecordManager
     * calls inside async listeners, so a record always shows the values from the most recent pay
     * or queryPurchases call. Until the first call they are empty strings rather than null.
     */
    private String orderId = "";
    private String productId = "";
    private String uid = "";
    /**
     * Built only by the first init call. queryProducts, pay, queryPurchases and
     * consumeOwnedPurchase use it without a null check, so init has to run first; handleNewIntent
     * is the only method that checks it.
     */
    private RuStoreBillingClient billingClient = null;

    /**
     * Holder idiom: the nested class, and so the single instance, is created by the JVM on the
     * first getInstance call, and class initialisation runs only once even across threads.
     */
    static class Holder {
        private static RuStorePayImpl INSTANCE = new RuStorePayImpl();
    }

    public static RuStorePayImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Both values are read once, on the first init, and passed to the billing client factory.
     */
    private String deeplinkScheme;
    private String consoleApplicationId;

    /**
     * The client is built only while billingClient is null, so a later init with a different
     * activity or debug flag keeps the first client. The availability check below still runs on
     * every call.
     */
    @Override
    public void init(Activity activity, InitParam initParam) {
        if (billingClient == null) {
            // The deeplink scheme comes from the app's metadata under the key ru_deeplink_scheme,
            // and the application id comes from the RuStore section of the login manager's
            // third-party account config.
            deeplinkScheme = MetaDataReader.getString(activity, "ru_deeplink_scheme", false);
            consoleApplicationId = StringUtils.convert(LoginManager2.getInstance().getThirdAccountConfig().getRuStoreConfig().getConsoleApplicationId());

            Logger2.info(logTag + " init deeplinkScheme:" + deeplinkScheme + " consoleApplicationId=" + consoleApplicationId);
            billingClient = RuStoreBillingClientFactory.INSTANCE.create(activity,
                    consoleApplicationId,
                    deeplinkScheme,
                    null,
                    null,
                    null,
                    initParam.isDebug());
        }

        // The availability result is only logged, or shown as a debug alert; it does not stop
        // later calls to products or purchases.
        billingClient.getPurchases().checkPurchasesAvailability().addOnCompleteListener(new OnCompleteListener<FeatureAvailabilityResult>() {
            @Override
            public void onSuccess(FeatureAvailabilityResult result) {
                handleResult(result);
            }

            @Override
            public void onFailure(Throwable error) {
                Logger2.error(logTag + " environment error:" + error.toString());
            }

            private void handleResult(FeatureAvailabilityResult result) {
                // A result that is neither Available nor Unavailable matches no branch and is
                // silently ignored.
                if (result instanceof FeatureAvailabilityResult.Available) {
                    Logger2.info(logTag + " Ruplay environment suc");
                } else if (result instanceof FeatureAvailabilityResult.Unavailable) {
                    // The alert appears only when Logger2 reports debug mode; in other cases the
                    // problem is only written to the error log.
                    if (Logger2.isDebug()) {
                        ConfigChecker.showAlert(activity, "RuPlay error");
                    }
                    Logger2.error(logTag + " Ruplay environment unavailable:" + result);
                }
            }
        });
    }

    /**
     * Hands intents that reach the activity to the billing client. Before init the intent is
     * dropped instead of causing a null dereference.
     */
    @Override
    public void handleNewIntent(Intent intent) {
        if (billingClient != null) {
            billingClient.onNewIntent(intent);
        }
    }

    /**
     * Records the query, then asks the store for the given skus. A store error ends with failure
     * code 204, and a null or empty answer ends with 209; otherwise each store Product is copied
     * into the gateway's Product bean.
     */
    @Override
    public void queryProducts(Activity activity, List<String> skus, boolean isConsume, IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        RecordManager.getInstance().recordQueryProducts("ru", skus.toString());
        billingClient.getProducts().getProducts(skus).addOnCompleteListener(new OnCompleteListener<List<Product>>() {

            @Override
            public void onFailure(Throwable exception) {
                RecordManager.getInstance().recordQueryFailure("ru", skus.toString(), String.valueOf(exception.getMessage()));
                skuDetailsCallback.onQueryFailure(204);
            }

            @Override
            public void onSuccess(List<Product> result) {
                handleProducts(result);
            }

            private void handleProducts(List<Product> products) {
                // An empty answer counts as a failure (209), not as a success with an empty list,
                // so the caller never gets onQuerySuccess with no items.
                if (products == null || products.isEmpty()) {
                    RecordManager.getInstance().recordQueryFailure("ru", skus.toString(), String.valueOf(209));
                    skuDetailsCallback.onQueryFailure(209);
                    return;
                }
                List<com.wellevia.gateway.core.bean.Product> skuDetails = new ArrayList<>();
                List<String> productIds = new ArrayList<>();
                for (Product product : products) {
                    com.wellevia.gateway.core.bean.Product skuDetail = new com.wellevia.gateway.core.bean.Product();
                    skuDetail.setProductId(product.getProductId());
                    skuDetail.setDesc(product.getDescription());
                    skuDetail.setCurrency(product.getCurrency());
                    // The price becomes a whole-number string through intValue, which drops any
                    // fractional part; the store's formatted price label goes separately into
                    // symbolPrice.
                    skuDetail.setPrice(Integer.toString(product.getPrice().intValue()));
                    skuDetail.setSymbolPrice(product.getPriceLabel());
                    skuDetail.setTitle(product.getTitle());
                    skuDetails.add(skuDetail);
                    productIds.add(product.getProductId());
                }

                //记录查询到的与未查询到的商品id
                recordProductIds(skus, productIds);
                // The success callback is posted to the UI thread, while the logging and record
                // calls above run on whatever thread delivered the store result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skuDetailsCallback.onQuerySuccess(skuDetails);
                    }
                });
            }
        });
    }

    /**
     * onActivityResult and onEvent are empty because this store flow reports through task
     * listeners and handleNewIntent, not through activity results.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEvent(Activity activity, String event) {
    }

    /**
     * Runs the replenish scan with isFromUserPay false, so every outcome goes to the consume
     * callback, never to the pay callback.
     */
    @Override
    public void consumeBeforePay(final Activity activity, final String gatewayOrderId, String token, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        consumeWithCallback(activity, token, gatewayOrderId, false, consumeCallback);
    }

    /**
     * Set by each consumeWithCallback call and read by notifyConsumeFailure, notifyNoConsume and
     * notifyConsumeSuccess; a second consume started before the first finishes takes over where
     * both report.
     */
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    /**
     * Traced from consumeBeforePay, the caller's gatewayOrderId arrives here as token and the
     * caller's token as gatewayOrderId. So queryPurchases receives the caller's gatewayOrderId in
     * its first string slot and the token as its productId, with an empty orderId and
     * isFromUserPay false.
     */
    private void consumeWithCallback(final Activity activity, final String gatewayOrderId, String token, boolean isFromUserPay, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
        queryPurchases(activity, token, gatewayOrderId, "", false);
    }

    /**
     * Stores the ids for the record calls, then lists the user's store purchases. The scan acts
     * only on the first purchase that has an id and is either unfinished (deleted) or PAID
     * (verified, then confirmed); if none qualifies, the user-pay path fails with 209 and the
     * consume path gets onNoConsume.
     */
    private void queryPurchases(final Activity activity, String gatewayOrderId, String productId, String orderId, boolean isFromUserPay) {
        this.uid = gatewayOrderId;
        this.productId = productId;
        final List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        final PurchasesUseCase purchasesUseCase = billingClient.getPurchases();
        purchasesUseCase.getPurchases().addOnCompleteListener(new OnCompleteListener<List<Purchase>>() {
            @Override
            public void onFailure(Throwable throwable) {
                // If the store listing itself fails, the user-pay path fails with -1, while the
                // consume path treats it as nothing to consume.
                Logger2.info(logTag + " RuStoreBillingClient Error calling replenishment cause: " + throwable);
                if (isFromUserPay) {
                    notifyPayFailure(activity, -1);
                } else {
                    notifyNoConsume(activity);
                }
            }

            @Override
            public void onSuccess(List<Purchase> purchasesList) {
                handlePurchases(purchasesList);
            }

            public void handlePurchases(List<Purchase> purchases) {
                if (purchases != null && !purchases.isEmpty()) {
                    for (Purchase purchase : purchases) {
                        // Purchases without an id are skipped, because both deletion and
                        // confirmation need that id.
                        if (purchase.getPurchaseId() != null) {
                            // An unfinished purchase (CREATED or INVOICE_CREATED) is deleted, and
                            // the result is always reported through the consume callback. Example:
                            // for [CREATED, PAID] only the first is handled and the PAID one waits
                            // for a later scan.
                            if (purchase.getPurchaseState() == PurchaseState.CREATED || purchase.getPurchaseState() == PurchaseState.INVOICE_CREATED) {
                                Logger2.info(logTag + "replenishment delete purchase : " + purchase.toString());
                                deletePurchaseAndNotifyFailure(activity, purchase.getPurchaseId(), purchasesUseCase);
                                return;
                            } else if (purchase.getPurchaseState() == PurchaseState.PAID) {
                                Logger2.info(logTag + "replenishment confirm purchase : " + purchase.toString());
                                RecordManager.getInstance().recordReplenish("ru", productId, uid);
                                PurchaseInfo info = new PurchaseInfo();
                                // The store purchase id is carried as the receipt and the invoice
                                // id as the receipt signature. verifyOrder sends both to the
                                // server, and consumeOwnedPurchase confirms with the receipt.
                                info.setReceipt(purchase.getPurchaseId());
                                info.setReceiptSignature(purchase.getInvoiceId());
                                verifyOrder(activity, orderId, info, purchase.getSubscriptionToken(), isFromUserPay);
                                return;
                            }
                        }
                    }
                    // Reached when every purchase was skipped, either for lacking an id or for
                    // being in a state other than the three handled above.
                    Logger2.info(logTag + " RuStoreBillingClient onSuccess calling replenishment purchases state is normal ");
                    if (isFromUserPay) {
                        notifyPayFailure(activity, 209);
                    } else {
                        notifyNoConsume(activity);
                    }
                } else {
                    Logger2.info(logTag + " RuStoreBillingClient onSuccess calling replenishment purchases is null or empty ");
                    if (isFromUserPay) {
                        notifyPayFailure(activity, 209);
                    } else {
                        notifyNoConsume(activity);
                    }
                }
            }
        });
    }

    /**
     * 删除购买记录后通知支付取消
     */
    private void deletePurchaseAndCancel(Activity activity, String purchaseId, PurchasesUseCase purchasesUseCase) {
        // Whether the deletion succeeds or fails, the pay flow ends as a cancel; only the recorded
        // status differs, and both records use code 211.
        purchasesUseCase.deletePurchase(purchaseId).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onFailure(Throwable thr) {
                RecordManager.getInstance().recordConsumeResult("ru", productId, uid, orderId, "failed", Integer.toString(211));
                notifyPayCancel(activity);
            }

            @Override
            public void onSuccess(Object result) {
                RecordManager.getInstance().recordConsumeResult("ru", productId, uid, orderId, "success", Integer.toString(211));
                notifyPayCancel(activity);
            }
        });
    }

    /**
     * Deletes a purchase that never finished and reports a consume failure: code 211 if the
     * deletion failed, 213 if it succeeded.
     */
    private void deletePurchaseAndNotifyFailure(Activity activity, String purchaseId, PurchasesUseCase purchasesUseCase) {
        purchasesUseCase.deletePurchase(purchaseId).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onFailure(Throwable thr) {
                RecordManager.getInstance().recordConsumeResult("ru", productId, uid, orderId, "failed", Integer.toString(211));
                notifyConsumeFailure(activity, 211);
            }

            @Override
            public void onSuccess(Object result) {
                RecordManager.getInstance().recordConsumeResult("ru", productId, uid, orderId, "success", Integer.toString(211));
                notifyConsumeFailure(activity, 213);
            }
        });
    }

    /**
     * Asks the gateway server to verify the purchase, passing the purchase id, invoice id and
     * subscription token. Only a successful verification leads to confirming the purchase with the
     * store; an error code from the server goes unchanged to the pay or consume callback,
     * depending on isFromUserPay.
     */
    private void verifyOrder(Activity activity, String gatewayOrderId, PurchaseInfo purchaseInfo, String subscriptionToken, boolean isFromUserPay) {
        Logger2.info(logTag + "verifyOrder:" + "orderId:" + gatewayOrderId + "purchaseInfo:" + purchaseInfo.toString());
        ApiServiceManager.verifyRustorePurchase(activity, gatewayOrderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(), subscriptionToken, isFromUserPay, new ResultCallback<Object>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(Object response) {
                RecordManager.getInstance().recordVerifyResult("ru", productId, uid, "success", "");
                consumeOwnedPurchase(activity, purchaseInfo, isFromUserPay, gatewayOrderId);
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                RecordManager.getInstance().recordVerifyResult("ru", productId, uid, "failed", errorMsg);
                if (isFromUserPay) {
                    notifyPayFailure(activity, errorCode);
                } else {
                    notifyConsumeFailure(activity, errorCode);
                }
            }
        });
    }

    /**
     * Confirms the purchase with the store by its purchase id (the receipt), and only after the
     * server has verified it. A confirm error ends with code 210; success notifies the pay
     * callback with the gateway order id and receipt, or else the consume callback.
     */
    private void consumeOwnedPurchase(final Activity activity, final PurchaseInfo purchaseInfo, final boolean isFromUserPay, final String gatewayOrderId) {
        Logger2.info(logTag + "consumeOwnedPurchase start isFromUserPay=" + isFromUserPay);
        billingClient.getPurchases().confirmPurchase(purchaseInfo.getReceipt()).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onFailure(Throwable throwable) {
                RecordManager.getInstance().recordConsumeResult("ru", productId, uid, orderId, "failed", Integer.toString(210));
                if (isFromUserPay) {
                    notifyPayFailure(activity, 210);
                } else {
                    notifyConsumeFailure(activity, 210);
                }
            }

            @Override
            public void onSuccess(Object o) {
                RecordManager.getInstance().recordConsumeResult("ru", productId, uid, orderId, "success", "");
                if (isFromUserPay) {
                    notifyPaySuccess(activity, gatewayOrderId, purchaseInfo);
                } else {
                    notifyConsumeSuccess(activity);
                }
            }
        });
    }

    /**
     * Replaced by each pay call and read only inside the notifyPay helpers, so results from an
     * older purchase reach the newest caller's callback.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    /**
     * Overwrites the shared order, product and user ids, then starts the store purchase with the
     * product id and the gateway order id. An error from the task ends with code 212, while a
     * result is split into success, cancel and failure below.
     */
    @Override
    public void pay(final Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
        orderId = payRequestBean.getGatewayOrderId();
        productId = payRequestBean.getProductId();
        uid = payRequestBean.getUid();

        final PurchasesUseCase purchasesUseCase = billingClient.getPurchases();
        purchasesUseCase.purchaseProduct(productId, orderId).addOnCompleteListener(new OnCompleteListener<PaymentResult>() {
            @Override
            public void onFailure(Throwable errorCode) {
                RecordManager.getInstance().recordPayFailure("ru", productId, Integer.toString(212));
                Logger2.info(logTag + "startPay errorCode:" + errorCode.toString());
                notifyPayFailure(activity, 212);
            }

            @Override
            public void onSuccess(PaymentResult result) {
                handlePaymentResult(result);
            }

            private void handlePaymentResult(PaymentResult paymentResult) {
                // A successful payment goes through the same verify-then-confirm chain as a
                // replenish, with isFromUserPay true so the outcome reaches the pay callback.
                if (paymentResult instanceof PaymentResult.Success) {
                    PurchaseInfo info = new PurchaseInfo();
                    PaymentResult.Success success = (PaymentResult.Success) paymentResult;
                    String subscriptionToken = success.getSubscriptionToken();
                    Logger2.info(logTag + "startPay suc token=" + subscriptionToken);
                    info.setReceipt(success.getPurchaseId());
                    info.setReceiptSignature(success.getInvoiceId());
                    verifyOrder(activity, orderId, info, subscriptionToken, true);
                } else if (paymentResult instanceof PaymentResult.Cancelled) {
                    PaymentResult.Cancelled cancelledResult = (PaymentResult.Cancelled) paymentResult;
                    String storePurchaseId = cancelledResult.getPurchaseId();
                    Logger2.info(logTag + "startPay cancel with out callback purchaseId=" + storePurchaseId);
                    // The deletion is started without a listener, and the cancel is reported at
                    // once without waiting for it.
                    if (!TextUtils.isEmpty(storePurchaseId)) {
                        purchasesUseCase.deletePurchase(storePurchaseId);
                    }
                    notifyPayCancel(activity);
                } else {
                    Logger2.info(logTag + "startPay delete purchase : " + paymentResult.toString());
                    // Any result that is neither Success nor Cancelled is handled as a Failure.
                    PaymentResult.Failure failure = (PaymentResult.Failure) paymentResult;
                    String failurePurchaseId = failure.getPurchaseId();
                    // A failed payment is reported to the caller as a cancel, not a failure. If
                    // the store gave a purchase id, the cancel is sent only after
                    // deletePurchaseAndCancel finishes.
                    if (!TextUtils.isEmpty(failurePurchaseId)) {
                        deletePurchaseAndCancel(activity, failurePurchaseId, purchasesUseCase);
                    } else {
                        notifyPayCancel(activity);
                    }
                }
            }
        });
    }

    /**
     * 支付成功的通知
     */
    private void notifyPaySuccess(Activity activity, String gatewayOrderId, PurchaseInfo purchaseInfo) {
        // Each notifyPay helper records the result and calls the pay callback on the UI thread.
        // The record is written even when no callback is set, and it reads the shared ids at run
        // time, not at posting time.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("ru", productId, uid, orderId, "success", "");
                if (payCallback != null) {
                    payCallback.onPaySuccess(gatewayOrderId, purchaseInfo);
                }
            }
        });
    }

    /**
     * 支付失败的通知
     */
    private void notifyPayFailure(Activity activity, int errorCode) {
        // Gets codes from several places: 212 when starting the purchase fails, 210 when
        // confirmation fails, 209 when there is nothing to replenish, -1 when listing purchases
        // fails, or the server's own code from verification.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("ru", productId, uid, orderId, "failed", Integer.toString(errorCode));
                if (payCallback != null) {
                    payCallback.onPayFailure(errorCode);
                }
            }
        });
    }

    /**
     * 支付取消的通知
     */
    private void notifyPayCancel(Activity activity) {
        // Used for user cancels, failed payments and deletions of failed purchases, so the caller
        // cannot tell these cases apart.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("ru", productId, uid, orderId, "cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
            }
        });
    }

    /**
     * 消耗失败的通知
     */
    private void notifyConsumeFailure(final Activity activity, int errorCode) {
        // Logs the code and the current thread name before posting, which shows which thread the
        // store or server result arrived on.
        Logger2.info(logTag + "consumeFinish:" + errorCode);
        Logger2.info(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeFailure(errorCode);
            }
        });
    }

    /**
     * Tells the consume caller that the scan found no purchase to act on, or that listing
     * purchases failed.
     */
    private void notifyNoConsume(final Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onNoConsume();
            }
        });
    }

    /**
     * 消耗成功的通知
     */
    private void notifyConsumeSuccess(final Activity activity) {
        // Reached only after the server has verified and the store has confirmed a purchase found
        // by the replenish scan.
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    /**
     * Splits the requested ids by whether the store returned them and records each non-empty
     * group. Example: requested [a, b, c] and returned [a, c] gives valid "[a, c]" and invalid
     * "[b]"; a requested id that appears twice is recorded twice.
     */
    private void recordProductIds(List<String> allProductIds, List<String> validProductIds) {
        List<String> invalidIds = new ArrayList<>();
        List<String> matchedIds = new ArrayList<>();
        for (String id : allProductIds) {
            if (validProductIds.contains(id)) {
                matchedIds.add(id);
            } else {
                invalidIds.add(id);
            }
        }
        if (!matchedIds.isEmpty()) {
            RecordManager.getInstance().recordValidProducts("ru", matchedIds.toString());
        }
        if (!invalidIds.isEmpty()) {
            RecordManager.getInstance().recordInvalidProducts("ru", invalidIds.toString());
        }
    }
}
