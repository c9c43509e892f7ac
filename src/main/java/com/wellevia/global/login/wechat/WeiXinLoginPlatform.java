/*
 * Runs WeChat login through the open SDK and two HTTPS calls. initThird subscribes to
 * SendAuth.Resp events on RxBus, keyed by this object's toString, and registers the app id.
 * thirdLogin sends an auth request, and handleAuthResp routes the reply that arrives on the bus by
 * its error code. On success the code is exchanged for an access token, the token fetches the user
 * info, and the union id, token, nickname and avatar become a ThirdLoginResult. appId is read in
 * checkConfig and used by initThird, so checkConfig has to run first; logout undoes both
 * registrations.
 */
package com.wellevia.global.login.wechat;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.net.callback.ResponseCallback;
import com.wellevia.global.base.net.transformer.NetTransformer;
import com.wellevia.global.base.rxbus.RxBus;
import com.wellevia.global.login.ThirdLoginResult;
import com.wellevia.global.login.http.OkHttpManager;
import com.wellevia.global.login.thirdparty.ThirdLoginBase;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class WeiXinLoginPlatform extends ThirdLoginBase {
    /**
     * Created in initThird. startAuth and logout dereference it, so initThird must have run before
     * either.
     */
    private IWXAPI wxApi;
    private String appId;
    private String appSecret;

    @Override
    protected void initThird() {
        // The same toString key is passed to unRegister in logout, which removes only this
        // instance's subscription.
        RxBus.getInstance().doSubscribe(toString(), SendAuth.Resp.class, this::handleAuthResp);
        wxApi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxApi.registerApp(appId);
    }

    @Override
    protected boolean checkConfig() {
        try {
        	// Only an exception makes this false; a null or empty value still returns true.
        	appId = MetaDataReader.getMetaDataValue(mContext, "wechat_app_id", false);
            appSecret = MetaDataReader.getMetaData(mContext, "wechat_app_secret");
            return true;
        } catch (Exception e) {
            Logger2.e("--WeiXinLoginPlatform--wechat_app_id or wechat_app_secret is not config");
            return false;
        }
    }

    @Override
    protected void thirdLogin() {
        startAuth();
    }

    @Override
    public void logout() {
        wxApi.unregisterApp();
        RxBus.getInstance().unRegister(toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void startAuth() {
        // Without the WeChat app installed, no request is sent and the failure is an
        // AppUninstallException.
        if (!wxApi.isWXAppInstalled()) {
            mThirdLoginCallback.onLoginFail(new AppUninstallException("WeChat not install"));
            return;
        }

        SendAuth.Req req = new SendAuth.Req();

        // snsapi_userinfo is the scope the later userinfo call needs. state is a fixed value that
        // handleAuthResp never checks.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";

        wxApi.sendReq(req);
    }

    private void handleAuthResp(SendAuth.Resp resp) {
        Logger2.debug("--WeiXinLoginPlatform--handleAuthResp: code = " + resp.errCode +" ,errStr = " + resp.errStr);
        // Only ERR_OK continues, to the token exchange with resp.code. A user cancel maps to
        // onLoginCancel, and every other code maps to onLoginFail with its own message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                requestAccessToken(resp.code);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                mThirdLoginCallback.onLoginCancel();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: user denied!"));
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: unSupport!"));
                break;

            default:
                mThirdLoginCallback.onLoginFail(new Exception("weChat login: other error!"));
                break;
        }
    }

    private void requestAccessToken(String code) {
        // The request is built and executed inside the Observable body, so nothing is sent until
        // subscribe. The body bytes are decoded with the platform default charset.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Call call = OkHttpManager.getInstance().newCall(buildAccessTokenRequest(code));
            Response response = call.execute();
            emitter.onNext(new String(response.body().bytes()));
            emitter.onComplete();
        })
        .compose(new NetTransformer(mContext).transformer(true))
        .subscribe(new ResponseCallback() {
            @Override
            protected String tag() {
                return mContext.toString();
            }

            @Override
            protected void onFailure(String message) {
                mThirdLoginCallback.onLoginFail(new Exception(message));
            }

            @Override
            protected void onSuccess(String data) {
                AccessTokenInfo accessTokenInfo = JsonUtils.fromJson(data, AccessTokenInfo.class);
                // A non-empty access_token marks success. Any other reply is parsed a second time
                // as WXErrorMsg to form the failure message.
                if (accessTokenInfo != null && !TextUtils.isEmpty(accessTokenInfo.getAccessToken())) {
                    requestUserInfo(accessTokenInfo);
                } else {
                    WXErrorMsg wxErrorMsg = JsonUtils.fromJson(data, WXErrorMsg.class);
                    mThirdLoginCallback.onLoginFail(new Exception(wxErrorMsg.toString()));
                }
            }
        });
    }

    private void requestUserInfo(AccessTokenInfo accessTokenInfo) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            Call call = OkHttpManager.getInstance().newCall(buildUserInfoRequest(accessTokenInfo));
            Response response = call.execute();
            emitter.onNext(new String(response.body().bytes()));
            emitter.onComplete();
        })
        .compose(new NetTransformer(mContext).transformer(true))
        .subscribe(new ResponseCallback() {
            @Override
            protected String tag() {
                return mContext.toString();
            }

            @Override
            protected void onFailure(String message) {
                mThirdLoginCallback.onLoginFail(new Exception(message));
            }

            @Override
            protected void onSuccess(String data) {
                WXUserInfo wxUserInfo = JsonUtils.fromJson(data, WXUserInfo.class);
                // A union id is required. Without one the reply is treated as an error, even if
                // the other fields are present.
                if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getUnionId())) {
                    String weChatId = wxUserInfo.getUnionId();
                    String weChatToken = accessTokenInfo.getAccessToken();
                    String weChatName = wxUserInfo.getNickname();
                    String weChatAvatar = wxUserInfo.getHeadImgUrl();

                    Logger2.debug("--WeiXinLoginPlatform--weChat User Info: \n"
                            + "weChatId: " + weChatId + "\n"
                            + "weChatName: " + weChatName + "\n"
                            + "weChatAvatar: " + weChatAvatar);

                    // The argument order (id, token, name, empty, avatar, empty) matches the
                    // Mail.ru and Twitter platforms.
                    ThirdLoginResult loginResult = ThirdLoginResult.create(weChatId, weChatToken, weChatName, "", weChatAvatar, "");

                    mThirdLoginCallback.onLoginSuccess(loginResult);
                } else {
                    WXErrorMsg wxErrorMsg = JsonUtils.fromJson(data, WXErrorMsg.class);
                    mThirdLoginCallback.onLoginFail(new Exception(wxErrorMsg.toString()));
                }
            }
        });
    }

    private Request buildAccessTokenRequest(String code) {
        // grant_type=authorization_code exchanges the one-time code from the auth reply for a
        // token. The values are concatenated without URL encoding.
        String sb = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                appId +
                "&secret=" +
                appSecret +
                "&code=" +
                code +
                "&grant_type=authorization_code";
        return new Request.Builder().url(sb).build();
    }

    private Request buildUserInfoRequest(AccessTokenInfo accessTokenInfo) {
        // The userinfo endpoint needs the openid from the token reply alongside the token.
        String sb = "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" +
                accessTokenInfo.getAccessToken() +
                "&openid=" +
                accessTokenInfo.getOpenId();
        return new Request.Builder().url(sb).build();
    }

}
