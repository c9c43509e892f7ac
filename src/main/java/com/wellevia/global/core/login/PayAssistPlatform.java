/*
 * Runs the in-game purchase flow for the signed-in user, picking one billing backend from the
 * app's pay-type configuration. pay() first asks the backend to consume any pending purchase; if
 * none exists it queries the product, creates a server order, launches the purchase and, after
 * success, confirms the purchase with the server and records analytics events. Two static values
 * are shared across the flow: isPaying blocks re-entry, and params holds the current request for
 * the web-pay URL builder. Every outcome goes through one of the notify methods, which reset both
 * values and call the callback kept in SessionCache.
 */
package com.wellevia.global.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.net.callback.HttpCallback;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.EncodeUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.Header;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.account.BusinessPlatform;
import com.wellevia.global.core.moudle.pay.IPayManager;
import com.wellevia.global.core.moudle.pay.PayError;
import com.wellevia.global.core.moudle.pay.flexion.FlexionPayImpl;
import com.wellevia.global.core.moudle.e.gateway.GatewayPayPlatform;
import com.wellevia.global.core.moudle.e.honor.HonorPayImpl;
import com.wellevia.global.core.moudle.pay.huawei.HuaweiPayImpl;
import com.wellevia.global.core.moudle.rustore.RuStorePayImpl;
import com.wellevia.global.core.moudle.pay.samsung.SamsungPayManager;
import com.wellevia.global.core.moudle.pay.xsolla.XsollaPayManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayAssistPlatform {
    /**
     * Set by pay() once a user is found and cleared only by notifyPaySuccess/Fail/Cancel, so while
     * it is true a second pay() call returns without any callback.
     */
    private static boolean isPaying;//是否正在支付中
    /**
     * Request snapshot read by openPayUrl and appendUrlParams for the context, ids and extra info;
     * it is public and is set to null by every notify method, so it must be assigned again before
     * a web payment is opened.
     */
    public static PayParams params;

    /**
     * 支付取消逻辑
     */
    static void cancelPay() {
        // Routes through notifyPayCancel so the in-flight flag and params are reset the same way
        // as for success and failure.
        notifyPayCancel();
    }

    /**
     * Called again by every public entry point rather than cached; the first configured backend
     * whose SDK class can be loaded wins, so the order of checks decides priority when several
     * flags are set. The store managers come from getInstance(), while the gateway fallback is
     * built anew on each call.
     */
    private static IPayManager getPayPlatform() {
        //判断是否使用荣耀支付
        if (Constant.isHonorPay(BaseInitializer.getContext())) {
            //兼容没有荣耀支付包, 强行调用荣耀支付造成闪退的情况
            try {
                // Class.forName only probes that the SDK is packaged; if it is missing, the
                // exception is logged and the next check runs instead of a crash when the manager
                // touches the class.
                Class.forName("com.hihonor.iap.sdk.IapClient");
                return HonorPayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        //判断是否使用华为支付
        if (Constant.isHuaweiPay(BaseInitializer.getContext())) {
            //兼容没有华为支付包, 强行调用华为支付造成闪退的情况
            try {
                Class.forName("com.huawei.hms.iap.Iap");
                return HuaweiPayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        //判断是否使用flexion支付
        if (Constant.isPayType4(BaseInitializer.getContext())) {
            //兼容是否有对应的支付包
            try {
                Class.forName("com.flexionmobile.sdk.Flexion");
                return FlexionPayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        //判断是否使用Xsolla支付
        if (Constant.isXsollaPay(BaseInitializer.getContext())) {
            //兼容是否有对应的支付包
            try {
                Class.forName("com.xsolla.android.store.XStore");
                return XsollaPayManager.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        //判断是否使用三星支付
        if (Constant.isSamsungPay(BaseInitializer.getContext())) {
            //兼容是否有对应的支付包
            try {
                Class.forName("com.samsung.android.sdk.iap.lib.helper.IapHelper");
                return SamsungPayManager.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        //判断是否使用ru支付
        if (Constant.isRuPay(BaseInitializer.getContext())) {
            //兼容是否有对应的支付包
            try {
                Class.forName("ru.rustore.sdk.billingclient.RuStoreBillingClient");
                return RuStorePayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        //其它全是网关支付
        return new GatewayPayPlatform();
    }

    public static void init(Activity activity, InitParam initParam) {
        // Setup for the backend chosen now; later calls pick the backend again from the same
        // configuration.
        getPayPlatform().init(activity, initParam);
    }

    public static AndroidDeviceInfo getDeviceInfo(Activity activity) {
        // Always asks the gateway SDK, whatever billing backend is configured.
        return GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(activity);
    }

    public static void login(Activity activity, String uid) {
        // Lets the chosen backend bind its state to the logged-in uid, for example before
        // consumeBeforePay is called with that uid.
        getPayPlatform().onLoginSuccess(activity, uid);
    }

    /**
     * 自身支付流程拉起判断
     */
    public static boolean isPayAssistEnabled(Context context) {
        //如果没有记住登录用户，不拉起自身支付
        if (!SessionCache.getInstance().isRememberAccount()) {
            // The self-hosted payment page is only offered to a remembered account.
            return false;
        }
        //某些配置不支持拉起webView
        int payType = Constant.getPayType(context);
        // Pay types 4 and 5 cannot host the web payment page, so they always get false here.
        if (payType == 4 || payType == 5) {
            Logger2.error("---PayAssistPlatform---pType not support webp= " + payType);
            return false;
        }
        //判断游客绑定账号，是否为第一次启动SDK
        return !SessionCache.getInstance().isGuestBindPrompted();
    }

    /**
     * Adapts the backend's SKU callback to the game's callback; the failure code is dropped
     * because the game callback takes no arguments.
     */
    public static void queryProducts(Activity activity, List<String> products, boolean isSubscription, IGlobalSdkAPICallback.IGetProductsCallback Callback) {
        IGWSdkAPICallback.ISdkSkuDetailsCallback queryProductsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> list) {
                Callback.onQuerySuccess(list);
            }

            @Override
            public void onQueryFailure(int code) {
                Callback.onQueryFail();
            }
        };
        getPayPlatform().queryProducts(activity, products, isSubscription, queryProductsCallback);
    }

    public static void pay(final Context context, final String productId, final String gameOrderId, final String gameRoleId, final String gameServerId, final String extraInfo, final String gameExtraInfo, final IGlobalSdkAPICallback.IPayCallback callback, boolean useApiCallback) {

        Logger2.info("---PayAssistPlatform---开始支付productId: " + productId);
        // Stored before any check so that every later notify call, including ones from async
        // callbacks, reaches this caller.
        SessionCache.getInstance().setPayCallback(callback);

        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger2.error("---PayAssistPlatform---支付失败（用户未登录）");
            // Returns before isPaying is set, so a call without a user leaves the flag untouched
            // and invokes no callback.
            return;
        }
        final String uid = userInfo.getUid();

        //正在支付中，不让重复点击
        if (isPaying) {
            Logger2.info("---PayAssistPlatform---正在支付中......");
            return;
        }
        isPaying = true;

        // The backend reports one of three results: nothing pending (start a new purchase), a
        // pending purchase consumed (treated as success), or a consume failure.
        IGWSdkAPICallback.ISdkConsumeCallback consumeCallback = new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onNoConsume() {
                List<String> productIds = new ArrayList<>();
                productIds.add(productId);
                Logger2.error("iSdkConsumeCallback");
                Logger2.info("---CrsObLog---iSdkConsumeCallback uid=" + uid + " productId=" + productId + " gameOrderId=" + gameOrderId +
                        " gameRoleId=" + gameRoleId + " gameServerId=" + gameServerId + " gameExtraInfo=" + gameExtraInfo);
                // Only a product with nothing pending continues to the product query and order
                // creation.
                queryAndCreateOrder(context, gameOrderId, gameRoleId, gameServerId, extraInfo, gameExtraInfo, useApiCallback, productIds);
            }

            @Override
            public void onConsumeSuccess() {
                Logger2.info("---PayAssistPlatform---consumeBeforePay is success.");
                //支付成功，不代表货物领取成功
                notifyPaySuccess();
            }

            @Override
            public void onConsumeFailure(int code) {
                notifyPayFail(code, "gateway confirm fail");
            }
        };
        // Casts to Activity, so pay() must be given an Activity context or it throws
        // ClassCastException here, after isPaying has already been set.
        getPayPlatform().consumeBeforePay((Activity) context, userInfo.getUid(), productId, consumeCallback);

    }

    /**
     * Second step of the purchase chain: resolves the product's price, currency and title, which
     * createOrder sends to the server.
     */
    private static void queryAndCreateOrder(Context context, String gameOrderId, String gameRoleId, String gameServerId, String extraInfo, String gameExtraInfo, boolean useApiCallback, List<String> productIds) {
        IGWSdkAPICallback.ISdkSkuDetailsCallback queryProductsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> products) {
                Product product = null;
                if (products != null && !products.isEmpty()) {
                    // Only the first returned product is used; the query is made with a single id.
                    product = products.get(0);
                } else {
                    // An empty or null list ends the flow with code 401 instead of creating an
                    // order without price data.
                    notifyPayFail(401, "error related to Google Play");
                    Logger2.error("---PayAssistPlatform---gameAddCash:QueryProducts is null or empty");
                    return;
                }

                createOrder(context, gameOrderId, gameRoleId, gameServerId, extraInfo, product, gameExtraInfo, useApiCallback);
            }

            @Override
            public void onQueryFailure(int code) {
                final PayError payError = PayError.of(context, code);
                Logger2.error("---PayAssistPlatform-----gameAddCash--onQueryFailure; code = " + payError.code + ", errorMsg = " + payError.errorMsg);
                // The game is told of the failure only after the user dismisses the dialog, so
                // isPaying stays true until then.
                AlertDialogUtil.showOkDialog(context, payError.code, payError.errorMsg, new AlertDialogUtil.OnAlertConfirmListener() {
                    @Override
                    public void onConfirm() {
                        notifyPayFail(payError.code, payError.errorMsg);
                    }
                });
            }
        };

        // Passes true for the subscription flag on this purchase path.
        getPayPlatform().queryProducts((Activity) context, productIds, true, queryProductsCallback);
    }

    /**
     * Third step: asks the server to create an order and, on success, hands the result to
     * payWithCreatedOrder. Both callback variants behave the same and differ only in their base
     * class, chosen by useApiCallback.
     */
    private static void createOrder(Context context, String gameOrderId, String gameRoleId, String gameServerId, String extraInfo, Product product, String gameExtraInfo, boolean useApiCallback) {
        HttpCallback<CreateOrderBean> callback;

        if (useApiCallback) {
            callback = new ApiCallback<CreateOrderBean>(context) {
                @Override
                protected void onSuccess(CreateOrderBean createOrderBean) {
                    onOrderCreated(createOrderBean);
                }

                @Override
                protected String setTag() {
                    // Tags the request with the calling context's string form.
                    return context.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    handlePayError(context, code, errorMsg);
                }

                protected void onOrderCreated(CreateOrderBean orderBean) {
                    payWithCreatedOrder(orderBean, context, product, gameOrderId, gameRoleId, gameServerId);
                }
            };
        } else {
            callback = new ResultCallback<CreateOrderBean>(context) {
                @Override
                protected void onSuccess(CreateOrderBean createOrderBean) {
                    onOrderCreated(createOrderBean);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    handlePayError(context, code, errorMsg);
                }

                protected void onOrderCreated(CreateOrderBean orderBean) {
                    payWithCreatedOrder(orderBean, context, product, gameOrderId, gameRoleId, gameServerId);
                }
            };
        }

        // The user is read again because this runs asynchronously after the product query, and the
        // session may have changed since pay().
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo == null) {
            // Builds one diagnostic log block with session flags, role and third-party info, the
            // call arguments and the product before failing.
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("---CrsObLog---=================collect pay info========start==========");
            errorBuilder.append("\n");
            errorBuilder.append("MemoryCacheManager isInit=" + SessionCache.getInstance().isAutoLogin());
            errorBuilder.append("\n");
            if (SessionCache.getInstance().getRoleInfo() != null) {
                errorBuilder.append("role info=");
                errorBuilder.append(SessionCache.getInstance().getRoleInfo().toString());
                errorBuilder.append("\n");
            }

            if (SessionCache.getInstance().getThirdInfo() != null) {
                errorBuilder.append("ThirdInfo=");
                errorBuilder.append(SessionCache.getInstance().getThirdInfo().toString());
                errorBuilder.append("\n");
            }

            errorBuilder.append("method params = ");
            errorBuilder.append("gameOrderId:");
            errorBuilder.append(gameOrderId);
            errorBuilder.append(" gameRoleId:");
            errorBuilder.append(gameRoleId);
            errorBuilder.append(" gameServerId:");
            errorBuilder.append(gameServerId);
            errorBuilder.append(" gameExtraInfo:");
            errorBuilder.append(gameExtraInfo);

            errorBuilder.append("\n");
            if (product != null) {
                errorBuilder.append(product.toString());
            } else {
                errorBuilder.append(" product:");
                errorBuilder.append("product is null");
            }
            errorBuilder.append("\n");
            errorBuilder.append("---CrsObLog---=================collect pay info========end==========");
            errorBuilder.append("\n");
            Logger2.info(errorBuilder.toString());
            // Hands the failure to the chosen callback's error path, which is expected to end in
            // handlePayError and notifyPayFail.
            callback.onError(new Exception("userInfo is null"));
            return;
        }

        // Each backend flag maps to its own order endpoint, checked in order; pay types 0 and 1
        // use the original and V2 endpoints. When nothing matches, no request is sent and the
        // callback is never called.
        if (Constant.isHuaweiPay(context)) {
            ApiServiceManager.createOrderV3(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.isHonorPay(context)) {
            ApiServiceManager.createOrderV4(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.isPayType4(context)) {
            ApiServiceManager.createOrderV5(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.isXsollaPay(context)) {
            ApiServiceManager.createOrderV7(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.isSamsungPay(context)) {
            ApiServiceManager.createOrderV6(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.isRuPay(context)) {
            ApiServiceManager.createOrderV8(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.getPayType(context) == 0) {
            ApiServiceManager.createOrder(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        } else if (Constant.getPayType(context) == 1) {
            ApiServiceManager.createOrderV2(context, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, extraInfo, product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(), userInfo.getToken(), gameExtraInfo, callback);
        }
    }

    /**
     * Final step: launches the backend purchase using the server order id, then confirms a
     * successful purchase with the server.
     */
    private static void startPay(final Activity activity, String productId, String orderId, final String gameOrderId, final String gameRoleId, final String gameServerId, int sandbox) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        //支付回调
        IGWSdkAPICallback.ISdkPayCallback googleCallback = new IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(final String purchaseOrderId, PurchaseInfo purchaseInfo) {
                Logger2.info("---PayAssistPlatform---支付成功" + purchaseOrderId);
                //支付成功，不代表货物领取成功
                notifyPaySuccess();

                ApiCallback<ConfirmOrderBean> callback = new ApiCallback<ConfirmOrderBean>(activity) {
                    @Override
                    protected void onSuccess(ConfirmOrderBean t) {
                        onConfirmed(t);
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---UIObserver---   confirmOrder--\tcode:" + code + "\terrorMsg:" + errorMsg);
                    }

                    protected void onConfirmed(ConfirmOrderBean confirmOrderBean) {
                        reportConfirmLogs(confirmOrderBean, gameRoleId, gameServerId);
                    }
                };

                // Value passed to confirmGooglePurchase in its timestamp argument.
                long timestamp = ConvertUtil.getLoginTypeCode();

                // The invoice-based backend confirms by order id and purchase id; every other
                // backend sends the receipt and its signature.
                if (Constant.isXsollaPay(activity)) {
                    ApiServiceManager.confirmInvoice(activity, orderId, purchaseOrderId, callback);
                } else {
                    ApiServiceManager.confirmGooglePurchase(activity, timestamp, userInfo.getUid(), gameOrderId, gameRoleId, gameServerId, purchaseOrderId, userInfo.getToken(), purchaseInfo.getReceiptSignature(), purchaseInfo.getReceipt(), callback);
                }
            }

            @Override
            public void onPayFailure(int code) {
                final PayError payError = PayError.of(activity, code);
                Logger2.error("---PayAssistPlatform---支付失败 code = " + payError.code + " errorMsg = " + payError.errorMsg);
                // As with the query failure, the game hears of the failure only after the dialog
                // is dismissed.
                AlertDialogUtil.showOkDialog(activity, payError.code, payError.errorMsg, new AlertDialogUtil.OnAlertConfirmListener() {
                    @Override
                    public void onConfirm() {
                        notifyPayFail(payError.code, payError.errorMsg);
                    }
                });
            }

            @Override
            public void onPayCancel() {
                cancelPay();
                Logger2.info("---PayAssistPlatform---支付取消");
            }
        };
        // orderId here is the server-side id picked by payWithCreatedOrder; sandbox comes from the
        // created order.
        PayRequestBean bean = new PayRequestBean(userInfo.getUid(), productId, orderId, gameRoleId, gameServerId, sandbox);
        getPayPlatform().pay(activity, bean, googleCallback);
    }

    /**
     * Code -1 additionally shows a toast with a localized resource string before the failure is
     * reported; every code ends in notifyPayFail.
     */
    private static void handlePayError(Context context, int code, String errorMsg) {
        if (code == -1) {
            // Builds a context in the app's chosen locale so the string resolves in that language
            // rather than the system one.
            Context localeContext = LanguageUtil.createLocalizedContext(
                    context,
                    LanguageUtil.getAppLocale(context)
            );
            ToastUtil.show(ResourceUtil.getString(
                    localeContext,
                    "global_lib_warm_prompt_hint")
            );
        }
        notifyPayFail(code, errorMsg);
    }

    private static void payWithCreatedOrder(CreateOrderBean orderBean, Context context, Product product, String gameOrderId, String gameRoleId, String gameServerId) {
        // Two backends take the SDK order id; all others take the gateway order id from the same
        // created-order response.
        if (Constant.isHonorPay(context) || Constant.isXsollaPay(context)) {
            startPay((Activity) context, product.getProductId(), orderBean.getSdkOrderId(), gameOrderId, gameRoleId, gameServerId, orderBean.getSandbox());
        } else {
            startPay((Activity) context, product.getProductId(), orderBean.getGatewayOrderId(), gameOrderId, gameRoleId, gameServerId, orderBean.getSandbox());
        }
    }

    /**
     * Each flag in the confirm response equal to 1 triggers its own record call, so the server
     * controls which analytics events fire; a first confirmation writes two events.
     */
    private static void reportConfirmLogs(ConfirmOrderBean confirmOrderBean, String gameRoleId, String gameServerId) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // A null response or a user who logged out before confirmation skips all reporting.
        if (null != confirmOrderBean && null != userInfo) {

            if (confirmOrderBean.getFirstConfirm() == 1) {
                RecordManager.getInstance().logFirstConfirm(userInfo.getUid(), gameRoleId, gameServerId);
                RecordManager.getInstance().logFirstConfirmProduct(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getProductId(), confirmOrderBean.getFacebookLogCurrency());
            }

            if (confirmOrderBean.getAddAfLog() == 1) {
                RecordManager.getInstance().logAfPurchase(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getAfLogAmount(), confirmOrderBean.getAfLogCurrency());
            }

            if (confirmOrderBean.getAddFacebookLog() == 1) {
                RecordManager.getInstance().logFacebookPurchase(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getFacebookLogAmount(), confirmOrderBean.getFacebookLogCurrency());
            }

            if (confirmOrderBean.getAddAdjustLog() == 1) {
                RecordManager.getInstance().logAdjustPurchase(userInfo.getUid(), gameRoleId, gameServerId, confirmOrderBean.getAdjustLogAmount(), confirmOrderBean.getAdjustLogCurrency());
            }

        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getPayPlatform().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        getPayPlatform().handleNewIntent(intent);
    }

    /**
     * Clears isPaying and params before invoking the callback, so the game may start a new payment
     * from inside onPayFail.
     */
    private static void notifyPayFail(int code, String message) {
        isPaying = false;
        params = null;
        if (SessionCache.getInstance().getPayCallback() != null) {
            SessionCache.getInstance().getPayCallback().onPayFail(code, message);
        }
    }

    /**
     * Same reset-then-notify order as notifyPayFail.
     */
    private static void notifyPayCancel() {
        isPaying = false;
        params = null;
        if (SessionCache.getInstance().getPayCallback() != null) {
            SessionCache.getInstance().getPayCallback().onPayCancel();
        }
    }

    //支付成功回调
    private static void notifyPaySuccess() {
        // Same reset-then-notify order; success here means paid, not that goods were delivered.
        isPaying = false;
        params = null;
        if (SessionCache.getInstance().getPayCallback() != null) {
            SessionCache.getInstance().getPayCallback().onPaySuccess();
        }
    }

    /**
     * Opens the web payment page in the game's web view after filling the URL's query parameters;
     * requires params with an Activity context to be set first.
     */
    public static void openPayUrl(String payUrl) {
        Logger2.info("---PayAssistPlatform---payUrl=" + payUrl);

        if (TextUtils.isEmpty(payUrl)) {
            Logger2.error("---PayAssistPlatform---TwpUrl is null,please check the config");
            return;
        }

        // The cached value from getOsVersion is used as channelGroup; it is filled from the
        // network country code below when empty.
        String channelGroup = SessionCache.getInstance().getOsVersion();

        if (TextUtils.isEmpty(channelGroup)) {
            BusinessPlatform.getUserLocationInfo(params.context, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
                @Override
                public void onFinish(HashMap<String, String> userInfo) {
                    String countryAbbrByNet = userInfo.get("countryAbbr");
                    Logger2.info("---PayAssistPlatform---countryAbbrByNet = " + countryAbbrByNet);
                    // An empty country code is not cached, so the next call asks for location
                    // again, while this call continues with an empty channelGroup.
                    if (TextUtils.isEmpty(countryAbbrByNet)) {
                        countryAbbrByNet = "";
                        Logger2.error("---PayAssistPlatform---getUserLocationInfo countryAbbr=null");
                    } else {
                        SessionCache.getInstance().setOsVersion(countryAbbrByNet);
                    }

                    GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) params.context, appendUrlParams(payUrl, countryAbbrByNet), true);
                }
            });
        } else {
            GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) params.context, appendUrlParams(payUrl, channelGroup), true);
        }

    }

    /***
     * 拼接带参数的url
     */
    private static String appendUrlParams(String twpUrl, String channelGroup) {
        // Expects exactly one '?'; with none or more than one the URL is returned as given. Only
        // the keys of the query are kept, and each value is rebuilt from current state.
        String[] compenents = twpUrl.split("\\?");
        if (compenents.length != 2) {
            Logger2.error("---PayAssistPlatform---twpUrl is invalid=" + twpUrl);
            return twpUrl;
        }
        String[] existingParams = compenents[1].split("&");

        // Example: "base?appid=x&uid=y&foo=z" becomes "base?appid=" + meta appId + "&uid=" + user
        // uid + "&foo=", because unknown keys keep an empty value and the final '&' is removed
        // below.
        StringBuilder sb = new StringBuilder(compenents[0] + "?");
        for (int i = 0; i < existingParams.length; i++) {
            // An empty value such as "uid=" splits to just the key, so index 0 is always the key
            // name.
            String[] paramKeyValue = existingParams[i].split("=");
            sb.append(paramKeyValue[0]);
            sb.append("=");

            if (paramKeyValue.length > 2) {
                Logger2.debug("---PayAssistPlatform---invalid existingParams[" + i + "] =" + existingParams[i]);
            } else if ("appid".equals(paramKeyValue[0])) {
                sb.append(MetaDataReader.readString(PayAssistPlatform.params.context, "appId"));
                sb.append("&");
            } else if ("uid".equals(paramKeyValue[0])) {
                // Reads the session user without a null check, so it needs a logged-in user.
                sb.append(SessionCache.getInstance().getUserInfo().getUid());
                sb.append("&");
            } else if ("roleid".equals(paramKeyValue[0])) {
                sb.append(PayAssistPlatform.params.gameRoleId);
                sb.append("&");
            } else if ("serverid".equals(paramKeyValue[0])) {
                sb.append(PayAssistPlatform.params.gameServerId);
                sb.append("&");
            } else if ("productid".equals(paramKeyValue[0])) {
                sb.append(PayAssistPlatform.params.productId);
                sb.append("&");
            } else if ("appOrderId".equals(paramKeyValue[0])) {
                sb.append(PayAssistPlatform.params.gameOrderId);
                sb.append("&");
            } else if ("local".equals(paramKeyValue[0])) {
                sb.append(LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(PayAssistPlatform.params.context)));
                sb.append("&");
            } else if ("channelGroup".equals(paramKeyValue[0])) {
                sb.append(channelGroup);
                sb.append("&");
            }else if ("headerData".equals(paramKeyValue[0])) {
                // The header JSON goes through EncodeUtil.encode before being used as a query
                // value.
                sb.append(EncodeUtil.encode(Header.getHeaderJson()));
                sb.append("&");
            } else if ("extraInfo".equals(paramKeyValue[0])) {
                // When extra info is empty, the key is kept with an empty value.
                if (!TextUtils.isEmpty(PayAssistPlatform.params.extraInfo)) {
                    sb.append(PayAssistPlatform.params.extraInfo);
                    sb.append("&");
                } else {
                    Logger2.debug("---PayAssistPlatform---gameExtraInfo is empty");
                    sb.append("&");
                }
            } else if ("token".equals(paramKeyValue[0])) {
                sb.append(SessionCache.getInstance().getUserInfo().getToken());
                sb.append("&");
            } else {
                Logger2.debug("---PayAssistPlatform---no handle param existingParams[" + i + "] invalid=" + existingParams[i]);
                sb.append("&");
            }
        }
        //健壮性代码，不用每次都判断当前的符号
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }


    /**
     * Mutable holder for one web-payment request, assigned to PayAssistPlatform.params by callers
     * and read through that field.
     */
    public static class PayParams {
        public Context context;
        public String productId;
        public String gameOrderId;
        public String gameRoleId;
        public String gameServerId;
        public String gameExtraInfo;
        public String extraInfo;
        public IGlobalSdkAPICallback.IPayCallback callback;
        /**
         * Held as a boolean, whereas startPay receives sandbox as an int from the created order.
         */
        public boolean sandbox;

        public PayParams(Context context, String productId, String gameOrderId, String gameRoleId, String gameServerId, String gameExtraInfo, String extraInfo, IGlobalSdkAPICallback.IPayCallback callback, boolean sandbox) {
            this.context = context;
            this.productId = productId;
            this.gameOrderId = gameOrderId;
            this.gameRoleId = gameRoleId;
            this.gameServerId = gameServerId;
            this.gameExtraInfo = gameExtraInfo;
            this.extraInfo = extraInfo;
            this.callback = callback;
            this.sandbox = sandbox;
        }
    }

}
