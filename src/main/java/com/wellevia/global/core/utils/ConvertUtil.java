/*
 * Translates the server's numeric login-type codes into client-side strings through one static
 * SparseArray that a static initializer fills once. Each getter looks the code up and, for an
 * unknown code, logs an error and returns "". The class also maps share-platform numbers to type
 * strings and localized hints, and filters a cached list of login codes by support and API level.
 * Its remaining helpers copy login beans into other bean types and turn accounts and IP-location
 * data into JSON or a map.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ConsentUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.login.ThirdLoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {

    /**
     * Each constant carries six strings: the client login key that clientToServer matches, a
     * record key, logo and name resource names, and login and bind event names. The server's
     * numeric code is not stored here; it exists only as this constant's key in serverTypeInfos.
     */
    private enum ThirdTypeInfo {

        GUEST("ge", "ge", "global_lib_login_guest_logo", "global_lib_view_login_guest_text", "clickGuestButton", ""),
        FACEBOOK("fb", "fb", "global_lib_login_facebook_logo", "global_lib_view_login_facebook_text", "clickFbLoginButton", "clickFbBindButton"),
        GOOGLE("google", "google", "global_lib_login_google_logo", "global_lib_view_login_google_text", "clickGoogleLoginButton", "clickGoogleBindButton"),
        GOOGLE_PLAY("gp", "gp", "global_lib_login_google_play_logo", "global_lib_view_login_google_play_text", "clickGpLoginButton", "clickGooglePlayBindButton"),
        PHONE("phone", "phone", "global_lib_login_phone", "global_lib_view_login_phone_text", "clickPhoneLoginButton", "clickPhoneBindButton"),
        EMAIL("email", "email", "global_lib_login_email", "global_lib_view_login_email_text", "clickEmailLoginButton", "clickEmailBindButton"),
        APPLE("apple", "apple", "global_lib_login_apple", "global_lib_view_login_apple_text", "clickAppleLoginButton", "clickAppleBindButton"),
        VK("vk", "vk", "global_lib_login_vk_logo", "global_lib_view_login_vk_text", "clickVkLoginButton", "clickVkBindButton"),
        NAVER("naver", "naver", "global_lib_login_naver_logo", "global_lib_view_login_naver_text", "clickNaverLoginButton", "clickNaverBindButton"),
        LINE("line", "line", "global_lib_login_line_logo", "global_lib_view_login_line_text", "clickLineLoginButton", "clickLineBindButton"),
        /**
         * The record key differs from the login key only here ("weChat" vs "wechat") and for CR
         * ("CR" vs "cr").
         */
        WECHAT("wechat", "weChat", "global_lib_login_wechat_logo", "global_lib_view_login_wechat_text", "clickWeChatLoginButton", "clickWeChatBindButton"),
        TWITTER("twitter", "twitter", "global_lib_login_twitter_logo", "global_lib_view_login_twitter_text", "clickTwitterLoginButton", "clickTwitterBindButton"),
        MIGRATE("migrate", "migrate", "global_lib_login_migrate_logo", "global_lib_migrate_code_text", "clickMigrateCodeLoginButton", "clickSetMigrateCodeButton"),
        YANDEX("yandex", "yandex", "global_lib_login_yandex_logo", "global_lib_view_login_yandex_text", "clickYandexLoginButton", "clickYandexBindButton"),
        MAILRU("mailru", "mailru", "global_lib_login_mail_ru_logo", "global_lib_view_login_mail_ru_text", "clickMailruLoginButton", "clickMailruBindButton"),
        INFIPLAY("infiplay", "infiplay", "global_lib_login_infi_play_logo", "global_lib_view_login_infi_play_text", "clickInfiPlayLoginButton", "clickInfiPlayBindButton"),
        HW("huawei", "huawei", "global_lib_login_hw_logo", "global_lib_view_login_hw_text", "clickHuaweiLoginButton", "clickHuaweiBindButton"),
        SHARE_CODE("shareCode", "shareCode", "global_lib_login_share_code_logo", "global_lib_view_login_share_code_text", "clickShareCodeLoginButton", ""),
        HONOR("honor", "honor", "global_lib_login_honor_logo", "global_lib_view_login_honor_text", "clickHonorLoginButton", "clickHonorBindButton"),
        APJ("apj", "apj", "global_lib_login_apj", "global_lib_view_login_apj_text", "clickAPJLoginButton", "clickAPJBindButton"),
        CR("cr", "CR", "global_lib_login_cr", "global_lib_view_login_cr_text", "clickCRLoginButton", "clickCRBindButton");

        private String loginType;
        private String recordType;
        private String typeLogo;
        private String typeName;
        private String loginEvent;
        private String bindEvent;

        ThirdTypeInfo(String loginType, String recordType, String typeLogo, String typeName, String loginEvent, String bindEvent) {
            this.loginType = loginType;
            this.recordType = recordType;
            this.typeLogo = typeLogo;
            this.typeName = typeName;
            this.loginEvent = loginEvent;
            this.bindEvent = bindEvent;
        }
    }

    /**
     * Keys are server codes and are not contiguous: 6 and 20 to 23 have no entry, so lookups for
     * them return null.
     */
    private static SparseArray<ThirdTypeInfo> serverTypeInfos;

    static {
        serverTypeInfos = new SparseArray<>();

        // SparseArray.append falls back to a sorted insert when a key is smaller than the last
        // one, so the out-of-order appends below (11 before 9, 4 after 10) still leave the keys
        // sorted.
        serverTypeInfos.append(0, ThirdTypeInfo.GUEST);
        serverTypeInfos.append(1, ThirdTypeInfo.FACEBOOK);
        serverTypeInfos.append(2, ThirdTypeInfo.GOOGLE);
        serverTypeInfos.append(5, ThirdTypeInfo.GOOGLE_PLAY);
        serverTypeInfos.append(7, ThirdTypeInfo.PHONE);
        serverTypeInfos.append(8, ThirdTypeInfo.EMAIL);
        serverTypeInfos.append(11, ThirdTypeInfo.APPLE);
        serverTypeInfos.append(9, ThirdTypeInfo.VK);
        serverTypeInfos.append(10, ThirdTypeInfo.NAVER);
        serverTypeInfos.append(4, ThirdTypeInfo.LINE);
        serverTypeInfos.append(12, ThirdTypeInfo.WECHAT);
        serverTypeInfos.append(3, ThirdTypeInfo.TWITTER);
        serverTypeInfos.append(13, ThirdTypeInfo.MIGRATE);
        serverTypeInfos.append(14, ThirdTypeInfo.YANDEX);
        serverTypeInfos.append(15, ThirdTypeInfo.MAILRU);
        serverTypeInfos.append(16, ThirdTypeInfo.INFIPLAY);
        serverTypeInfos.append(17, ThirdTypeInfo.HW);
        serverTypeInfos.append(18, ThirdTypeInfo.SHARE_CODE);
        serverTypeInfos.append(19, ThirdTypeInfo.HONOR);
        serverTypeInfos.append(24, ThirdTypeInfo.APJ);
        serverTypeInfos.append(25, ThirdTypeInfo.CR);
    }

    /**
     * Example: 5 gives "gp", while 6 logs an error and gives "", so callers must treat "" as an
     * unknown code.
     */
    public static String getLoginType(int serverType) {
        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("-----------ConvertUtil----------serverToClient unknown serverType : " + serverType);
            return "";
        }
        return loginTypeInfo.loginType;
    }

    public static boolean isBindTypeSupported(int serverType) {
        // Codes 18, 13 and 0 are rejected before the lookup even though all three are in the map.
        // MIGRATE (13) is rejected although it has a bind event name. Every other known code is
        // supported.
        if (serverType == 18 || serverType == 13 || serverType == 0) {
            return false;
        }

        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("-----------ConvertUtil----------isBindTypeSupport do not support serverType : " + serverType);
            return false;
        }

        return true;
    }

    /**
     * clientType must be non-null, since equals is called on it.
     */
    public static int clientToServer(String clientType) {
        int serverType = -1;

        // A linear scan with no early exit, so if two entries shared a login key the one with the
        // highest code would win; today each login key is unique.
        for (int i = 0; i < serverTypeInfos.size(); i++) {
            ThirdTypeInfo loginTypeInfo = serverTypeInfos.valueAt(i);

            // The match is exact and case-sensitive: "wechat" gives 12, but the record key
            // "weChat" gives -1.
            if (clientType.equals(loginTypeInfo.loginType)) {
                serverType = serverTypeInfos.keyAt(i);
            }
        }

        if (serverType == -1) {
            Logger2.e("-----------ConvertUtil----------clientToServer unknown serverType : " + clientType);
        }

        return serverType;
    }

    /**
     * Returns the same value as getLoginType except for 12 ("weChat") and 25 ("CR").
     */
    public static String getRecordType(int serverType) {
        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("-----------ConvertUtil----------serverToRecord unknown serverType : " + serverType);
            return "";
        }
        return loginTypeInfo.recordType;
    }

    /**
     * Returns a drawable resource name, not a resource id or image.
     */
    public static String getTypeLogo(int serverType) {
        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("server2ClientImgName unknown serverType : " + serverType);
            return "";
        }
        return loginTypeInfo.typeLogo;
    }

    /**
     * Returns a string resource name, not the resolved text.
     */
    public static String getTypeName(int serverType) {
        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("server2ClientTextName unknown serverType : " + serverType);
            return "";
        }
        return loginTypeInfo.typeName;
    }

    public static String getLoginEventName(int serverType) {
        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("-----------ConvertUtil----------server2ClickLoginEventName unknown serverType : " + serverType);
            return "";
        }
        return loginTypeInfo.loginEvent;
    }

    /**
     * GUEST (0) and SHARE_CODE (18) have empty bind events, so "" here does not always mean the
     * code was unknown.
     */
    public static String getBindEventName(int serverType) {
        ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(serverType, null);
        if (loginTypeInfo == null) {
            Logger2.e("-----------ConvertUtil----------server2ClickBindEventName unknown type : " + serverType);
            return "";
        }
        return loginTypeInfo.bindEvent;
    }

    /**
     * 根据分享平台序号返回对应分享类型下的字符串
     */
    public static String getSharePlatformType(int sharePlatform) {
        String str;
        // Share-platform numbers are a separate numbering from login codes. 1, 3, 4, 9 and 12 give
        // the same strings as the login or record keys, but 16 to 19 name different platforms here
        // (18 is "telegram", not the share-code login).
        switch (sharePlatform) {
            case 1:
                str = "fb";
                break;

            case 12:
                str = "weChat";
                break;
            case 4:
                str = "line";
                break;
            case 3:
                str = "twitter";
                break;
            case 9:
                str = "vk";
                break;
            case 17:
                str = "tiktok";
                break;
            case 18:
                str = "telegram";
                break;
            case 19:
                str = "discord";
                break;
            case 16:
                str = "ins";
                break;

            default:
                Logger2.e("sharePlatform2ShareTypeStr unknown sharePlatform : " + sharePlatform);
                str = "";
                break;
        }

        return str;
    }

    public static String getSharePlatformHint(Context context, int sharePlatform) {
        // Hint strings are read through a context that LanguageUtil builds from the app locale,
        // not straight from the caller's context.
        Context localeContext = LanguageUtil.createLocalizedContext(context, LanguageUtil.getAppLocale(context));
        String str;
        switch (sharePlatform) {
            case 1:
                str = ResourceUtil.getString(localeContext, "global_share_no_fb_hint");
                break;
            case 12:
                str = ResourceUtil.getString(localeContext, "global_share_no_wx_hint");
                break;
            case 4:
                str = ResourceUtil.getString(localeContext, "global_share_no_line_hint");
                break;
            case 3:
                str = ResourceUtil.getString(localeContext, "global_share_no_tw_hint");
                break;
            case 9:
                str = ResourceUtil.getString(localeContext, "global_share_no_vk_hint");
                break;
            case 17:
                str = ResourceUtil.getString(localeContext, "global_share_no_tiktok_hint");
                break;
            case 18:
                str = ResourceUtil.getString(localeContext, "global_share_no_telegram_hint");
                break;
            case 19:
                str = ResourceUtil.getString(localeContext, "global_share_no_discord_hint");
                break;
            case 16:
                str = ResourceUtil.getString(localeContext, "global_share_no_ins_hint");
                break;
            // Unknown platforms log an error and return "" instead of a hint.
            default:
                Logger2.e("sharePlatform2UninstallStr unknown sharePlatform : " + sharePlatform);
                str = "";
                break;
        }

        return str;
    }

    /**
     * 获取微信未安装提示文本
     */
    public static String getWeChatUninstallHint(Context context, int sharePlatform) {
        Context localeContext = LanguageUtil.createLocalizedContext(context, LanguageUtil.getAppLocale(context));
        String str = "";
        // Only platform 12 yields text (the same key as case 12 in getSharePlatformHint); any
        // other value returns "" without logging.
        switch (sharePlatform) {
            case 12:
                str = ResourceUtil.getString(localeContext, "global_share_no_wx_hint");
                break;

            default:
                break;
        }

        return str;
    }

    public static List<Integer> filterLoginTypes(List<Integer> cacheLoginTypes) {
        // Null or empty input gives a new empty list. Otherwise input order and duplicates are
        // kept, and only unknown or filtered codes are dropped.
        if (cacheLoginTypes == null || cacheLoginTypes.isEmpty()) {
            return new ArrayList<>(0);
        }

        // 过滤掉当前暂不支持的登录方式
        List<Integer> selectLoginType = new ArrayList<>(cacheLoginTypes.size());
        for (Integer loginType : cacheLoginTypes) {
            // Auto-unboxing of loginType means a null element throws a NullPointerException.
            ThirdTypeInfo loginTypeInfo = serverTypeInfos.get(loginType);
            if (loginTypeInfo != null) {
                // 6.0 以下且没有 gms 时忽略 google / google play 登录
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (loginType == 2 || loginType == 5) && !ConsentUtil.isGmsAvailable(BaseInitializer.getAppContext())) {
                    Logger2.info("SDK_INT = " + Build.VERSION.SDK_INT + " and no gms, ignore gp");
                    continue;
                }
                selectLoginType.add(loginType);
            } else {
                Logger2.d("processLoginTypeData current not support third login type : " + loginType);
            }
        }

        return selectLoginType;
    }

    public static List<UserInfo.ThirdUser> convertThirdUsers(List<LoginBean.ThirdUser> userList) {
        // Unlike filterLoginTypes, empty or null input returns null rather than an empty list.
        if (userList == null || userList.isEmpty()) {
            return null;
        }

        List<UserInfo.ThirdUser> thirdUsers = new ArrayList<>();
        for (LoginBean.ThirdUser thirdItem : userList) {
            UserInfo.ThirdUser thirdUser = new UserInfo.ThirdUser();
            thirdUser.setAvatar(thirdItem.getAvatar());
            thirdUser.setThirdId(thirdItem.getThirdId());
            thirdUser.setUid(thirdItem.getUid());
            // The third type is stringified with String.valueOf, so it keeps the server value
            // instead of being mapped through getLoginType.
            thirdUser.setThirdType(String.valueOf(thirdItem.getThirdType()));
            thirdUser.setUsername(thirdItem.getUsername());
            thirdUser.setThirdEmail(thirdItem.getThirdEmail());
            thirdUsers.add(thirdUser);
        }

        return thirdUsers;
    }

    public static HashMap<String, String> ipLocationToMap(IpLocationResult localeBean) {
        // A null bean gives an empty map. Fields that are null or "" are left out, so a missing
        // key means no data for that field; at most five keys are ever added.
        HashMap<String, String> map = new HashMap<>(8);

        if (localeBean != null) {
            if (!TextUtils.isEmpty(localeBean.getCountryAbbr())) {
                map.put("countryAbbr", localeBean.getCountryAbbr());
            }
            if (!TextUtils.isEmpty(localeBean.getCountry())) {
                map.put("country", localeBean.getCountry());
            }
            if (!TextUtils.isEmpty(localeBean.getProvince())) {
                map.put("province", localeBean.getProvince());
            }
            if (!TextUtils.isEmpty(localeBean.getCity())) {
                map.put("city", localeBean.getCity());
            }
            if (!TextUtils.isEmpty(localeBean.getIp())) {
                map.put("ip", localeBean.getIp());
            }
        }
        return map;
    }

    /**
     * resultBean must be non-null. Ten fields are copied one-to-one, with the token stored as the
     * auth token and the name as the username.
     */
    public static ThirdInfo toThirdInfo(ThirdLoginResult resultBean) {
        ThirdInfo info = new ThirdInfo();
        info.setThirdId(resultBean.getThirdId());
        info.setThirdAuthToken(resultBean.getThirdToken());
        info.setThirdUsername(resultBean.getThirdName());
        info.setThirdEmail(resultBean.getThirdEmail());
        info.setThirdAvatar(resultBean.getThirdAvatar());
        info.setGoogleId(resultBean.getGoogleId());
        info.setAppleIdToken(resultBean.getAppleIdToken());
        info.setTwitterSecret(resultBean.getTwitterSecret());
        info.setLineIdToken(resultBean.getLineIdToken());
        info.setThirdCode(resultBean.getThirdCode());
        return info;
    }

    /**
     * 根据支付渠道返回对应编码，默认 1
     */
    public static long getLoginTypeCode() {
        // The checks run in order and the first match wins: 14 beats 19 if both pay checks hold.
        // After them, pay type 0 gives 1, pay type 1 gives 11, and any other value falls back to
        // 1.
        if (Constant.isHuaweiPay(BaseInitializer.getAppContext())) {
            return 14L;

        } else if (Constant.isPayType4(BaseInitializer.getAppContext())) {
            return 19L;

        } else if (Constant.getPayType(BaseInitializer.getAppContext()) == 0) {
            return 1L;

        } else if (Constant.getPayType(BaseInitializer.getAppContext()) == 1) {
            return 11L;
        } else {
            // default
            return 1L;
        }
    }

    /**
     * A null list throws; an empty list gives "[]".
     */
    public static String accountsToJson(List<AccountInfo> accountInfoList) {
        JSONArray array = new JSONArray();
        for (AccountInfo accountInfo : accountInfoList) {
            JSONObject joAccount = new JSONObject();
            // Android's JSONObject.put drops the key when the value is null, so an account with no
            // token yields an object without "token".
            try {
                joAccount.put("userId", accountInfo.getUid());
                joAccount.put("token", accountInfo.getToken());
                joAccount.put("loginType", accountInfo.getType());
            } catch (JSONException e) {
                // The partly filled object is still appended below, so the array always has one
                // entry per account.
                Logger2.e("convertAccountList error=" + e.toString());
            }
            array.put(joAccount);
        }

        return array.toString();
    }

    public static String getProviderName(String type) {
        // Only "1", "2" and "3" map to provider names. Because the literal is the receiver of
        // equals, a null type safely yields "unknown".
        String providerName = "unknown";
        if ("1".equals(type)) {
            providerName = "Google";
        } else if ("2".equals(type)) {
            providerName = "Microsoft";
        } else if ("3".equals(type)) {
            providerName = "Tencent";
        }
        return providerName;
    }

}
