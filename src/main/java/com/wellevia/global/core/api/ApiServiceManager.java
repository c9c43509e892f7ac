/*
 * Turns app-level calls for login, account binding, orders, purchase checks, share and inherit
 * codes, announcements and more into signed form maps and sends them through an ApiService proxy
 * from RetrofitClient. Most methods fill a HashMap with their own fields, using nullToEmpty to
 * turn null strings into "", and call addCommonParams last. addCommonParams adds appId and an
 * offset-adjusted timestamp, then a sign computed over every entry present at that moment. The
 * resulting Observable is usually composed with a ResultTransformer carrying a loading flag and
 * subscribed to the caller's HttpCallback. A few methods set io and main-thread schedulers
 * themselves, and a few return the Observable unsubscribed. No state is kept here between calls;
 * appId, game_key, the time offset and the bind hint are read fresh from meta-data, preferences or
 * SessionCache on each request.
 */
package com.wellevia.global.core.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.net.callback.HttpCallback;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.transformer.ResultTransformer;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.login.PayAssistPlatform;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.LanguageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Stateless holder of static request builders; it has no fields, and every method creates its own
 * parameter map so concurrent calls share nothing but the Retrofit proxy factory.
 */
public class ApiServiceManager {

    /**
     * Sends only the common fields, so the signed map holds just appId and timestamp;
     * isShowLoading is handed straight to the transformer's withLoading.
     */
    public static void getConfig(
            final Context context, final boolean isShowLoading,
            HttpCallback<GetConfigBean> callback) {
        Map<String, String> params = new HashMap<>(8);
        // With no request-specific fields added first, the sign here is the digest of appId, then
        // timestamp, then game_key, in that key order.
        addCommonParams(context, params);
        RetrofitClient.getInstance().create(ApiService.class).getConfig(params).compose(
                new ResultTransformer<GetConfigBean>(context).withLoading(isShowLoading)).subscribe(callback);
    }

    /**
     * Same shape as getConfig, but the loading flag is fixed to false whatever the caller wants.
     */
    public static void getPrivacyState(
            final Context context,
            HttpCallback<PrivacyStateBean> callback) {
        Map<String, String> params = new HashMap<>(8);
        addCommonParams(context, params);
        RetrofitClient.getInstance().create(ApiService.class).getPrivacyState(params)
                .compose(new ResultTransformer<PrivacyStateBean>(context).withLoading(false))
                .subscribe(callback);
    }

    /**
     * Carries no user fields of its own; the request holds only appId, timestamp and sign, and the
     * loading flag comes from the caller.
     */
    public static void autoLogin(
            final Context context,
            HttpCallback<LoginBean> callback, final boolean isShowLoading) {
        // The map is declared final but is still filled by addCommonParams, which mutates it in
        // place.
        final Map<String, String> params = new HashMap<>(8);
        addCommonParams(context, params);
        RetrofitClient.getInstance().create(ApiService.class).autoLogin(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(isShowLoading))
                .subscribe(callback);
    }

    /**
     * Signs in with data from an external account. thirdInfo must not be null because its getters
     * are called directly. The five base third* fields are always sent, as "" when their getter
     * returns null, so they always take part in the sign.
     */
    public static void thirdPartyLogin(
            Context context, int thirdType, ThirdInfo thirdInfo,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(thirdInfo.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(thirdInfo.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(thirdInfo.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(thirdInfo.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(thirdInfo.getThirdAvatar()));
        // thirdCode is added only when non-empty, so a null or "" code leaves the key out of both
        // the request and the signature rather than sending an empty value.
        if (!TextUtils.isEmpty(thirdInfo.getThirdCode())){
            params.put("thirdCode", nullToEmpty(thirdInfo.getThirdCode()));
        }
        // Each of the four type checks adds at most one extra field. Type 5 adds googleId, 11 adds
        // appleIdentityToken, 3 adds twitterTokenSecret and 4 adds lineIdToken; any other
        // thirdType sends only the base fields.
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(thirdInfo.getGoogleId()));
        }
        if (thirdType == 11) {
            params.put("appleIdentityToken", nullToEmpty(thirdInfo.getAppleIdToken()));
        }
        if (thirdType == 3) {
            params.put("twitterTokenSecret", nullToEmpty(thirdInfo.getTwitterSecret()));
        }
        if (thirdType == 4) {
            params.put("lineIdToken", nullToEmpty(thirdInfo.getLineIdToken()));
        }
        // Must come after every put above, because the sign is computed from the entries present
        // at this call and any field added later would go out unsigned.
        addCommonParams(context, params);
        apiService.thirdPartyLogin(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Sends the same token and uid map to one of two endpoints. A payCode of exactly 18 selects
     * loginWithTokenV18, and every other value, including 0, uses loginWithToken.
     */
    public static void loginWithToken(
            Context context, String token, String uid, int payCode,
            HttpCallback<LoginBean> callback, boolean isShowLoading) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        // Only the endpoint differs between the branches; the map, sign and loading flag are
        // identical, so changing the fields changes both paths.
        if (payCode == 18) {
            apiService.loginWithTokenV18(params).compose(
                    new ResultTransformer<LoginBean>(context).withLoading(isShowLoading)).
                    subscribe(callback);
        } else {
            apiService.loginWithToken(params).compose(
                    new ResultTransformer<LoginBean>(context).withLoading(isShowLoading)).
                    subscribe(callback);
        }
    }

    /**
     * Posts token and uid to verifyAccount with loading forced on; results pass through the
     * ResultTransformer before reaching the callback.
     */
    public static void verifyAccount(
            Context context, String token, String uid,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        apiService.verifyAccount(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Hits the same verifyAccount endpoint as verifyAccount, but skips ResultTransformer entirely.
     * The callback receives whatever the raw Observable emits, and no loading flag is applied.
     */
    public static void verifyAccountAsync(
            Context context, String token, String uid,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        // subscribeOn(io) runs the network call off the main thread and observeOn(mainThread)
        // delivers results on the UI thread; dropping either would move work onto the wrong
        // thread.
        apiService.verifyAccount(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }


    /**
     * Links a guest account to an external account. The guest credentials go under tokenGuest and
     * uidGuest instead of token and uid, and the third-party fields follow the same rules as
     * thirdPartyLogin.
     */
    public static void guestBindThirdParty(
            Context context, String token, String uid, int thirdType,
            ThirdInfo thirdInfo,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("tokenGuest", nullToEmpty(token));
        params.put("uidGuest", nullToEmpty(uid));
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(thirdInfo.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(thirdInfo.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(thirdInfo.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(thirdInfo.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(thirdInfo.getThirdAvatar()));
        // As in thirdPartyLogin, an empty thirdCode is omitted rather than sent as "".
        if (!TextUtils.isEmpty(thirdInfo.getThirdCode())){
            params.put("thirdCode", nullToEmpty(thirdInfo.getThirdCode()));
        }
        // Same per-type extras as thirdPartyLogin: 5, 11, 3 and 4 each add one field, and other
        // types add nothing.
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(thirdInfo.getGoogleId()));
        }
        if (thirdType == 11) {
            params.put("appleIdentityToken", nullToEmpty(thirdInfo.getAppleIdToken()));
        }
        if (thirdType == 3) {
            params.put("twitterTokenSecret", nullToEmpty(thirdInfo.getTwitterSecret()));
        }
        if (thirdType == 4) {
            params.put("lineIdToken", nullToEmpty(thirdInfo.getLineIdToken()));
        }
        addCommonParams(context, params);
        apiService.guestBindThirdParty(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Sends the external account type together with an existing token and uid; thirdType is
     * converted with String.valueOf, so it is never null.
     */
    public static void thirdLoginWithToken(
            Context context, int thirdType, String token, String uid,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        apiService.thirdLoginWithToken(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Fetches the devices for a uid and token with loading on; compare getBoundDevices, which
     * sends the same two fields to a different endpoint.
     */
    public static void getDeviceList(
            Context context, String uid, String token,
            HttpCallback<DeviceList> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.getDeviceList(params).compose(
                new ResultTransformer<DeviceList>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Sends token, ndid and uid to unbind one device; a null ndid is sent as "", not left out.
     */
    public static void unbindDevice(
            Context context, String token, String ndid, String uid,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        apiService.unbindDevice(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Posts the current token and uid to refreshLogin and returns a LoginBean through the
     * callback.
     */
    public static void refreshLogin(
            Context context, String token, String uid,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(token));
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        apiService.refreshLogin(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Binds an external account to an existing token. Unlike thirdPartyLogin it sends no uid and
     * no thirdCode, and only thirdType 5 adds an extra field (googleId). thirdInfo must not be
     * null.
     */
    public static void bindThirdParty(
            final Context context, int thirdType, String token,
            ThirdInfo thirdInfo,
            HttpCallback<LoginBean> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(token));
        params.put("thirdId", nullToEmpty(thirdInfo.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(thirdInfo.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(thirdInfo.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(thirdInfo.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(thirdInfo.getThirdAvatar()));
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(thirdInfo.getGoogleId()));
        }
        addCommonParams(context, params);
        apiService.bindThirdParty(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Creates a payment order. The context is cast to Activity to collect device info, so passing
     * a non-Activity context throws ClassCastException before any request is built. createOrderV2
     * through createOrderV8 build exactly the same map and differ only in the endpoint they call.
     */
    public static void createOrder(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        // The device info object is serialized to JSON and sent as one string field, so it is
        // signed as a single value.
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        // Quantity is always "1"; no argument can change it.
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrder(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Confirms a purchase with its receipt and signature. payCode is sent as payType in decimal,
     * e.g. 18L becomes "18". sign and data go under receiptSignatureAndroid and receiptAndroid,
     * and loading is off so the confirmation runs without the indicator.
     */
    public static void confirmGooglePurchase(
            Context context, long payCode, String uid,
            String gameOrderId, String gameRoleId, String gameServerId,
            String gatewayOrderId, String token, String sign, String data,
            HttpCallback<ConfirmOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("payType", nullToEmpty(String.valueOf(payCode)));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gatewayOrderId", nullToEmpty(gatewayOrderId));
        params.put("token", nullToEmpty(token));
        params.put("receiptSignatureAndroid", nullToEmpty(sign));
        params.put("receiptAndroid", nullToEmpty(data));
        addCommonParams(context, params);

        apiService.confirmGooglePurchase(params).compose(
                new ResultTransformer<ConfirmOrderBean>(context).withLoading(false)).
                subscribe(callback);
    }

    /**
     * Requests an SMS code for the phone number and country code; both go as separate fields, so
     * the number should not already include the country code unless the server expects that.
     */
    public static void sendPhoneVerifyCode(
            Context context, String phoneNumber, String countryCode,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        addCommonParams(context, params);
        apiService.sendPhoneVerifyCode(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Looks up an email address with loading on; the answer arrives as an EmailBean.
     */
    public static void queryEmail(
            final Context context, String email,
            HttpCallback<EmailBean> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);
        params.put("email", nullToEmpty(email));
        addCommonParams(context, params);

        apiService.queryEmail(params).compose(
                new ResultTransformer<EmailBean>(context).withLoading(true)).subscribe(callback);
    }

    public static void sendEmailVerifyCode(
            Context context, String uid, String token,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);

        apiService.queryEmail(params).compose(
                new ResultTransformer<EmailBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Logs in with an email and the captcha sent to it; both values are signed along with the
     * common fields.
     */
    public static void loginByEmailCaptcha(
            Context context, String email, String captcha,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(captcha));
        addCommonParams(context, params);

        apiService.loginByEmailCaptcha(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Attaches an email, proven by its captcha, to the account identified by uid and token.
     */
    public static void bindEmail(
            Context context, String uid, String token,
            String email, String captcha,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(16);

        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(captcha));
        addCommonParams(context, params);

        apiService.bindEmail(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Email and password are put into the same signed map as every other field before
     * addCommonParams runs.
     */
    public static void loginByEmailPwd(
            Context context, String email, String password,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);

        params.put("email", nullToEmpty(email));
        params.put("password", nullToEmpty(password));
        addCommonParams(context, params);

        apiService.loginByEmailPassword(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Asks whether the email account has a password set, returning a PwdCheckResultBean; only the
     * email is sent.
     */
    public static void checkEmailPassword(
            Context context, String email,
            HttpCallback<PwdCheckResultBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);

        params.put("email", nullToEmpty(email));
        addCommonParams(context, params);

        apiService.checkEmailPassword(params).compose(
                new ResultTransformer<PwdCheckResultBean>(context).withLoading(true))
                .subscribe(callback);
    }

    /**
     * Resets the password using the emailed captcha; email, captcha and new password are all
     * required for the server but are sent as "" if null.
     */
    public static void resetPwdByEmail(
            Context context, String email, String captcha,
            String password,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(16);

        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(captcha));
        params.put("password", nullToEmpty(password));
        addCommonParams(context, params);

        apiService.resetEmailPassword(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Logs in with phone number, country code and SMS code; the phone-based methods all send
     * phoneNumber and countryCode as separate keys.
     */
    public static void loginByPhoneSms(
            Context context, String phoneNumber, String countryCode,
            String smsCode, HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(16);

        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        addCommonParams(context, params);

        apiService.loginByPhoneSms(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Binds a phone number, confirmed by smsCode, to the account given by uid and token.
     */
    public static void bindPhone(
            Context context, String uid, String token,
            String phoneNumber, String countryCode, String smsCode,
            HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(16);

        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        addCommonParams(context, params);

        apiService.bindPhone(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Password login by phone; country code and number are sent separately, as in loginByPhoneSms.
     */
    public static void loginByPhonePwd(
            Context context, String phoneNumber, String countryCode,
            String password, HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(16);

        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("password", nullToEmpty(password));
        addCommonParams(context, params);

        apiService.loginByPhonePassword(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Fetches the country code list with only the common fields and loading on.
     */
    public static void getCountryCodes(
            Context context, HttpCallback<CountryCodeBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        addCommonParams(context, params);
        apiService.getCountryCodes(params).compose(
                new ResultTransformer<CountryCodeBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Phone counterpart of checkEmailPassword, returning the same PwdCheckResultBean type.
     */
    public static void checkPhoneState(
            Context context, String phoneNumber, String countryCode,
            HttpCallback<PwdCheckResultBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(8);

        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        addCommonParams(context, params);

        apiService.checkPhoneState(params).compose(
                new ResultTransformer<PwdCheckResultBean>(context).withLoading(true))
                .subscribe(callback);
    }

    /**
     * Resets a phone account's password using the SMS code; four fields plus the common ones.
     */
    public static void resetPwdByPhone(
            Context context, String phoneNumber, String countryCode,
            String smsCode, String password,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>(16);

        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        params.put("password", nullToEmpty(password));
        addCommonParams(context, params);

        apiService.resetPhonePassword(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Each apj wrapper only picks a fixed relay path and forwards the caller's pre-built body; a
     * null or empty access token means postApjRequest leaves the apjAccessToken field out.
     */
    public static void apjSendVerifyCode(
            Context context, String body,
            HttpCallback<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/passport_verify_code", body, null, callback);
    }

    /**
     * Same relay as apjSendVerifyCode, but passes apjAccessToken so the field is included when the
     * token is non-empty.
     */
    public static void apjSendLoginVerifyCode(
            Context context, String body, String apjAccessToken,
            HttpCallback<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/get_verify_code_with_token", body, apjAccessToken,
                callback);
    }

    /**
     * Forgot-password relay with no access token.
     */
    public static void apjForgetPwd(
            Context context, String body,
            HttpCallback<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/passport_forget_password", body, null, callback);
    }

    /**
     * Reset-password relay; apjAccessToken is forwarded and included only when non-empty.
     */
    public static void apjResetPwd(
            Context context, String body, String apjAccessToken,
            HttpCallback<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/passport_reset_password", body, apjAccessToken,
                callback);
    }

    /**
     * Uses postApjRegisterOrLogin instead of postApjRequest, so the callback receives a typed
     * ApjRegisterResultBean payload rather than Object.
     */
    public static void apjResetEmail(
            Context context, String body, String apjAccessToken,
            HttpCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/reset_email", body, apjAccessToken, callback);
    }

    /**
     * Relays a request for another service through this server. The target path and JSON body
     * travel as ordinary form fields apjHttpPath and apjHttpBody, so they are covered by the sign
     * like any other value. The reply is typed ApjProxyResultBean<Object>.
     */
    private static void postApjRequest(
            Context context, String apjHttpPath, String apjHttpBody,
            String apjAccessToken,
            HttpCallback<ApjProxyResultBean<Object>> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        Logger2.debug("requestApjRegister apjHttpPath:" + apjHttpPath);
        Logger2.debug("requestApjRegister apjHttpBody:" + apjHttpBody);
        params.put("apjHttpPath", nullToEmpty(apjHttpPath));
        params.put("apjHttpBody", nullToEmpty(apjHttpBody));
        // The token is added only when non-empty. Omitting the key, rather than sending "", keeps
        // it out of the signature as well as the request.
        if (!TextUtils.isEmpty(apjAccessToken)) {
            params.put("apjAccessToken", apjAccessToken);
            Logger2.debug("requestApjRegister apjToken present");
        }
        // Called after the optional token is added so that, when present, the token is part of the
        // signed values.
        addCommonParams(context, params);
        apiService.postApj(params).compose(
                new ResultTransformer<ApjProxyResultBean<Object>>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Registration relay; no access token is sent, and the reply carries an ApjRegisterResultBean.
     */
    public static void apjRegister(
            final Context context, String body,
            HttpCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/passport_register", body, null, callback);
    }

    /**
     * Login relay through the same register-or-login endpoint as apjRegister; only the apj path
     * differs.
     */
    public static void requestPassportLogin(
            final Context context, String body,
            HttpCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/passport_login", body, null, callback);
    }

    /**
     * Confirms a verification code for a new device, passing the access token through the
     * register-or-login relay.
     */
    public static void apjNewDeviceLogin(
            Context context, String body, String apjAccessToken,
            HttpCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/confirm_verify_code", body, apjAccessToken, callback);
    }

    /**
     * Same map layout and token rule as postApjRequest, but it calls postApjRegisterOrLogin and
     * parses the reply as ApjProxyResultBean<ApjRegisterResultBean>. Callers that need the
     * registration payload must use this path rather than postApjRequest.
     */
    private static void postApjRegisterOrLogin(
            Context context, String apjHttpPath, String apjHttpBody,
            String apjAccessToken,
            HttpCallback<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        Logger2.debug("apjRegisterOrLogin apjHttpPath:" + apjHttpPath);
        Logger2.debug("apjRegisterOrLogin apjHttpBody:" + apjHttpBody);
        params.put("apjHttpPath", nullToEmpty(apjHttpPath));
        params.put("apjHttpBody", nullToEmpty(apjHttpBody));
        if (!TextUtils.isEmpty(apjAccessToken)) {
            params.put("apjAccessToken", apjAccessToken);
        }
        addCommonParams(context, params);
        apiService.postApjRegisterOrLogin(params).compose(
                new ResultTransformer<ApjProxyResultBean<ApjRegisterResultBean>>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Exchanges the SDK uid and token for an apj token, returned as ApjTokenResultBean with
     * loading on.
     */
    public static void getApjToken(
            Context context, String token, String uid,
            HttpCallback<ApjTokenResultBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.requestApjToken(params).compose(
                new ResultTransformer<ApjTokenResultBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Sends the push token with role and server ids. openPush is converted with String.valueOf, so
     * 0 becomes "0", and the caller chooses whether loading is shown.
     */
    public static void updatePushToken(
            Context context, String pushToken, String uid,
            String gameRoleId, String gameServerId, int openPush,
            boolean isShowLoading, HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("pushToken", nullToEmpty(pushToken));
        params.put("uid", nullToEmpty(uid));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("openPush", nullToEmpty(String.valueOf(openPush)));
        addCommonParams(context, params);
        apiService.updatePushSetting(params).compose(
                new ResultTransformer<Object>(context).withLoading(isShowLoading)).
                subscribe(callback);
    }

    /**
     * Like verifyAccountAsync, this bypasses ResultTransformer and only sets threads. The request
     * runs on io and the callback fires on the main thread with the raw emission. events is sent
     * as one string under eventsLogged.
     */
    public static void getEventLog(
            Context context, String uid, String token, String events,
            HttpCallback<EventLogGetBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("eventsLogged", nullToEmpty(events));
        addCommonParams(context, params);
        apiService.getEventLog(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Associates a device ndid with the account; unlike unbindDevice, uid is put first, but map
     * order has no effect because the sign sorts by key.
     */
    public static void bindDeviceNdid(
            Context context, String uid, String token, String ndid,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("ndid", nullToEmpty(ndid));
        addCommonParams(context, params);
        apiService.bindDeviceNdid(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Queries login data by uid alone, with no token field.
     */
    public static void queryLoginByUid(
            Context context, String uid, HttpCallback<LoginBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        addCommonParams(context, params);
        apiService.queryLoginByUid(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Sends uid and token to unregisterAccount with loading on; compare confirmAccountDeletion,
     * which sends the same two fields with loading off.
     */
    public static void unregisterAccount(
            Context context, String uid, String token,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.unregisterAccount(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Fetches activities for a role. The seven string arguments are always sent, as "" when null,
     * so they are always signed.
     */
    public static void getActivityList(
            Context context, String uid, String token,
            String gameServerId, String gameRoleId, String gameRoleLevel,
            String gameRoleVipLevel, String offlineDuration,
            Map<String, String> extraMap, HttpCallback<ActivityListBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameRoleLevel", nullToEmpty(gameRoleLevel));
        params.put("gameRoleVipLevel", nullToEmpty(gameRoleVipLevel));
        params.put("offlineDuration", nullToEmpty(offlineDuration));
        // extraJSONInfo appears only when extraMap is non-null. A null map omits the key, while an
        // empty map is still serialized and sent.
        if (extraMap != null) {
            params.put("extraJSONInfo", nullToEmpty(JsonUtils.toJson(extraMap)));
        }
        addCommonParams(context, params);
        apiService.getActivityList(params).compose(
                new ResultTransformer<ActivityListBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Identical map to createOrder, including the Activity cast and fixed quantity; only the
     * createOrderV2 endpoint differs.
     */
    public static void createOrderV2(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV2(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Same fields as createOrder, sent to createOrderV3.
     */
    public static void createOrderV3(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV3(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Verifies a purchase using the store's purchase data and signature. The SDK order id goes
     * under orderId, and the context must be an Activity for the device-info cast.
     */
    public static void verifyGooglePurchase(
            Context context, String sdkOrderId, String inAppPurchaseData,
            String inAppDataSignature, boolean isShowLoading,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(sdkOrderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        addCommonParams(context, params);

        apiService.verifyGooglePurchase(params).compose(
                new ResultTransformer<Object>(context).withLoading(isShowLoading)).
                subscribe(callback);
    }

    /**
     * Same fields as createOrder, sent to createOrderV4.
     */
    public static void createOrderV4(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV4(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Like verifyGooglePurchase, but the SDK order id goes under sdkOrderId. gatewayOrderId is
     * always present with an empty value, so that key takes part in the sign as "".
     */
    public static void verifyGatewayPurchase(
            Context context, String sdkOrderId, String inAppPurchaseData,
            String inAppDataSignature, boolean isShowLoading,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("gatewayOrderId", "");
        params.put("sdkOrderId", nullToEmpty(sdkOrderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        addCommonParams(context, params);

        apiService.verifyGatewayPurchase(params).compose(
                new ResultTransformer<Object>(context).withLoading(isShowLoading)).
                subscribe(callback);
    }

    /**
     * Same fields as createOrder, sent to createOrderV5.
     */
    public static void createOrderV5(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV5(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Same fields and Activity cast as verifyGooglePurchase, posted to verifyPurchaseOrder with
     * the caller's loading flag.
     */
    public static void verifyPurchaseOrder(
            Context context, String orderId, String inAppPurchaseData,
            String inAppDataSignature, boolean showLoading,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        addCommonParams(context, params);

        apiService.verifyPurchaseOrder(params).compose(
                new ResultTransformer<Object>(context).withLoading(showLoading)).subscribe(callback);
    }

    /**
     * Same fields as createOrder, sent to createOrderV6.
     */
    public static void createOrderV6(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV6(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Same fields as verifyPurchaseOrder, posted to verifyPurchaseReceipt.
     */
    public static void verifyPurchaseReceipt(
            Context context, String orderId, String inAppPurchaseData,
            String inAppDataSignature, boolean showLoading,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        addCommonParams(context, params);

        apiService.verifyPurchaseReceipt(params).compose(new ResultTransformer<Object>(context).
                withLoading(showLoading)).subscribe(callback);
    }

    /**
     * Same fields as createOrder, sent to createOrderV7.
     */
    public static void createOrderV7(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV7(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Requests an access token for uid and token, delivered as an XAccessTokenBean with loading
     * on.
     */
    public static void getXAccessToken(
            Context context, String uid, String token,
            HttpCallback<XAccessTokenBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.getXAccessToken(params).compose(
                new ResultTransformer<XAccessTokenBean>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Confirms an invoice against an SDK order id with loading off; orderId is sent under
     * sdkOrderId.
     */
    public static void confirmInvoice(
            Context context, String orderId, String invoiceId,
            HttpCallback<ConfirmOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        final Map<String, String> params = new HashMap<>(8);
        params.put("sdkOrderId", nullToEmpty(orderId));
        params.put("invoiceId", nullToEmpty(invoiceId));
        addCommonParams(context, params);

        apiService.confirmInvoice(params).compose(
                new ResultTransformer<ConfirmOrderBean>(context).withLoading(false)).
                subscribe(callback);
    }

    /**
     * Same fields as createOrder, sent to createOrderV8.
     */
    public static void createOrderV8(
            Context context, String uid, String gameOrderId,
            String gameRoleId, String gameServerId, String gamePaySuccessUrl,
            String orderAmount, String orderCurrency, String productId,
            String productName, String token, String gameExtraInfo,
            HttpCallback<CreateOrderBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        addCommonParams(context, params);

        apiService.createOrderV8(params).compose(
                new ResultTransformer<CreateOrderBean>(context).withLoading(true)).
                subscribe(callback);
    }

    /**
     * Same as verifyPurchaseOrder plus one more field, rustorePurchaseToken, which is "" when
     * purchaseToken is null.
     */
    public static void verifyRustorePurchase(
            Context context, String orderId, String inAppPurchaseData,
            String inAppDataSignature, String purchaseToken, boolean showLoading,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(PayAssistPlatform.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        params.put("rustorePurchaseToken", nullToEmpty(purchaseToken));
        addCommonParams(context, params);

        apiService.verifyRustorePurchase(params).compose(
                new ResultTransformer<Object>(context).withLoading(showLoading)).
                subscribe(callback);
    }

    /**
     * Asks the server for the caller's IP-based location using only the common fields and no
     * loading indicator.
     */
    public static void getIpLocation(
            Context context, HttpCallback<IpLocationResult> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        final Map<String, String> params = new HashMap<>(8);
        addCommonParams(context, params);
        apiService.getIpLocation(params).compose(
                new ResultTransformer<IpLocationResult>(context).withLoading(false))
                .subscribe(callback);
    }

    /**
     * Unlike most methods, content is put without nullToEmpty, so a null text is kept as a null
     * map value. computeSign then treats it as "" when building the signature.
     */
    public static void translateText(
            final Context context, final String content,
            final String userId, final HttpCallback<TranslationBean> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);

        final Map<String, String> params = new HashMap<>(16);
        params.put("textFrom", content);

        // The target language is derived from the device's system locale on every call, not from
        // any app setting.
        String targetLanguage = LanguageUtil.getLanguageCode(LanguageUtil.getSystemLocale());
        Logger2.debug("---ApiServiceManager---targetLanguage = " + targetLanguage);
        params.put("langTo", targetLanguage);

        // The bind hint cached in SessionCache is sent as translationType; whatever SessionCache
        // holds at call time is used, including null.
        String bindHint = SessionCache.getInstance().getBindHint();
        params.put("translationType", bindHint);
        // userId is sent only when non-empty, so an anonymous request carries no userId key and
        // none in the signature.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        addCommonParams(context, params);

        apiService.translateText(params).compose(
                new ResultTransformer<TranslationBean>(context).withLoading(false)).subscribe(callback);
    }

    /**
     * Sends a caller-supplied JSON string without addCommonParams, so no appId, timestamp or sign
     * is added here. The returned Observable is composed with loading on, and nothing is sent
     * until the caller subscribes.
     */
    public static Observable<ResponseBody> requestRaw(Context context, String bindJson) {
        return RetrofitClient.getInstance().create(ApiService.class).requestRaw(bindJson).compose(
                new ResultTransformer<ResponseBody>(context).withLoading(true));
    }

    /**
     * Fetches a raw URL with no common fields, no transformer and no schedulers; the caller must
     * pick threads before subscribing.
     */
    public static Observable<ResponseBody> requestRawUrl(String url) {
        return RetrofitClient.getInstance().create(ApiService.class).requestRawUrl(url);
    }


    /**
     * Creates an inherit code for the account. The deviceCode argument is sent under the key
     * inheritCode, with loading on.
     */
    public static void createInheritCode(final Context context,
                                      String uid, String token, String deviceCode,
                                      HttpCallback<InheritCode> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("inheritCode", nullToEmpty(deviceCode));

        addCommonParams(context, params);

        apiService.getInheritCode(params).compose(
                new ResultTransformer<InheritCode>(context).withLoading(true))
                .subscribe(callback);
    }

    /**
     * Logs in on another device with a uid and its inherit code; no token is sent, since the code
     * takes its place.
     */
    public static void loginByInheritCode(final Context context,
                                          String uid, String deviceCode,
                                          HttpCallback<LoginBean> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("inheritCode", nullToEmpty(deviceCode));

        addCommonParams(context, params);

        apiService.loginByInheritCode(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(true))
                .subscribe(callback);
    }

    /**
     * Lists tokens for a device ndid with loading off, so it can run without showing the
     * indicator.
     */
    public static void getTokenList(final Context context, String ndid,
                                    HttpCallback<TokenList> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("ndid", nullToEmpty(ndid));

        addCommonParams(context, params);

        apiService.getTokenList(params).compose(
                new ResultTransformer<TokenList>(context).withLoading(false)).subscribe(callback);
    }


    /**
     * userTokenList is passed through as one string; any list encoding is up to the caller.
     */
    public static void getTokenResults(
            final Context context, String userTokenList,
            HttpCallback<TokenResults> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("userTokenList", nullToEmpty(userTokenList));

        addCommonParams(context, params);

        apiService.getTokenResults(params).compose(
                new ResultTransformer<TokenResults>(context).withLoading(false)).subscribe(callback);
    }


    /**
     * Both limits are optional. Each is added only when non-empty, so leaving one null or "" omits
     * it from the request and the sign.
     */
    public static void createShareCode(final Context context,
                                       String uid, String token,
                                       String expireTimeFromNow,
                                       String deviceCountMax,
                                       HttpCallback<ShareCode> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        if (!TextUtils.isEmpty(expireTimeFromNow)) {
            params.put("expireTimeFromNow", expireTimeFromNow);
        }
        if (!TextUtils.isEmpty(deviceCountMax)) {
            params.put("deviceCountMax", deviceCountMax);
        }

        addCommonParams(context, params);

        apiService.createShareCode(params).compose(
                new ResultTransformer<ShareCode>(context).withLoading(false)).subscribe(callback);

    }


    /**
     * Reads the existing share code for uid and token with loading off.
     */
    public static void getShareCode(final Context context,
                                    String uid, String token,
                                    HttpCallback<ShareCode> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));

        addCommonParams(context, params);

        apiService.getShareCode(params).compose(
                new ResultTransformer<ShareCode>(context).withLoading(false)).subscribe(callback);

    }


    /**
     * Logs in with only a share code; no uid or token is sent.
     */
    public static void loginByShareCode(final Context context,
                                        String shareCode,
                                        HttpCallback<LoginBean> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("shareCode", nullToEmpty(shareCode));

        addCommonParams(context, params);

        apiService.loginByShareCode(params).compose(
                new ResultTransformer<LoginBean>(context).withLoading(false)).subscribe(callback);
    }


    /**
     * Sends uid and token to resetAccountState with loading off.
     */
    public static void resetAccountState(final Context context,
                                         String uid, String token,
                                         HttpCallback<Object> callback) {
        final ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));

        addCommonParams(context, params);

        apiService.resetAccountState(params).compose(
                new ResultTransformer<Object>(context).withLoading(false)).subscribe(callback);
    }

    /**
     * Same pattern as the other device calls; the device to disable goes under disableNdid.
     */
    public static void disableDevice(
            Context context, String uid, String token, String disableNdid,
            HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> map = new HashMap<>(16);
        map.put("uid", nullToEmpty(uid));
        map.put("token", nullToEmpty(token));
        map.put("disableNdid", nullToEmpty(disableNdid));
        addCommonParams(context, map);
        apiService.disableDevice(map).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Same two fields as getDeviceList, sent to getBoundDevices.
     */
    public static void getBoundDevices(
            Context context, String uid, String token,
            HttpCallback<DeviceList> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.getBoundDevices(params).compose(new ResultTransformer<DeviceList>(context).withLoading(true))
                .subscribe(callback);
    }

    /**
     * Callback form of the share-code exit check with loading off; queryShareCodeExit sends the
     * same map but returns the Observable instead.
     */
    public static void queryShareCodeExitCheck(Context context, String uid, String token, HttpCallback<ShareCodeExit> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.checkShareCodeExit(params).compose(new ResultTransformer<ShareCodeExit>(context).withLoading(false)).subscribe(callback);
    }

    /**
     * Returns the bare Observable with no ResultTransformer and no schedulers. The caller must
     * subscribe, choose threads and unwrap StandardBaseResult itself. The timestamp and sign are
     * fixed when this method runs, not at subscription.
     */
    public static Observable<StandardBaseResult<ShareCodeExit>> queryShareCodeExit(Context context, String uid, String token)
    {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        return apiService.checkShareCodeExit(params);
    }

    /**
     * Sends uid, token and serverId; the result arrives as ActivateCodeKg, and the caller controls
     * loading.
     */
    public static void activateKg(
            Context context, String uid, String token, String serverId, boolean showLoading,
            HttpCallback<ActivateCodeKg> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("serverId", nullToEmpty(serverId));
        addCommonParams(context, params);

        apiService.activateKg(params).compose(new ResultTransformer<ActivateCodeKg>(context).withLoading(showLoading)).subscribe(callback);
    }

    /**
     * Redeems an activation code for uid and token, with the caller deciding whether loading
     * shows.
     */
    public static void activateCode(
            Context context, String uid, String token, String activateCode, boolean showLoading,
            HttpCallback<ActivateCodeResultBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("activateCode", nullToEmpty(activateCode));
        addCommonParams(context, params);

        apiService.activateCode(params).compose(new ResultTransformer<ActivateCodeResultBean>(context).withLoading(showLoading)).subscribe(callback);
    }

    /**
     * Callback form of the guest-code check with loading off; queryGuestCodeExist returns the raw
     * Observable for the same map.
     */
    public static void checkGuestCodeExist(Context context, String uid, String token,
                                           HttpCallback<GuestCodeExist> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        apiService.checkGuestCodeExist(params).compose(new ResultTransformer<GuestCodeExist>(context).withLoading(false)).subscribe(callback);
    }

    /**
     * As with queryShareCodeExit, the signed map is built immediately, but the request waits for
     * the caller to subscribe. Threading and result unwrapping are left to the caller.
     */
    public static Observable<StandardBaseResult<GuestCodeExist>> queryGuestCodeExist(Context context, String uid, String token)
    {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);
        return apiService.checkGuestCodeExist(params);
    }


    /**
     * Sends uid and token to confirmAccountDeletion with loading off.
     */
    public static void confirmAccountDeletion(Context context, String uid, String token,
                                              HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);

        apiService.confirmAccountDeletion(params).compose(
                new ResultTransformer<Object>(context).withLoading(false)).subscribe(callback);
    }

    /**
     * Approves a QR login. The scanned code goes under loginQrcode, and userId and token identify
     * the approving account.
     */
    public static void confirmQrLogin(Context context, String loginQrcode, String userId, String token,
                                      HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("loginQrcode", nullToEmpty(loginQrcode));
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);

        apiService.confirmQrLogin(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Checks a QR code's state using the same key spelling, loginQrcode, and reuses GuestCodeExist
     * as the reply type.
     */
    public static void checkQrLogin(Context context, String loginQrCode, HttpCallback<GuestCodeExist> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("loginQrcode", nullToEmpty(loginQrCode));
        addCommonParams(context, params);

        apiService.checkQrLogin(params).compose(
                new ResultTransformer<GuestCodeExist>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Reports an order from another payment channel; paymentType becomes payType in decimal, and
     * the order id goes under thirdOrderId.
     */
    public static void reportThirdPayOrder(Context context, int paymentType, String orderId, String userId, String token,
                                           HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("payType", String.valueOf(paymentType));
        params.put("thirdOrderId", nullToEmpty(orderId));
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        addCommonParams(context, params);

        apiService.reportThirdPayOrder(params).compose(
                new ResultTransformer<Object>(context).withLoading(true)).subscribe(callback);
    }

    /**
     * Fetches the platform list with only the common fields and no loading indicator.
     */
    public static void getPlatformList(Context context, HttpCallback<PlatFormBean> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(8);
        addCommonParams(context, params);

        apiService.getPlatformList(params).compose(
                new ResultTransformer<PlatFormBean>(context).withLoading(false)).subscribe(callback);
    }

    /**
     * channel is sent as showtimeType. payCode picks showType: 0 sends the literal "1,2", and any
     * other value sends that number, e.g. payCode 3 gives "3".
     */
    public static void getAnnouncements(
            Context context, int channel, int payCode, String userId,
            String gameRoleId, String gameServerId, HttpCallback<AnnounceList> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("showtimeType", String.valueOf(channel));
        if(payCode == 0) {
            params.put("showType", "1,2");
        } else {
            params.put("showType", String.valueOf(payCode));
        }
        // The three identity fields are each optional and omitted when empty; the role and server
        // ids go under roleId and serverId.
        if(!TextUtils.isEmpty(userId)) {
            params.put("uid",userId);
        }
        if(!TextUtils.isEmpty(gameRoleId)) {
            params.put("roleId",gameRoleId);
        }
        if(!TextUtils.isEmpty(gameServerId)) {
            params.put("serverId",gameServerId);
        }

        addCommonParams(context, params);

        apiService.getAnnouncements(params).compose(
                new ResultTransformer<AnnounceList>(context).withLoading(false)).subscribe(callback);

    }

    /**
     * Takes an Activity directly and maps the game* arguments to shorter keys: roleId, serverId,
     * roleLevel, roleVipLevel and redeemCode. The key argument is sent as extra, and loading is
     * off.
     */
    public static void redeemGiftCode(
            Activity activity, String userId, String token, String gameGiftCode,
            String gameRoleId, String gameRoleLevel, String gameRoleVipLevel,
            String gameServerId, String key,
            HttpCallback<Object> callback) {

        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);

        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        params.put("roleId", nullToEmpty(gameRoleId));
        params.put("serverId", nullToEmpty(gameServerId));
        params.put("roleLevel", nullToEmpty(gameRoleLevel));
        params.put("roleVipLevel", nullToEmpty(gameRoleVipLevel));
        params.put("redeemCode", nullToEmpty(gameGiftCode));
        params.put("extra", nullToEmpty(key));
        addCommonParams(activity, params);

        apiService.redeemGiftCode(params).compose(
                new ResultTransformer<Object>(activity).withLoading(false)).subscribe(callback);
    }

    /**
     * Fetches roles for a user on one server; the callback is typed with a List<RoleBean>, so the
     * transformer delivers the list itself.
     */
    public static void getRoleList(Activity activity, String userId, String serverId, String token,
                                   HttpCallback<List<RoleBean>> callback) {

        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("userId", nullToEmpty(userId));
        params.put("serverId", nullToEmpty(serverId));
        params.put("token", nullToEmpty(token));
        addCommonParams(activity, params);

        apiService.getRoleList(params).compose(
                new ResultTransformer<List<RoleBean>>(activity).withLoading(false)).subscribe(callback);
    }

    /**
     * Always sends agree as "1"; there is no way to withdraw consent through this method.
     */
    public static void agreePrivacy(Activity activity, String userId, String token, HttpCallback<Object> callback) {
        ApiService apiService = RetrofitClient.getInstance().create(ApiService.class);
        Map<String, String> params = new HashMap<>(5);
        params.put("uid", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        params.put("agree", "1");
        addCommonParams(activity, params);

        apiService.agreePrivacy(params).compose(
                new ResultTransformer<Object>(activity).withLoading(false)).subscribe(callback);
    }


    /**
     * Adds the shared fields and the signature to params in place and returns that same map.
     * Callers must invoke it only after every request-specific field is in the map, and must not
     * add fields afterwards, or those fields go unsigned.
     */
    private static Map<String, String> addCommonParams(
            Context context,
            Map<String, String> params) {
        // appId is read from the app's manifest meta-data on every call; if the entry is missing,
        // whatever MetaDataReader returns is stored and signed as is.
        String appId = MetaDataReader.getMetaData(context, "appId");
        params.put("appId", appId);

        // The timestamp is shifted by the stored time offset
        long offTime = PreferenceUtils.getLong(context,
                "preference_param_time_d_value");
        // Milliseconds are divided down to whole seconds, truncating, before the stored offset in
        // seconds is added. For example, 1,000,500 ms gives 1000 s, and with an offset of -3 the
        // timestamp becomes "997".
        long timestamp = System.currentTimeMillis() / 1000 + offTime;
        // Any appId or timestamp put earlier by a caller is overwritten by these puts.
        params.put("timestamp", ""+timestamp);

        // The sign is computed before the sign key is written, so it covers appId, timestamp and
        // every earlier field but not itself. A sign value a caller had put would be included in
        // the computation and then overwritten.
        params.put("sign", computeSign(context, params));
        return params;
    }

    // Sign: values ordered by key, followed by the game key, then digested
    private static String computeSign(
            Context context,
            Map<String, String> params) {
        // Entries are copied into a list because HashMap iteration order is undefined; sorting
        // gives the same concatenation order on every device.
        List<Map.Entry<String, String>> list = new ArrayList<>(params.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // String.compareTo orders by UTF-16 code unit, so the comparison is case-sensitive
                // and uppercase sorts before lowercase. For example, gameOrderId comes before
                // gameRoleId because O is below R.
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : list) {
            // Only values are concatenated, with no keys or separators, and a null value adds
            // nothing. With appId "A", timestamp "1000", token "abc" and uid "42", the sorted
            // order is appId, timestamp, token, uid, giving "A1000abc42".
            builder.append(entry.getValue() == null ? "" : entry.getValue());
        }
        // game_key is read from manifest meta-data and appended after all values. In the example
        // above the input becomes "A1000abc42" followed by the key.
        String key = MetaDataReader.getMetaData(context, "game_key");
        builder.append(key);
        // The whole string is passed to StringUtils.digest, and its result is what goes out under
        // sign.
        return StringUtils.digest(builder.toString());
    }

    /**
     * Used on almost every value so the map holds "" instead of null; the signature then treats
     * missing and empty values the same.
     */
    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

}
