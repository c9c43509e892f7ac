/*
 * Adapts the app's payment interface to the gateway payment SDK by forwarding each call to the
 * shared GWSdkPlatform instance, with no state of its own. Init, login, product query, pre-payment
 * consume and payment all pass straight through, and activity results are ignored.
 */
package com.wellevia.global.core.moudle.e.gateway;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.IPayManager;

import java.util.List;

public class GatewayPayPlatform implements IPayManager
{

    @Override
    public void init(Activity activity, InitParam initParam)
    {
        GWSdkPlatform.getInstance().init(activity, initParam);
    }

    @Override
    public void onLoginSuccess(Activity activity, String userId)
    {
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, userId);
    }

    @Override
    public void queryProducts(Activity activity, List<String> productIds, boolean z, final IGWSdkAPICallback.ISdkSkuDetailsCallback iSdkSkuDetailsCallback)
    {
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, productIds, z, iSdkSkuDetailsCallback);
    }

    @Override
    public void consumeBeforePay(Activity activity, String uid, String productId, final IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback)
    {
        // The interface passes uid before productId, but the SDK call takes productId first, so
        // the two arguments are swapped here on purpose.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, productId, uid, iSdkConsumeCallback);
    }

    @Override
    public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback iSdkPayCallback)
    {
        // The request bean is unpacked into the product id, user id and gateway order id the SDK
        // needs; the bean's other fields are not forwarded.
        GWSdkPlatform.getInstance().doSdkPay(activity, payRequestBean.getProductId(), payRequestBean.getUid(), payRequestBean.getGatewayOrderId(), iSdkPayCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent)
    {
        // GW SDK 暂无处理逻辑
    }
}
