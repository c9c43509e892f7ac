/*
 * Checks at runtime how the host app has set up the SDK, and guards SDK calls made too early or
 * with bad arguments. It covers the manifest theme, the Facebook content provider authority,
 * config string resources, manifest meta-data, Xsolla settings and deep links. Each check logs its
 * outcome and returns a boolean or nothing, and every dialog these checks raise is shown only when
 * LogUtil.isDebug() is true. Dialogs are built by showAlert (AppCompat) or showAlertDialog
 * (framework) and handed to AlertDialogUtil. Session-dependent checks read the SessionCache
 * singleton, and checkSdkConfig also stores a retry callback there before it launches an error
 * screen.
 */
package com.wellevia.global.core.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.facebook.FacebookContentProvider;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DeviceUtil;
import com.wellevia.global.base.utils.FacebookUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.ServiceSupportUtil;
import com.wellevia.global.core.account.UiPlatform;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.deeplink.DeepLinkHelper;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentGetConfigError;

import java.util.Arrays;

/**
 * SDK 配置参数检查
 */
public class ConfigChecker {

    /**
     * 是否开启严格模式检查
     */
    public static boolean strictMode;

    public static boolean checkAppTheme(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        // The SDK theme is resolved by name to a style id. Both the application's manifest theme
        // and the calling activity's manifest theme must equal that id exactly, so a child style
        // with another name fails.
        int theme = ResourceUtil.getStyleId(activity, "GlobalSDKTheme.AppCompat.Game");
        boolean isAppCompat = true;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
            ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (applicationInfo.theme != theme || activityInfo.theme != theme) {
                isAppCompat = false;
            }
        } catch (Exception e) {
            // If either PackageManager lookup throws, isAppCompat keeps its initial true and the
            // check passes.
            e.printStackTrace();
        }

        LogUtil.i("checkTheme isAppCompat=" + isAppCompat);

        // This uses the framework dialog. Unlike the AppCompat one, it does not need an
        // AppCompat-themed context, which is exactly what has just failed.
        if (!isAppCompat && ConfigChecker.strictMode && LogUtil.isDebug()) {
            showAlertDialog(activity, "Manifest中application/游戏主activity标签的theme属性没有使用:\nandroid:theme=\"@style/GlobalSDKTheme.AppCompat.Game\"");
        }
        // Worked cases: a mismatch with strictMode false returns true, a mismatch with strictMode
        // true returns false, and a match returns true either way.
        return isAppCompat || !ConfigChecker.strictMode;
    }

    /**
     * Writes device info and GMS/HMS availability to the log in debug builds only. It returns
     * nothing and changes no state.
     */
    public static void logSupportedServices(Context context) {
        if (LogUtil.isDebug()) {
            DeviceUtil.printDeviceInfo(context);
            LogUtil.i("isSupportGms=" + ServiceSupportUtil.isSupportGms(context) + " isSupportHms=" + ServiceSupportUtil.isSupportHms(context));
        }
    }

    public static boolean checkFacebookProvider(Context context) {
        // When Facebook is disabled, the provider check is skipped and reported as passing.
        if (!FacebookUtil.isFacebookEnabled()) {
            return true;
        }
        boolean status = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            ComponentName component = new ComponentName(context, FacebookContentProvider.class);
            // getProviderInfo throws if the provider is not declared in the manifest. The catch
            // then leaves status at its initial true.
            ProviderInfo providerInfo = packageManager.getProviderInfo(component, 0);
            // facebook_app_id is looked up by name as a string resource. An id of 0 means it is
            // absent, so facebookId stays empty and status becomes false.
            int idInt = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
            String facebookId = "";
            if (idInt != 0) {
                facebookId = context.getResources().getString(idInt);
            }
            if (!TextUtils.isEmpty(facebookId)) {
                // The authority must contain the app id as a substring. For example, an authority
                // ending in "FacebookContentProvider123456" passes with id "123456".
                status = providerInfo.authority.contains(facebookId);
            } else {
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!status && LogUtil.isDebug()) {
            showAlert(context, "Manifest中FacebookContentProvider的authorities属性配置错误");
        }
        return status;
    }

    /**
     * 若启用xsolla 检查配置
     */
    public static boolean checkXsollaConfig(Activity activity) {
        boolean status = true;
        // Only apps configured for Xsolla payment are checked. All others return true without
        // reading any meta-data.
        if (Constant.isXsollaPay(activity)) {
            try {
                String projectId = MetaDataReader.getValue(activity, "xs_project_id");
                // parseInt throws NumberFormatException for a missing or non-numeric project id,
                // which sends control to the catch. The values read here are discarded, so only an
                // exception from these reads affects the result.
                Integer.parseInt(projectId);
                MetaDataReader.getString(activity, "xs_host", false);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("xsolla配置错误，请相关配置xs_project_id,xs_host");
                status = false;
                if (LogUtil.isDebug()) {
                    showAlert(activity, "配置文件globalsdk_config.xml中 xsolla相关配置错误，请联系sdk产品。");
                }
            }
        }

        return status;
    }

    public static boolean checkConfigKeys(Activity activity) {
        String[] keys = {
                "appId",
                "game_key",
                "facebook_app_id",
                "fb_login_protocol_scheme",
                "af_dev_key",
        };

        // Keys are checked in array order. The first one whose lookup throws ends the method with
        // false, so one call shows at most one alert even when several keys are missing.
        for (String key : keys) {
            try {
                ResourceUtil.getString(activity, key);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("globalsdk_config.xml未配置" + key);
                if (LogUtil.isDebug()) {
                    showAlert(activity, "配置文件globalsdk_config.xml中" + key + "未配置，请联系sdk产品。");
                }
                return false;
            }
        }

        return true;
    }

    public static boolean checkChannelId(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value is cast to Integer and unboxed. A missing bundle or key throws
            // NullPointerException and a non-integer value throws ClassCastException, and both are
            // reported as false.
            int channelId = (Integer)appInfo.metaData.get("GLB_WP_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("AndroidManifest.xml中meta-data 未配置或配置错误" + "GLB_WP_CHANNEL_ID");
            if (LogUtil.isDebug()) {
                showAlert(activity, "AndroidManifest.xml中meta data：" + "GLB_WP_CHANNEL_ID" + "未配置或配置错误，请联系sdk产品。");
            }
            return false;
        }
        return true;
    }

    public static boolean checkGoogleAppId(Activity activity) {
        try {
            // Only whether the google_app_id resource resolves matters; its value is discarded.
            ResourceUtil.getString(activity, "google_app_id");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("google-services.json配置错误，请联系sdk产品");
            if (LogUtil.isDebug()) {
                showAlert(activity, "google-services.json配置错误，请联系sdk产品");
            }
            return false;
        }

        return true;
    }

    public static boolean checkFacebookAppId(Activity activity, String facebookAppId) {
        // The value read from meta-data must equal the argument exactly, with no trimming or case
        // folding.
        String val = MetaDataReader.getString(activity, "facebook_app_id", false);
        if (val.equals(facebookAppId)) {
            return true;
        } else {
            if (LogUtil.isDebug()) {
                showAlert(activity, "配置文件globalsdk_config_config.xml中facebook_app_id配置错误，请联系sdk产品");
            }
            return false;
        }
    }

    public static boolean checkAfDevKey(Activity activity, String afDevKey) {
        // Same exact comparison as checkFacebookAppId, but the value is read through
        // MetaDataReader.getValue.
        String val = MetaDataReader.getValue(activity, "af_dev_key");
        if (val.equals(afDevKey)) {
            return true;
        } else {
            if (LogUtil.isDebug()) {
                showAlert(activity, "配置文件globalsdk_config_config.xml中af_dev_key配置错误，请联系sdk产品");
            }
            return false;
        }
    }

    public static void checkDeepLink(Activity activity) {
        // Only runs in debug builds and returns nothing, so callers cannot branch on it.
        if (LogUtil.isDebug() && !DeepLinkHelper.isConfigured(activity)) {
            showAlertDialog(activity, "deepLink未配置或配置错误");
        }
    }

    /**
     * Passes "" as the single varargs element, so the log line shows "params=[]" because
     * Arrays.toString of [""] is "[]".
     */
    public static boolean checkInitCalled(Context context, String fun) {
        return checkInitCalled(context, fun, "");
    }

    public static boolean checkInitCalled(Context context, String fun, Object... data) {
        // Readiness is taken from SessionCache's isAutoLogin flag. Release builds return it
        // immediately, with no logging or dialog.
        boolean status = SessionCache.getInstance().isAutoLogin();
        if (!LogUtil.isDebug()) {
            return status;
        }
        if (!status) {
            // If building or showing the dialog throws, the exception is logged here instead of
            // reaching the caller. Execution then continues to the error log below.
            try {
                showAlert(context, "\"" + fun + "\"必须在初始化完成后调用");
            } catch (Exception e) {
                LogUtil.e("----Function Call before init crash: " + fun + " params=" + Arrays.toString(data));
            }

            LogUtil.e("----Function Call before init: " + fun + " params=" + Arrays.toString(data));
        } else {
            LogUtil.i("----Function Call: " + fun + " params=" + Arrays.toString(data));
        }
        return status;
    }

    public static boolean checkSdkConfig(Context context) {
        // Status comes from SessionCache's isTokenExpired. On false, an error screen is launched,
        // while a true result only returns.
        boolean status = SessionCache.getInstance().isTokenExpired();
        if (!status) {
            LogUtil.i("----checkSDKConfig is false");
            // A retry callback is installed only when none is stored, so an existing callback is
            // kept. The new one reopens login with the context captured from this call.
            if (SessionCache.getInstance().getReTryCallback() == null) {
                LogUtil.i("----checkSDKConfig new retry callback");
                SessionCache.getInstance().setReTryCallback(new FragmentGetConfigError.ReTryCallback() {
                    @Override
                    public void onRetry() {
                        UiPlatform.openLogin(context);
                    }
                });
            }

            Intent intent = ActivityTransparent.getIntent(context, FragmentGetConfigError.class);
            // Per Android flag semantics, SINGLE_TOP avoids stacking a second instance when the
            // transparent activity is already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

        return status;
    }

    public static boolean checkEventUrl(Context context, String fun, String url) {
        // All three event URL checks delegate to isHttpUrl and differ only in their method name.
        boolean status = isHttpUrl(url);
        if (!status && LogUtil.isDebug()) {
            showAlert(context, "\"" + fun + "\"事件url不正确");
        }
        return status;
    }

    public static boolean checkEventUrlV2(Context context, String fun, String url) {
        boolean status = isHttpUrl(url);
        if (!status && LogUtil.isDebug()) {
            showAlert(context, "\"" + fun + "\"事件url不正确");
        }
        return status;
    }

    public static boolean checkEventUrlV3(Context context, String fun, String url) {
        boolean status = isHttpUrl(url);
        if (!status && LogUtil.isDebug()) {
            showAlert(context, "\"" + fun + "\"事件url不正确");
        }
        return status;
    }

    public static boolean checkUnbindSupported(Context context) {
        // Unbinding is allowed only when SessionCache reports guest binding enabled. The error log
        // and alert both appear only in debug builds.
        boolean status = SessionCache.getInstance().isGuestBindEnabled();
        if (!status && LogUtil.isDebug()) {
            LogUtil.e("本地或服务端配置不支持解绑功能");
            showAlert(context, "本地或服务端配置不支持解绑功能");
        }
        return status;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.trim().startsWith("http") || url.trim().startsWith("https");
    }

    public static boolean checkGameResReqEvent(Context context, String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        boolean misuse;
        // The switch is case-sensitive and returns true (misuse) for the three reserved names,
        // which belong to trackGameResReqEvent. Any other name returns false.
        switch (event) {
            case "gameResReqBegin":
            case "gameResReqSuccess":
            case "gameResReqError":
                misuse = true;
                break;
            default:
                misuse = false;
                break;
        }
        if (misuse && LogUtil.isDebug()) {
            showTrackingMisuseError(context, event, "trackGameResReqEvent");
        }
        return misuse;
    }


    /**
     * Returns true for the three reserved asset-update names, which belong to
     * trackGameUpdateAssetEvent. Empty input returns false.
     */
    public static boolean checkGameUpdateAssetEvent(Context context, String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        boolean misuse;
        switch (event) {
            case "gameUpdateAssetBegin":
            case "gameUpdateAssetSuccess":
            case "gameUpdateAssetError":
                misuse = true;
                break;
            default:
                misuse = false;
                break;
        }
        if (misuse && LogUtil.isDebug()) {
            showTrackingMisuseError(context, event, "trackGameUpdateAssetEvent");
        }
        return misuse;
    }

    /**
     * Returns true for the three reserved decompression names, which belong to
     * trackGameResDecEvent.
     */
    public static boolean checkGameResDecEvent(Context context, String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        boolean misuse;
        switch (event) {
            case "gameResDecSuccess":
            case "gameResDecBegin":
            case "gameResDecError":
                misuse = true;
                break;
            default:
                misuse = false;
                break;
        }
        if (misuse && LogUtil.isDebug()) {
            showTrackingMisuseError(context, event, "trackGameResDecEvent");
        }
        return misuse;
    }

    /**
     * Returns true for the three reserved server-list names, which belong to
     * trackGameGetServerListEvent.
     */
    public static boolean checkGameGetServerListEvent(Context context, String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        boolean misuse;
        switch (event) {
            case "gameGetServerListBegin":
            case "gameGetServerListSuccess":
            case "gameGetServerListError":
                misuse = true;
                break;
            default:
                misuse = false;
                break;
        }
        if (misuse && LogUtil.isDebug()) {
            showTrackingMisuseError(context, event, "trackGameGetServerListEvent");
        }
        return misuse;
    }

    public static boolean checkCustomerServiceType(Context context, int inputCsType) {
        // Delegates with showAlert set to true.
        return ConfigChecker.checkCustomerServiceType(context, inputCsType, true);
    }

    public static boolean checkCustomerServiceType(Context context, int inputCsType, boolean showAlert) {
        // The input must equal the configured customer service type. A mismatch is always logged,
        // but the dialog appears only in debug builds when showAlert is true.
        boolean result = inputCsType == Constant.getCustomerServiceType();
        if (!result) {
            LogUtil.e("CustomerService call not match cstype config = " + Constant.getCustomerServiceType());
            if (LogUtil.isDebug() && showAlert) {
                showAlertDialog(context, "配置错误，请联系产品检查配置文件");
            }
        }
        return result;
    }

    private static void showTrackingMisuseError(Context context, String event, String correctMethod) {
        // The message names the offending event and the dedicated tracking method to use instead.
        showAlert(context, "\"" + event + "\"请调用专用打点方法" + correctMethod);
    }

    public static void showAlert(Context context, String msg) {
        // Builds an AppCompat dialog that cannot be cancelled. The OK button has a null listener,
        // so it only dismisses the dialog, and display is left to AlertDialogUtil.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(context, "global_lib_alert_ok"), null)
                .create();

        AlertDialogUtil.showAlertDialog(dialog);
    }

    private static void showAlertDialog(Context context, String msg) {
        // Same dialog built on the framework class, used by the theme, deep-link and
        // customer-service checks.
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(context, "global_lib_alert_ok"), null)
                .create();

        AlertDialogUtil.showAlertDialog(dialog);
    }

    public static void logFunctionCall(String fun, Object... data) {
        // Logs the call in debug builds only, with its arguments formatted by Arrays.toString.
        if (LogUtil.isDebug()) {
            LogUtil.i("----Function Call: " + fun + " args:" + Arrays.toString(data));
        }
    }

}
