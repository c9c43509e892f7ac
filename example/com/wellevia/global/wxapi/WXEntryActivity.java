/*
 * Turns WeChat's callback intents into SDK events. Each intent, whether it arrives at creation or
 * on reuse, goes to an IWXAPI built from the wechat_app_id manifest metadata, which then calls
 * back onReq or onResp. Only SendAuth responses are posted on RxBus, and every callback ends by
 * finishing the activity.
 */
package com.wellevia.global.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.rxbus.RxBus;

/**
 * The game's WeChat entry (WeChat opens <app package>.wxapi.WXEntryActivity): an auth answer is
 * handed to the SDK's WeChat login over RxBus.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, MetaDataReader.getMetaDataValue(this, "wechat_app_id", false), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // wxApi is set by this point, since onCreate runs before onNewIntent on any instance.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are dropped without a post.
        if (resp instanceof SendAuth.Resp) {
            RxBus.getInstance().post(resp);
        }
        finish();
    }
}
