/*
 * Connects the store client and queries product details for in-app purchase and consumption. The
 * helper is a lazily created singleton, and its flows run through callback objects. pay() queries
 * the one product without a loading dialog and hands the result to a PayQueryCallback, which
 * starts the purchase. Both consume methods first connect the client, then pass their request data
 * to their callbacks. queryProductDetails() logs which requested ids were found or missing,
 * dismisses any loading dialog and only then notifies its caller.
 */
package com.wellevia.gateway.core.onestore;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.pay.ProductQueryCallback;
import com.wellevia.gateway.core.log.OneStoreLog;
import com.wellevia.gateway.core.util.GatewayLog;
import com.wellevia.gateway.core.util.LoadingHelper;
import com.wellevia.gateway.core.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePayHelper {
    private static class OneStoreHolder {
        /**
         * Built once, when the holder class is first loaded by the first getInstance() call.
         */
        private static OneStorePayHelper INSTANCE = new OneStorePayHelper();
    }
    private OneStorePayHelper() {}
    public static OneStorePayHelper getInstance() {
        return OneStoreHolder.INSTANCE;
    }
    /**
     * Empty body: calling it does nothing, and no other method here needs it to run first.
     */
    public void init(Context context) {
    }
    public void consume(Context context, String productId, final IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback) {
        // Nothing is consumed here: the product id and caller callback travel inside
        // ConsumeCallback until connect() answers.
        OneStoreClient.getInstance().connect(context, new ConsumeCallback(this, iSdkConsumeCallback, context, productId));
    }
    public void pay(Context context, String productId, String developerPayload, String submitOrderId, IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback) {
        List<String> skus = new ArrayList<>();
        skus.add(productId);
        // Wraps the single id in a one-element list and passes false, so no dialog is shown while
        // the pay query runs.
        queryProductDetails(context, skus, false, new PayQueryCallback(this, submitOrderId, productId, iSdkPayCallback, context, developerPayload));

    }
    public void consumeWithLoading(final Context context, final String puid , final String publisherPurchaseToken, boolean showloading,
                                   final IGWSdkAPICallback.ISdkConsumeCallback isConsumeCallback) {
        // The returned dialog object is handed to the callback with the purchase token.
        LoadingDialog2 loadingDialog2 = LoadingHelper.showLoading(context, showloading);
        OneStoreClient.getInstance().connect(context, new ConsumeWithLoadingCallback(this, isConsumeCallback, loadingDialog2, puid, context, publisherPurchaseToken));
    }
    /**
     * Produces the order-info string passed to launchPurchase, e.g. "A1" gives
     * {"psSubmitOrderId":"A1","version":"v6"}; on a JSONException the trace is printed and
     * whatever was built is still returned.
     */
    String buildSubmitOrderJson(String submitOrderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("psSubmitOrderId", submitOrderId);
            jsonObject.put("version", "v6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    public void queryProductDetails(Context context, final List<String> skuDetailList, boolean showLoading, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // Logs the requested id list before the query starts, so the request is recorded even if
        // the query fails.
        OneStoreLog.logRequestedSkus(context, skuDetailList.toString());
        final LoadingDialog2 loadingDialog = LoadingHelper.showLoading(context, showLoading);

        OneStoreClient.getInstance().queryProducts(context, skuDetailList, new ProductQueryCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> productList) {
                // Indexes results by product id only to test membership below; if two products
                // share an id, the later one wins.
                Map<String, Product> map = new HashMap<>();
                for (Product product : productList) {
                    map.put(product.getProductId(), product);
                }
                List<String> requestSkuDetailList = new ArrayList<>();
                List<String> notExistSkuDetailList = new ArrayList<>();
                // Splits the requested ids into found and missing, e.g. request [a,b] with results
                // [a] gives found [a], missing [b]; a duplicated request id lands twice in its
                // list.
                for (String sku : skuDetailList) {
                    if (map.containsKey(sku)) {
                        requestSkuDetailList.add(sku);
                    } else {
                        notExistSkuDetailList.add(sku);
                    }
                }
                OneStoreLog.logFoundSkus(context, requestSkuDetailList.toString());
                OneStoreLog.logMissingSkus(context, notExistSkuDetailList.toString());

                // Dismissed before the callback runs, so the dialog is gone even if the callback
                // throws or opens new UI.
                LoadingHelper.dismissLoading(loadingDialog);

                // Receives the full unfiltered result list; the found/missing split above is used
                // only for logging.
                callback.onQuerySuccess(productList);
            }
            @Override
            public void onFailure(int responseCode, String error) {
                GatewayLog.log("--OneStorePayHelper--getPurchaseProducts error: query error " + responseCode);
                LoadingHelper.dismissLoading(loadingDialog);
                OneStoreLog.logQueryFailure(context, "OneStore: " + responseCode);
                // The store's response code is forwarded unchanged after the dialog is dismissed
                // and the failure logged.
                callback.onQueryFailure(responseCode);
            }
        });
    }
}
