/*
 * Wraps the Honor in-app purchase client in static helpers that each get an IapClient from the
 * given Activity, build a request, and attach the caller's success and failure listeners to the
 * returned task. Results always arrive asynchronously through those listeners, never as return
 * values. Every request that takes a product type uses 0, which the comments mark as consumable.
 * HonorPayImpl chains these helpers: environment check, owned-purchase lookup, order intent and
 * consume.
 */
package com.wellevia.global.core.moudle.e.honor;

import android.app.Activity;

import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.IsEnvReadyResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.ProductInfoResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.OnFailureListener;
import com.hihonor.iap.sdk.tasks.OnSuccessListener;

import java.util.List;

public class HonorIapApi
{

    /**
     * Only checks whether the Honor payment environment is ready; the caller's listeners decide
     * what happens next.
     */
    public static void checkEnvReady2(Activity activity,
                                      OnSuccessListener<IsEnvReadyResult> callback,
                                      OnFailureListener failureListener)
    {
        IapClient mClient = Iap.getIapClient(activity);
        mClient.checkEnvReady().addOnSuccessListener(callback).addOnFailureListener(failureListener);
    }


    /**
     * The product ids are sent as given, and the success listener gets whatever subset the store
     * knows about, so callers must compare it with the request.
     */
    public static void queryProductInfo(Activity activity,
                                        List<String> productIdList,
                                        OnSuccessListener<ProductInfoResult> callback,
                                        OnFailureListener failureListener)
    {
        // 获取IapClient对象
        IapClient iapClient = Iap.getIapClient(activity);
        // 构建获取商品信息的请求对象
        ProductInfoReq req = new ProductInfoReq();
        // 设置商品ID列表
        req.setProductIds(productIdList);
        // 商品类型，0：消耗型
        req.setProductType(0);

        // 获取商品信息
        iapClient.getProductInfo(req).addOnSuccessListener(callback).addOnFailureListener(failureListener);
    }

    /**
     * The developer payload is attached to the order so it comes back with the purchase, and the
     * success result carries the Intent that opens the payment page.
     */
    static void createOrderIntent(Activity activity,
                                  String productId,
                                  String developerPayLoad,
                                  boolean isSandBox,
                                  OnSuccessListener<ProductOrderIntentResult> callback,
                                  OnFailureListener callbackfail)
    {
        // 获取IapClient对象
        IapClient iapClient = Iap.getIapClient(activity);
        // 构建创建商品订单请求对象
        ProductOrderIntentReq request = new ProductOrderIntentReq();
        // 设置商品ID
        request.setProductId(productId);
        // 设置订单附加数据信息
        request.setDeveloperPayload(developerPayLoad);
        // 商品类型，0：消耗型
        request.setProductType(0);
        // 1决定开启沙盒支付
        if (isSandBox)
        {
            request.setNeedSandboxTest(1);
        }

        // 创建商品订单，监听创建结果（异步）
        iapClient.createProductOrderIntent(request).addOnSuccessListener(callback).addOnFailureListener(callbackfail);
    }


    /**
     * The purchase token identifies which owned purchase to consume; consuming lets the same
     * consumable product be bought again.
     */
    static void consumePurchase(Activity activity,
                                String purchaseToken,
                                OnSuccessListener<ConsumeResult> callback,
                                OnFailureListener callbackfail)
    {
        // 获取IapClient对象
        IapClient iapClient = Iap.getIapClient(activity);
        // 构建消耗商品请求对象
        ConsumeReq req = new ConsumeReq();
        // 商品购买凭证
        req.setPurchaseToken(purchaseToken);
        // 消耗商品，监听消耗结果（异步）
        iapClient.consumeProduct(req).addOnSuccessListener(callback).addOnFailureListener(callbackfail);
    }

    static void obtainOwnedPurchases(Activity activity, OnSuccessListener<OwnedPurchasesResult> callback, OnFailureListener callbackfail)
    {
        // 构建获取已购信息的请求对象
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // 获取IapClient对象
        IapClient iapClient = Iap.getIapClient(activity);
        // Owned purchases are limited to consumable products, matching the type used when
        // ordering.
        req.setProductType(0);
        // 获取已购信息，监听获取结果（异步）
        iapClient.obtainOwnedPurchases(req).addOnSuccessListener(callback).addOnFailureListener(callbackfail);
    }


}
