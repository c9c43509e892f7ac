/*
 * Runs Honor in-app payments through two asynchronous chains that share the singleton's fields and
 * stored callbacks. Pay stores the order, product and user, confirms the product exists, creates
 * an order intent and opens the payment page; onActivityResult then parses the result and, on
 * success, verifies the receipt with the backend and consumes the purchase. consumeBeforePay first
 * ensures the Honor service is installed, then checks the environment, looks for an owned but
 * unconsumed purchase of the product, and verifies and consumes it. A boolean passed down the
 * shared steps picks pay callbacks when true and consume callbacks when false. Overlapping calls
 * overwrite the shared fields.
 */
package com.wellevia.global.core.moudle.e.honor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorPayImpl implements IPayManager
{

    /**
     * productId and uid are written by pay() and checkEnvThenOrder() and read later by the async
     * listeners and every record call, so a newer request changes what an older one reports.
     */
    private String productId = "";
    private String uid = "";
    /**
     * Callbacks are kept in fields because the results arrive in listeners and in
     * onActivityResult, long after the starting call returns; the notify helpers skip a null
     * callback.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    private final String logTag = "---HonorImpl---";

    /**
     * Set only in pay(); the developer payload, receipt verification after the payment page, and
     * pay result records all read it from here.
     */
    private String gatewayOrderId = "";

    public HonorPayImpl()
    {
    }

    /**
     * The holder class creates the instance when it is first used; the constructor is public, so
     * other instances with their own separate state can still be made.
     */
    public static HonorPayImpl getInstance()
    {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder
    {
        static HonorPayImpl instance = new HonorPayImpl();
    }

    //-----------------------------------interface IPayManager-----------------------------------

    @Override
    public void init(Activity activity, InitParam initParam)
    {
    }

    @Override
    public void onLoginSuccess(Activity activity, String userId)
    {
    }

    /**
     * Maps the store's product details into gateway Product beans, logs which requested ids are
     * missing, then reports the list, or the store's error code on failure.
     */
    @Override
    public void queryProducts(final Activity activity, final List<String> productIds, final boolean sandbox,
                              final IGWSdkAPICallback.ISdkSkuDetailsCallback callback)
    {
        RecordManager.getInstance().logInfo("Honor", productIds.toString());
        OnSuccessListener<ProductInfoResult> success = new OnSuccessListener<ProductInfoResult>()
        {
            @Override
            public void onSuccess(ProductInfoResult result)
            {
                List<ProductInfo> productInfoList = result.getProductInfos();
                Logger2.error(productInfoList.toString());
                List<Product> productList = new ArrayList<>();
                for (ProductInfo productInfo : productInfoList)
                {
                    Product product = new Product();
                    product.setProductId(productInfo.getProductId()); // 商品ID
                    product.setDesc(productInfo.getProductDesc());
                    product.setCurrency(productInfo.getCurrency());
                    // Price becomes the string form of the original micro price, so 6000000
                    // becomes "6000000", while the symbol price keeps the store's display string.
                    product.setPrice("" + productInfo.getOriginalMicroPrice());
                    product.setSymbolPrice(productInfo.getPrice());
                    product.setTitle(productInfo.getProductName());

                    productList.add(product);
                }
                // Runs before the callback so the found and missing ids are recorded even if the
                // callback throws.
                logMissingProducts(productIds, productInfoList);
                callback.onQuerySuccess(productList);
            }
        };

        OnFailureListener failureListener = new OnFailureListener()
        {
            @Override
            public void onFailure(ApiException e)
            {
                Logger2.error(logTag + "query product error code:" + e.getErrorCode() + "  message:" + e.getMessage());
                int errorCode = e.getErrorCode();
                RecordManager.getInstance().logError("Honor", productIds.toString(), Integer.toString(errorCode));
                callback.onQueryFailure(errorCode);
            }
        };

        HonorIapApi.queryProductInfo(activity, productIds, success, failureListener);
    }

    @Override
    public void consumeBeforePay(final Activity activity,
                               final String uid,
                               final String productId,
                               final IGWSdkAPICallback.ISdkConsumeCallback callback)
    {
        // Stored before the async service check so that every branch below, including install
        // failures, reaches the same callback.
        consumeCallback = callback;
        GCJointOperation.Companion.get().updateHonorService(activity, true, new OnHonorServiceCheckListener()
        {
            @Override
            public void onSuccess(boolean needDownload, ApkDownloadInfoBean apkDownloadInfoBean)
            {
                // When the Honor service must be downloaded, consuming waits for the install
                // listener, which is told about the result through dealInstallResult in
                // onActivityResult.
                if (needDownload)
                {
                    GCJointOperation.Companion.get().setApkInstallNotify(new OnHonorServiceInstallListener()
                    {
                        @Override
                        public void onCancel()
                        {
                            // Install cancel, install error and a failed service check all report
                            // the same error code, 80107, to the consume callback.
                            notifyConsumeFailure(80107);
                            Logger2.info(logTag + "ApkInstall: onCancel");
                        }

                        @Override
                        public void onSuccess()
                        {
                            Logger2.info(logTag + "ApkInstall: onSuccess");
                            // A successful install continues exactly like the no-download branch.
                            prepareConsume(activity, productId, uid, false, callback);
                        }

                        @Override
                        public void onError()
                        {
                            notifyConsumeFailure(80107);
                            Logger2.info(logTag + "ApkInstall: onError");
                        }
                    });
                    Logger2.info(logTag + "honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean.toString());
                }
                else
                {
                    prepareConsume(activity, productId, uid, false, callback);
                }
            }

            @Override
            public void onFail(String s)
            {
                Logger2.error(logTag + s);
                notifyConsumeFailure(80107);
            }
        });
    }

    private void prepareConsume(Activity activity, String productId, String uid, boolean isSandBox,
                                IGWSdkAPICallback.ISdkConsumeCallback callback)
    {
        consumeCallback = callback;
        // An empty gateway order id and false are passed, which sends every later outcome of the
        // shared steps to the consume callbacks instead of the pay callbacks.
        checkEnvThenOrder(activity, uid, productId, "", false);
    }

    @Override
    public void pay(final Activity activity,
                    final PayRequestBean payRequestBean,
                    final IGWSdkAPICallback.ISdkPayCallback payCallback)
    {
        // All request state is saved before the async chain starts because queryAndStartPay and
        // onActivityResult read these fields rather than parameters.
        this.payCallback = payCallback;
        this.gatewayOrderId = payRequestBean.getGatewayOrderId();
        this.productId = payRequestBean.getProductId();
        this.uid = payRequestBean.getUid();
        Logger2.info(logTag + "gatewayOrderId:" + payRequestBean.getGatewayOrderId());
        List<String> productIds = new ArrayList<>();
        productIds.add(payRequestBean.getProductId());

        // A one-element list is built so the single product can go through the same product query
        // used for listing products.
        queryAndStartPay(activity, productIds, payRequestBean.getGameRoleId(), payRequestBean.getGameServerId(), payRequestBean.isSandBox());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Logger2.info(requestCode + "  " + resultCode);
        // Every result goes to the install handler first, whatever its request code, so the Honor
        // service install started by consumeBeforePay can complete.
        GCJointOperation.Companion.get().dealInstallResult(requestCode, resultCode, data);
        // 1001 is the request code used when the payment page is opened in queryAndStartPay; other
        // results are not payments.
        if (requestCode != 1001)
        {
            return;
        }
        // -1 is Activity.RESULT_OK; any other result code is treated as a user cancel.
        if (resultCode == -1)
        {
            PurchaseResultInfo purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data);
            // A result that cannot be parsed is reported as a cancel, not a failure.
            if (purchaseResultInfo == null)
            {
                Logger2.info(logTag + "onActivityResult:pay cancel");
                notifyPayCancel();
                return;
            }
            String purchaseData = purchaseResultInfo.getPurchaseProductInfo();
            try
            {
                PurchaseProductInfo info = JsonUtils.fromJson(purchaseData, PurchaseProductInfo.class);
                Logger2.error(logTag + info.getPurchaseState());
                // Purchase state 0 is a completed payment and 4 a user cancel; any other state is
                // passed to the pay callback as the error code.
                switch (info.getPurchaseState())
                {
                    case 0:
                        Logger2.info(logTag + "onActivityResult:pay success");
                        /*-------------- 支付成功的处理 ：请校验订单----------------*/
                        String dataSignature = purchaseResultInfo.getPurchaseProductInfoSig();

                        HonorPurchaseRecord purchaseRecord = new HonorPurchaseRecord();
                        purchaseRecord.setReceipt(purchaseData);
                        purchaseRecord.setReceiptSignature(dataSignature);
                        purchaseRecord.setPurchaseToken(info.getPurchaseToken());

                        Logger2.info(logTag + "gateOrderId:" + gatewayOrderId);

                        // true makes verification and consumption report to the pay callbacks, and
                        // the success callback gets the gateway order id and this record.
                        verifyOrder(activity, gatewayOrderId, purchaseRecord, true);
                        break;
                    case 4:
                        // 用户取消支付
                        notifyPayCancel();
                        break;
                    default:
                        notifyPayFailure(info.getPurchaseState());
                }
            }
            catch (Throwable e)
            {
                Logger2.info(logTag + "onActivityResult:pay failed:" + e.getMessage());
            }
        }
        else
        {
            // 用户取消支付
            notifyPayCancel();
        }
    }

    /**
     * Overwrites the shared uid and productId, then looks up owned purchases only once the
     * environment is ready; an environment failure always goes to the consume callback, even when
     * isSandBox is true.
     */
    private void checkEnvThenOrder(final Activity activity,
                                   final String uid,
                                   final String productId,
                                   final String gatewayOrderId,
                                   final boolean isSandBox)
    {
        HonorPayImpl.this.uid = uid;
        HonorPayImpl.this.productId = productId;

        HonorIapApi.checkEnvReady2(activity, new OnSuccessListener<IsEnvReadyResult>()
        {
            @Override
            public void onSuccess(IsEnvReadyResult result)
            {
                queryOwnedPurchases(activity, productId, gatewayOrderId, isSandBox);
            }
        }, new OnFailureListener()
        {
            @Override
            public void onFailure(ApiException e)
            {
                notifyConsumeFailure(e.getErrorCode());
            }
        });

    }

    /**
     * Records which requested ids came back and which did not: requesting [a, b, c] and getting
     * [a, c] records found "[a, c]" and missing "[b]". No found record is written when nothing
     * came back, and nothing is recorded as missing when every id is present.
     */
    private void logMissingProducts(List<String> requestProducts, List<ProductInfo> returnProducts)
    {

        List<String> missProductIds = new ArrayList<>();
        List<String> foundProductIds = new ArrayList<>();
        for (ProductInfo productInfo : returnProducts)
        {
            foundProductIds.add(productInfo.getProductId());
        }

        if (!foundProductIds.isEmpty())
        {
            RecordManager.getInstance().recordFoundProducts("Honor", foundProductIds.toString());
        }

        for (String p : requestProducts)
        {
            if (!foundProductIds.contains(p))
            {
                missProductIds.add(p);
            }
        }
        if (missProductIds.isEmpty())
        {
            return;
        }
        RecordManager.getInstance().recordMissingProducts("Honor", missProductIds.toString());
    }

    /**
     * isSandBox picks the callback side: true reports to pay callbacks, false to consume
     * callbacks. A matched purchase is recorded as owned, then verified and consumed.
     */
    private void queryOwnedPurchases(Activity activity,
                                     final String productId,
                                     final String gatewayOrderId,
                                     final boolean isSandBox)
    {
        final OnFailureListener failureListener = new OnFailureListener()
        {
            @Override
            public void onFailure(ApiException e)
            {
                if (isSandBox)
                {
                    notifyPayFailure(e.getErrorCode());
                }
                else
                {
                    notifyConsumeFailure(e.getErrorCode());
                }
            }
        };

        HonorIapApi.obtainOwnedPurchases(activity, new OnSuccessListener<OwnedPurchasesResult>()
        {
            @Override
            public void onSuccess(OwnedPurchasesResult result)
            {
                if (result != null)
                {
                    Logger2.info(logTag + "obtainOwnedPurchases:" + result.getPurchaseList().toString());

                    HonorPurchaseRecord honorPurchaseRecord = findMatchingPurchase(result, productId);

                    // With no matching purchase, false tells the consume callback there is nothing
                    // to consume; when true, this branch invokes no callback.
                    if (honorPurchaseRecord == null)
                    {
                        // 非沙盒时通知无待消耗订单
                        if (!isSandBox)
                        {
                            notifyNoConsume();
                        }
                    }
                    else
                    {
                        RecordManager.getInstance().recordOwnedPurchase("Honor", productId, uid);
                        verifyOrder(activity, gatewayOrderId, honorPurchaseRecord, isSandBox);
                    }
                }
                else
                {
                    // A null result is a pay failure with code -1 when true, or nothing to consume
                    // when false.
                    if (isSandBox)
                    {
                        notifyPayFailure(-1);
                    }
                    else
                    {
                        notifyNoConsume();
                    }
                }
            }
        }, failureListener);
    }

    /**
     * Asks the backend to check the receipt and signature for the gateway order, and consumes the
     * purchase only after verification succeeds, so an unverified purchase stays owned. The flag
     * is also sent to the backend as the sandbox value.
     */
    private void verifyOrder(final Activity activity,
                             final String gatewayOrderId,
                             final HonorPurchaseRecord purchaseInfo,
                             final boolean isSandbox)
    {
        Logger2.info(logTag + "verifyOrder:orderId:" + gatewayOrderId + "purchaseInfo:" + purchaseInfo.toString());
        ApiServiceManager.verifyGatewayPurchase(activity,
                gatewayOrderId,
                purchaseInfo.getReceipt(),
                purchaseInfo.getReceiptSignature(),
                isSandbox,
                new ResultCallback<Object>(activity)
                {
                    @Override
                    protected String setTag()
                    {
                        // The activity's string form is the tag passed to ResultCallback.
                        return activity.toString();
                    }

                    @Override
                    protected void onError(int errorCode, String message)
                    {
                        // The result record uses the shared productId and uid fields, not values
                        // carried with this purchase.
                        RecordManager.getInstance().recordVerifyResult("Honor", productId, uid, "failed", message);
                        if (isSandbox)
                        {
                            notifyPayFailure(errorCode);
                        }
                        else
                        {
                            notifyConsumeFailure(errorCode);
                        }
                    }

                    @Override
                    protected void onSuccess(Object o)
                    {
                        RecordManager.getInstance().recordVerifyResult("Honor", productId, uid, "success", "");
                        consumeOwnedPurchase(activity, purchaseInfo, isSandbox, gatewayOrderId);
                    }
                });
    }

    /**
     * Consumes by purchase token, records the outcome, then reports to the pay side with the order
     * id and record, or to the consume side.
     */
    private void consumeOwnedPurchase(Activity activity,
                                      HonorPurchaseRecord honorPurchaseRecord,
                                      final boolean isSandbox,
                                      final String gatewayOrderId)
    {
        Logger2.info(logTag + "consumeOwnedPurchase start");
        HonorIapApi.consumePurchase(activity,
                honorPurchaseRecord.getPurchaseToken(),
                new OnSuccessListener<ConsumeResult>()
                {
                    @Override
                    public void onSuccess(ConsumeResult result)
                    {
                        // The record reads the gatewayOrderId field, not the parameter of the same
                        // name, so the consume flow records whatever the last pay() stored.
                        RecordManager.getInstance().recordConsumeResult("Honor", productId, uid, HonorPayImpl.this.gatewayOrderId, "success", "");
                        if (isSandbox)
                        {
                            notifyPaySuccess(gatewayOrderId, honorPurchaseRecord);
                        }
                        else
                        {
                            notifyConsumeSuccess();
                        }
                    }
                }, new OnFailureListener()
                {
                    @Override
                    public void onFailure(ApiException e)
                    {
                        RecordManager.getInstance().recordConsumeResult("Honor", productId, uid, HonorPayImpl.this.gatewayOrderId, "failed", Integer.toString(e.getErrorCode()));
                        if (isSandbox)
                        {
                            notifyPayFailure(e.getErrorCode());
                        }
                        else
                        {
                            notifyConsumeFailure(e.getErrorCode());
                        }
                    }
                });
    }

    /**
     * Builds a record from the owned purchase lists, where each receipt is paired with the
     * signature at the same index. It returns null when either list is null or when nothing
     * matches.
     */
    private HonorPurchaseRecord findMatchingPurchase(OwnedPurchasesResult result, String productId)
    {
        HonorPurchaseRecord purchaseRecord = new HonorPurchaseRecord();
        List<String> dataList = result.getPurchaseList();
        List<String> signatureList = result.getSigList();
        if (dataList == null || signatureList == null)
        {
            return null;
        }

        // With no product id, the first owned purchase is returned without checking its state; if
        // either list is empty, the loop below finds nothing and null is returned.
        if (TextUtils.isEmpty(productId) && !dataList.isEmpty() && !signatureList.isEmpty())
        {
            PurchaseProductInfo info = JsonUtils.fromJson(dataList.get(0), PurchaseProductInfo.class);
            purchaseRecord.setReceipt(dataList.get(0));
            purchaseRecord.setReceiptSignature(signatureList.get(0));
            purchaseRecord.setPurchaseToken(info.getPurchaseToken());
            return purchaseRecord;
        }

        for (int i = 0; i < dataList.size(); i++)
        {
            PurchaseProductInfo info = JsonUtils.fromJson(dataList.get(i), PurchaseProductInfo.class);
            String signature = signatureList.get(i);
            // Only purchase state 0 with the exact product id matches, and the first such entry in
            // list order wins.
            if (info.getPurchaseState() == 0 && productId.equals(info.getProductId()))
            {
                purchaseRecord.setReceipt(dataList.get(i));
                purchaseRecord.setReceiptSignature(signature);
                purchaseRecord.setPurchaseToken(info.getPurchaseToken());
                return purchaseRecord;
            }
        }
        return null;
    }

    /**
     * The consume notifiers only log and call back; unlike the pay notifiers, they write no
     * payment result record.
     */
    private void notifyConsumeFailure(int errorCode)
    {
        Logger2.info(logTag + "consumeFinish:" + errorCode);
        Logger2.info(logTag + "Thread: " + Thread.currentThread().getName());
        if (consumeCallback != null)
        {
            consumeCallback.onConsumeFailure(errorCode);
        }
    }

    private void notifyNoConsume()
    {
        if (consumeCallback != null)
        {
            consumeCallback.onNoConsume();
        }
    }

    private void notifyConsumeSuccess()
    {
        if (consumeCallback != null)
        {
            consumeCallback.onConsumeSuccess();
        }
    }


    /**
     * Records the failure with the shared product, user and gateway order fields before calling
     * back.
     */
    private void notifyPayFailure(int error)
    {

        RecordManager.getInstance().recordPayResult("Honor", productId, uid, gatewayOrderId, "failed", Integer.toString(error));

        Logger2.info(logTag + "Thread: " + Thread.currentThread().getName());
        if (payCallback != null)
        {
            payCallback.onPayFailure(error);
        }
    }

    private void notifyPayCancel()
    {
        Logger2.info(logTag + "Thread: " + Thread.currentThread().getName());
        RecordManager.getInstance().recordPayResult("Honor", productId, uid, gatewayOrderId, "cancel", "");
        if (payCallback != null)
        {
            payCallback.onPayCancel();
        }
    }

    private void notifyPaySuccess(String orderId, HonorPurchaseRecord purchaseRecord)
    {
        Logger2.info(logTag + "Thread: " + Thread.currentThread().getName());
        RecordManager.getInstance().recordPayResult("Honor", productId, uid, gatewayOrderId, "success", "");
        if (payCallback != null)
        {
            payCallback.onPaySuccess(orderId, purchaseRecord);
        }
    }

    /**
     * Confirms through a product query that the product exists before opening the payment page; an
     * empty result fails the payment with -5, and query or order errors pass on the store's code.
     */
    private void queryAndStartPay(final Activity activity,
                                  final List<String> productIds,
                                  final String roleId,
                                  final String serverId,
                                  final boolean isSandBox)
    {
        HonorIapApi.queryProductInfo(activity, productIds, new OnSuccessListener<ProductInfoResult>()
        {
            @Override
            public void onSuccess(ProductInfoResult result)
            {
                List<ProductInfo> productInfo = result.getProductInfos();

                logMissingProducts(productIds, productInfo);
                if (productInfo.isEmpty())
                {
                    Logger2.error(logTag + "queryProductInfo is isEmpty");
                    notifyPayFailure(-5);
                    return;
                }

                // 请求参数developerPayload
                String developPayLoad = buildDeveloperPayload(gatewayOrderId, uid);
                Logger2.error(logTag + "developPayLoad=" + developPayLoad + " isSandbox=" + isSandBox);
                // The order uses the productId field rather than the queried list.
                HonorIapApi.createOrderIntent(activity, productId, developPayLoad, isSandBox, new OnSuccessListener<ProductOrderIntentResult>()
                {
                    @Override
                    public void onSuccess(ProductOrderIntentResult result)
                    {
                        // 在获取支付请求对象成功的回调方法里，拉起IAP支付页面
                        Intent intent = result.getIntent();
                        try
                        {
                            // 1001 must match the request code checked in onActivityResult, or the
                            // result is ignored there.
                            activity.startActivityForResult(intent, 1001);
                        }
                        catch (Exception e)
                        {
                            Logger2.error(logTag + "start iap is fail");
                            // Failing to open the payment page reports error code 60090 to the pay
                            // callback.
                            notifyPayFailure(60090);
                        }
                    }
                }, new OnFailureListener()
                {
                    @Override
                    public void onFailure(ApiException e)
                    {
                        Logger2.error(logTag + "start iap is fail" + e.getMessage() + e.getErrorCode());
                        notifyPayFailure(e.getErrorCode());
                    }
                });
            }
        }, new OnFailureListener()
        {
            @Override
            public void onFailure(ApiException e)
            {
                RecordManager.getInstance().recordStartFailure("Honor", productId, Integer.toString(e.getErrorCode()));
                Logger2.error(logTag + "start iap is fail");
                notifyPayFailure(e.getErrorCode());
            }
        });
    }

    /**
     * Encodes the order and user as a small JSON object: ("G1", "u9") gives
     * {"sdkOrderId":"G1","userId":"u9"}.
     */
    private String buildDeveloperPayload(String sdkOrderId, String uid)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("sdkOrderId", sdkOrderId);
            jsonObject.put("userId", uid);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed, and whatever the object holds at that point is
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
