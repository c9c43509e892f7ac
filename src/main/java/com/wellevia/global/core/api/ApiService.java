/*
 * Declares the SDK's HTTP endpoints for Retrofit, which builds the implementation at run time, and
 * each method maps one path to a typed reply. Every method returns an RxJava Observable that sends
 * no request until something subscribes, and each new subscription sends the request again. Form
 * calls turn each map entry into one form field, and Retrofit rejects a null map, a null key or a
 * null value with IllegalArgumentException before anything is sent. Almost every reply is parsed
 * into StandardBaseResult around the payload type shown; getEventLog and requestRawUrl are the
 * exceptions. The paths have no leading slash, so they resolve relative to the base URL, including
 * any path segment it carries.
 */
package com.wellevia.global.core.api;

import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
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
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.base.net.bean.StandardBaseResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The SDK's server API. Every call posts the signed form built by ApiServiceManager; the
 * tag_group header tells BuildBaseUrlInterceptor which host serves it (user: the SDK domain,
 * activity: the config's activity hosts, gcode: the gift-code host).
 */
public interface ApiService {

    /**
     * The config, privacy and login calls share the user tag group. Every login variant below
     * parses into the same LoginBean, so a field added there is filled on every login path.
     */
    @FormUrlEncoded @POST("sdk/config") @Headers("tag_group: user")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/privacy/state") @Headers("tag_group: user")
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/privacy/agree") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> agreePrivacy(@FieldMap Map<String, String> params);
    /**
     * autoLogin posts to guest_login and refreshLogin posts to new_guest; the Java names differ
     * from the paths, so trace these calls by their path.
     */
    @FormUrlEncoded @POST("sdk/user/guest_login") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> autoLogin(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/user/new_guest") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> refreshLogin(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/user/third_login") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> thirdPartyLogin(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/user/token_login") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginWithToken(@FieldMap Map<String, String> params);
    /**
     * A separate path from token_login but with the same LoginBean reply; which of the two is used
     * is decided by the caller.
     */
    @FormUrlEncoded @POST("sdk/user/token_login_v18") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginWithTokenV18(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/user/query_login") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> queryLoginByUid(@FieldMap Map<String, String> params);
    /**
     * Object as the payload type means no bean is declared for the data, so callers should rely
     * only on the StandardBaseResult fields.
     */
    @FormUrlEncoded @POST("sdk/user/verify") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> verifyAccount(@FieldMap Map<String, String> params);
    /**
     * Guest binding and normal binding are two separate paths, and both replies are parsed as
     * LoginBean, like a login.
     */
    @FormUrlEncoded @POST("sdk/user/guest_bind_third") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> guestBindThirdParty(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/user/bind_third") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> bindThirdParty(@FieldMap Map<String, String> params);
    /**
     * thirdLoginWithToken posts to unbind_third, not to a login path.
     */
    @FormUrlEncoded @POST("sdk/user/unbind_third") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> thirdLoginWithToken(@FieldMap Map<String, String> params);
    /**
     * unregisterAccount posts to user/restore, while confirming a deletion has its own
     * delete_confirm path.
     */
    @FormUrlEncoded @POST("sdk/user/restore") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> unregisterAccount(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/user/delete_confirm") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> confirmAccountDeletion(@FieldMap Map<String, String> params);
    /**
     * resetAccountState posts to the share-code invalidate path.
     */
    @FormUrlEncoded @POST("sdk/share_code/invalidate") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> resetAccountState(@FieldMap Map<String, String> params);
    /**
     * In the phone group, send_code declares an Object payload, while the login-by-code, bind and
     * password-login paths return LoginBean.
     */
    @FormUrlEncoded @POST("sdk/phone/send_code") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> sendPhoneVerifyCode(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/phone/login_code") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginByPhoneSms(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/phone/bind") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> bindPhone(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/phone/login_password") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginByPhonePassword(@FieldMap Map<String, String> params);
    /**
     * checkPhoneState and checkEmailPassword share PwdCheckResultBean, so a field change there
     * affects both the phone check and the email check.
     */
    @FormUrlEncoded @POST("sdk/phone/password_state") @Headers("tag_group: user")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkPhoneState(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/phone/reset_password") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> resetPhonePassword(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/phone/country_codes") @Headers("tag_group: user")
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodes(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/email/query") @Headers("tag_group: user")
    Observable<StandardBaseResult<EmailBean>> queryEmail(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/email/login_code") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginByEmailCaptcha(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/email/bind") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> bindEmail(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/email/login_password") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginByEmailPassword(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/email/password_state") @Headers("tag_group: user")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkEmailPassword(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/email/reset_password") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> resetEmailPassword(@FieldMap Map<String, String> params);
    /**
     * Both proxy calls use one generic wrapper: postApj leaves the inner result as Object, while
     * postApjRegisterOrLogin parses it into ApjRegisterResultBean.
     */
    @FormUrlEncoded @POST("sdk/apj/proxy") @Headers("tag_group: user")
    Observable<StandardBaseResult<ApjProxyResultBean<Object>>> postApj(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/apj/proxy_login") @Headers("tag_group: user")
    Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> postApjRegisterOrLogin(@FieldMap Map<String, String> params);
    /**
     * The token call has no proxy wrapper and parses directly into ApjTokenResultBean inside the
     * envelope.
     */
    @FormUrlEncoded @POST("sdk/apj/token") @Headers("tag_group: user")
    Observable<StandardBaseResult<ApjTokenResultBean>> requestApjToken(@FieldMap Map<String, String> params);
    /**
     * The token list and the token check parse into two different beans, TokenList and
     * TokenResults.
     */
    @FormUrlEncoded @POST("sdk/token/list") @Headers("tag_group: user")
    Observable<StandardBaseResult<TokenList>> getTokenList(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/token/check") @Headers("tag_group: user")
    Observable<StandardBaseResult<TokenResults>> getTokenResults(@FieldMap Map<String, String> params);
    /**
     * Creating an inherit code and logging in with it form a pair: the create reply is InheritCode
     * and the login reply is LoginBean.
     */
    @FormUrlEncoded @POST("sdk/inherit/create") @Headers("tag_group: user")
    Observable<StandardBaseResult<InheritCode>> getInheritCode(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/inherit/login") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginByInheritCode(@FieldMap Map<String, String> params);
    /**
     * create and get share the ShareCode reply type, so both return the same shape.
     */
    @FormUrlEncoded @POST("sdk/share_code/create") @Headers("tag_group: user")
    Observable<StandardBaseResult<ShareCode>> createShareCode(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/share_code/get") @Headers("tag_group: user")
    Observable<StandardBaseResult<ShareCode>> getShareCode(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/share_code/login") @Headers("tag_group: user")
    Observable<StandardBaseResult<LoginBean>> loginByShareCode(@FieldMap Map<String, String> params);
    /**
     * checkShareCodeExit parses into ShareCodeExit, which is a separate type from the
     * GuestCodeExist used by the guest code check.
     */
    @FormUrlEncoded @POST("sdk/share_code/exist") @Headers("tag_group: user")
    Observable<StandardBaseResult<ShareCodeExit>> checkShareCodeExit(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/guest_code/exist") @Headers("tag_group: user")
    Observable<StandardBaseResult<GuestCodeExist>> checkGuestCodeExist(@FieldMap Map<String, String> params);
    /**
     * The QR check reuses GuestCodeExist as its reply type, the same bean that the guest code
     * check uses.
     */
    @FormUrlEncoded @POST("sdk/qr/check") @Headers("tag_group: user")
    Observable<StandardBaseResult<GuestCodeExist>> checkQrLogin(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/qr/confirm") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> confirmQrLogin(@FieldMap Map<String, String> params);
    /**
     * The full device list and the bound-device list both parse into DeviceList.
     */
    @FormUrlEncoded @POST("sdk/device/list") @Headers("tag_group: user")
    Observable<StandardBaseResult<DeviceList>> getDeviceList(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/device/bound") @Headers("tag_group: user")
    Observable<StandardBaseResult<DeviceList>> getBoundDevices(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/device/unbind") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> unbindDevice(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/device/disable") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> disableDevice(@FieldMap Map<String, String> params);
    /**
     * bindDeviceNdid posts to sdk/user/delete; its name does not describe that path, so trace it
     * by the path.
     */
    @FormUrlEncoded @POST("sdk/user/delete") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> bindDeviceNdid(@FieldMap Map<String, String> params);
    /**
     * The eight order-creation paths differ only in their suffix, and all of them parse into
     * CreateOrderBean; a version whose reply gains fields needs its own return type here.
     */
    @FormUrlEncoded @POST("sdk/order/create") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrder(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v2") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV2(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v3") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV3(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v4") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV4(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v5") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV5(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v6") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV6(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v7") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV7(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/create_v8") @Headers("tag_group: user")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderV8(@FieldMap Map<String, String> params);
    /**
     * confirmGooglePurchase uses order/confirm and confirmInvoice uses its own path, and both
     * parse into ConfirmOrderBean.
     */
    @FormUrlEncoded @POST("sdk/order/confirm") @Headers("tag_group: user")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmGooglePurchase(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/confirm_invoice") @Headers("tag_group: user")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmInvoice(@FieldMap Map<String, String> params);
    /**
     * The verify and report paths all declare Object payloads, so only the envelope is typed; each
     * store has a separate path.
     */
    @FormUrlEncoded @POST("sdk/order/verify_google") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> verifyGooglePurchase(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/verify_gateway") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> verifyGatewayPurchase(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/verify") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> verifyPurchaseOrder(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/verify_receipt") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> verifyPurchaseReceipt(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/verify_rustore") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> verifyRustorePurchase(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/order/report_third") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> reportThirdPayOrder(@FieldMap Map<String, String> params);
    /**
     * The x_token reply is the one order-group call that parses into XAccessTokenBean.
     */
    @FormUrlEncoded @POST("sdk/order/x_token") @Headers("tag_group: user")
    Observable<StandardBaseResult<XAccessTokenBean>> getXAccessToken(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/push/update") @Headers("tag_group: user")
    Observable<StandardBaseResult<Object>> updatePushSetting(@FieldMap Map<String, String> params);
    /**
     * The IP location, translation and platform list calls each have their own reply bean and stay
     * in the user group.
     */
    @FormUrlEncoded @POST("sdk/ip/location") @Headers("tag_group: user")
    Observable<StandardBaseResult<IpLocationResult>> getIpLocation(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/translate") @Headers("tag_group: user")
    Observable<StandardBaseResult<TranslationBean>> translateText(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/platform/list") @Headers("tag_group: user")
    Observable<StandardBaseResult<PlatFormBean>> getPlatformList(@FieldMap Map<String, String> params);
    /**
     * cdkey/state answers with ActivateCodeKg and cdkey/activate with ActivateCodeResultBean; both
     * stay in the user group, unlike the gift-code calls below.
     */
    @FormUrlEncoded @POST("sdk/cdkey/state") @Headers("tag_group: user")
    Observable<StandardBaseResult<ActivateCodeKg>> activateKg(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/cdkey/activate") @Headers("tag_group: user")
    Observable<StandardBaseResult<ActivateCodeResultBean>> activateCode(@FieldMap Map<String, String> params);
    /**
     * The activity and announcement lists use the activity tag group, so they are routed apart
     * from the user calls even though they share the sdk/ prefix.
     */
    @FormUrlEncoded @POST("sdk/activity/list") @Headers("tag_group: activity")
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("sdk/announcement/list") @Headers("tag_group: activity")
    Observable<StandardBaseResult<AnnounceList>> getAnnouncements(@FieldMap Map<String, String> params);
    /**
     * The gift-code calls use the gc2/api prefix under the gcode group, and the role list expects
     * the payload field to be a list of RoleBean.
     */
    @FormUrlEncoded @POST("gc2/api/redeemCode/verify") @Headers("tag_group: gcode")
    Observable<StandardBaseResult<Object>> redeemGiftCode(@FieldMap Map<String, String> params);
    @FormUrlEncoded @POST("gc2/api/get/roles") @Headers("tag_group: gcode")
    Observable<StandardBaseResult<List<RoleBean>>> getRoleList(@FieldMap Map<String, String> params);

    /**
     * Answered without the result envelope: the body is the bean itself.
     */
    @FormUrlEncoded @POST("sdk/event/logged") @Headers("tag_group: user")
    Observable<EventLogGetBean> getEventLog(@FieldMap Map<String, String> params);

    /**
     * This is the only POST without form encoding. The String body is serialized by whichever
     * converter the Retrofit instance registers for String, and no FieldMap is involved.
     */
    @POST("sdk/raw")
    @Headers("tag_group: user")
    Observable<StandardBaseResult<ResponseBody>> requestRaw(@Body String body);

    /**
     * A full URL passed in url replaces the base URL, and a relative one resolves against it;
     * there is no tag_group header. Streaming leaves the body unbuffered, so the subscriber must
     * read the ResponseBody and close it.
     */
    @GET
    @Streaming
    Observable<ResponseBody> requestRawUrl(@Url String url);
}
