/*
 * Maps a platform key to a ThirdLoginBase instance, or null when the key is unknown or the
 * platform cannot be built. createPlatform first probes for the platform's SDK class through
 * platformSdkNames, skipping the probe for keys that hasSdkDependency marks as SDK-free. It then
 * builds the platform class from platformClasses by reflection. Two keys take other paths: google
 * and gp without stored consent get AuthGoogleLoginPlatform, and apj instantiates its probed class
 * directly. Both maps are filled once in static blocks and only read afterwards.
 */
package com.wellevia.global.login.thirdparty;

import android.text.TextUtils;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.utils.ConsentUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.login.apple.AppleLoginPlatform;
import com.wellevia.global.login.cr.CrLoginPlatform;
import com.wellevia.global.login.honor.HonorLoginPlatform;
import com.wellevia.global.login.huawei.HwLoginPlatform;
import com.wellevia.global.login.infiplay.InfiPlayLoginPlatform;
import com.wellevia.global.login.facebook.FacebookLoginPlatform;
import com.wellevia.global.login.line.LineLoginPlatform;
import com.wellevia.global.login.mailru.MailRuLoginPlatform;
import com.wellevia.global.login.twitter.TwitterLoginPlatform;
import com.wellevia.global.login.wechat.WeiXinLoginPlatform;
import com.wellevia.global.login.yandex.YandexLoginPlatform;
import com.wellevia.global.login.naver.NaverLoginPlatform;
import com.wellevia.global.login.platform.AuthGoogleLoginPlatform;
import com.wellevia.global.login.platform.GoogleLoginPlatform;
import com.wellevia.global.login.platform.GooglePlayLoginPlatform;
import com.wellevia.global.login.vk.VkLoginPlatform;

import java.util.HashMap;

/**
 * desc   : 第三方登录工厂类
 */
public class ThirdLoginFactory {

    /**
     * Key to platform class; each class is created with newInstance, so it needs an accessible
     * no-argument constructor. apj has no entry here.
     */
    private static HashMap<String, Class> platformClasses = new HashMap<>();
    /**
     * Key to a class name that must load for the platform to be built. infiplay, cr, twitter,
     * mailru and apple have no entry and skip the check; for apj the named class is the platform
     * itself.
     */
    private static HashMap<String, String> platformSdkNames = new HashMap<>();

    static {
        platformClasses.put("google", GoogleLoginPlatform.class);  //google
        platformClasses.put("fb", FacebookLoginPlatform.class);//facebook
        platformClasses.put("gp", GooglePlayLoginPlatform.class);//google play
        platformClasses.put("vk", VkLoginPlatform.class);//vk
        platformClasses.put("naver", NaverLoginPlatform.class);//naver
        platformClasses.put("line", LineLoginPlatform.class);//line
        platformClasses.put("wechat", WeiXinLoginPlatform.class);//WeChat
        platformClasses.put("twitter", TwitterLoginPlatform.class);//Twitter
        platformClasses.put("yandex", YandexLoginPlatform.class);//yandex
        platformClasses.put("mailru", MailRuLoginPlatform.class);//mail.ru
        platformClasses.put("infiplay", InfiPlayLoginPlatform.class);//infiPlay
        platformClasses.put("huawei", HwLoginPlatform.class);
        platformClasses.put("honor", HonorLoginPlatform.class);
        platformClasses.put("apple", AppleLoginPlatform.class);
        platformClasses.put("cr", CrLoginPlatform.class);//crunchyroll
    }

    static {
        platformSdkNames.put("google", "com.google.android.gms.auth.api.signin.GoogleSignIn");  //google
        platformSdkNames.put("fb", "com.facebook.login.LoginManager");//facebook
        platformSdkNames.put("gp", "com.google.android.gms.games.Games");//google play
        platformSdkNames.put("vk", "com.vk.api.sdk.VK");//vk
        platformSdkNames.put("naver", "com.navercorp.nid.NaverIdLoginSDK");//naver
        platformSdkNames.put("line", "com.linecorp.linesdk.api.LineApiClient");//line
        platformSdkNames.put("wechat", "com.tencent.mm.opensdk.openapi.WXAPIFactory");//WeChat
        platformSdkNames.put("yandex", "com.yandex.authsdk.YandexAuthSdk");//yandex
        platformSdkNames.put("huawei", "com.huawei.hms.support.hwid.service.HuaweiIdAuthService");
        platformSdkNames.put("honor", "com.hihonor.cloudservice.support.account.service.HonorIDSignInService");
        platformSdkNames.put("apj", "com.wellevia.global.core.ui.apj.ApjLoginPlatform");
    }

    public static ThirdLoginBase createPlatform(String platform) {
        ThirdLoginBase thirdLoginBase = null;
        Class clz = null;
        try {
            // Unknown keys also take this path because hasSdkDependency defaults to true: the map
            // lookup yields null, Class.forName throws, and the generic catch returns null. For
            // example, vk loads com.vk.api.sdk.VK and returns null if that SDK is not on the
            // classpath.
            if (hasSdkDependency(platform)) {
                clz = Class.forName(platformSdkNames.get(platform));
            }
        } catch (ClassNotFoundException e) {
            Logger2.debug(platform + ": dependence is not exit:" + e.getMessage());
            return null;
        } catch (Exception e) {
            Logger2.debug(platform + ": sThirdClzMap is not contains" + e.toString());
            return null;
        }

        try {
            // Without stored consent, both Google keys use AuthGoogleLoginPlatform, but the SDK
            // probe above must still have passed.
            if (("google".equals(platform) || "gp".equals(platform))
                    && !ConsentUtil.isAgreed(BaseInitializer.getContext())) {
                Logger2.info(platform + "start login with gms");
                thirdLoginBase = new AuthGoogleLoginPlatform();
            }else if("apj".equals(platform)){
                thirdLoginBase = (ThirdLoginBase) clz.newInstance();
            } else {
                // Resolves the mapped class again by its name; any reflection failure is logged
                // and yields null instead of being thrown.
                clz = platformClasses.get(platform);
                Class clzzz = Class.forName(clz.getName());
                thirdLoginBase = (ThirdLoginBase) clzzz.newInstance();
            }
        } catch (Exception e) {
            Logger2.error(platform + ": Exception:" + e.getMessage());
        }
        return thirdLoginBase;
    }

    private static boolean hasSdkDependency(String platform) {
        // A null or empty key counts as needing an SDK, so its name lookup in createPlatform fails
        // and null is returned.
        if (TextUtils.isEmpty(platform)) {
            return true;
        }
        switch (platform) {
            case "infiplay":
            case "cr":
            case "twitter":
            case "mailru":
            case "apple":
                return false;
            default:
                return true;
        }
    }
}
