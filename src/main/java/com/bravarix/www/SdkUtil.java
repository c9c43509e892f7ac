package com.bravarix.www;

import static com.unity3d.player.UnityPlayer.UnitySendMessage;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetDeviceTokenCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetProductsCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IInitCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILoginCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILogoutCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IOpenAIHelpCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IOpenUserCenterCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPayCallback;
import com.wellevia.global.core.bean.DeviceToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bridges Unity calls to the global SDK. Every SDK call except the two ID getters is posted with
 * runOnUiThread, so the method returns before the SDK acts if called off the UI thread, and runs
 * at once if already on it. Results return to Unity through UnitySendMessage on
 * Constants.UNITY_OBJECT_RECEIVER as key=value pairs joined by '&'.
 */
public class SdkUtil {

    /**
     * The login and logout callbacks are registered only here, so results of Login,
     * LoginGuestDefault and Logout reach Unity only after Init has run.
     */
    public static void Init() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
           
            public void run() {
                GlobalSDKUIPlatform.getInstance().initSdk(UnityPlayer.currentActivity, new IInitCallback() {
                    @Override
                    public void finish() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnInitSuccess", "");
                    }
                }, new ILoginCallback() {
                    @Override
                    public void onLoginSuccess(String uid, String token, String channelId) {
                        // Payload is "uid=U&token=T"; channelId is not forwarded.
                        StringBuffer jsonStr = new StringBuffer();
                        jsonStr.append("uid=").append(uid).append("&");
                        jsonStr.append("token=").append(token);
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnLoginSuccess", jsonStr.toString());
                    }

                    @Override
                    public void onLoginFail(int i, String msg, String channelId) {
                        // Payload is "code=N&message=M" with the SDK code as a decimal integer.
                        StringBuffer jsonStr = new StringBuffer();
                        jsonStr.append("code=").append(i).append("&");
                        jsonStr.append("message=").append(msg);
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnLoginFail", jsonStr.toString());
                    }

                    @Override
                    public void onLoginCancel() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnLoginCancel", "");
                    }

                    @Override
                    public void onDisagreePrivacy() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnDisagreePrivacy", "");
                    }
                }, new ILogoutCallback() {
                    @Override
                    public void onLogoutSuccess(String uid) {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnLogoutSuccess", "");
                    }

                    @Override
                    public void onLogoutFail(int errorCode, String errorMas) {
                        StringBuffer jsonStr = new StringBuffer();
                        jsonStr.append("code=").append(errorCode).append("&");
                        jsonStr.append("message=").append(errorMas);
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnLogoutFail", jsonStr.toString());
                    }
                });
            }
        });
    }

    public static void Login() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
           
            public void run() {
                GlobalSDKUIPlatform.getInstance().loginBySdkView(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Asks the SDK for device tokens first and then picks guest login or the login view. The
     * outcome arrives through the login callbacks set in Init.
     */
    public static void LoginGuestDefault() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
           
            public void run() {
                // On fail the login view is shown. The privacy callback sends nothing to Unity, so on
                // that path Unity hears nothing back from this call.
                GlobalSDKGamePlatform.getInstance().getDeviceTokens(UnityPlayer.currentActivity, new IGetDeviceTokenCallback() {
                    @Override
                    public void onGetFail() {
                        GlobalSDKUIPlatform.getInstance().loginBySdkView(UnityPlayer.currentActivity);



                    }

                    @Override
                    public void onGetSuccess(List<DeviceToken> list) {

                        // No stored account on this device: log in as guest, otherwise show the login view
                        if (list.size() == 0) {
                            GlobalSDKGamePlatform.getInstance().guestLoginByGame(UnityPlayer.currentActivity);
                        } else {
                            GlobalSDKUIPlatform.getInstance().loginBySdkView(UnityPlayer.currentActivity);
                        }

                    }

                    @Override
                    public void onDisagreePrivacy() {

                    }
                });
            }
        });
    }

    public static void Logout() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().logout(UnityPlayer.currentActivity);
            }
        });
    }

    /**
     * Unity receives OnOpenAiHelp with "code=1" when the view opens and "code=0" when it fails.
     */
    public static void OpenAiHelp(final String roleId, final String roleName, final String zoneId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().openAIHelpElva(UnityPlayer.currentActivity, roleId, roleName, zoneId, new IOpenAIHelpCallback() {
                    @Override
                    public void onOpenSuccess() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnOpenAiHelp", "code=1");
                    }

                    @Override
                    public void onOpenFail() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnOpenAiHelp", "code=0");
                    }
                });
            }
        });
    }

    /**
     * type must not be null, since a switch on a null String throws NullPointerException inside
     * the posted Runnable.
     */
    public static void SetLanguage(final String type) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any tag other than the four cases, including a different case such as "EN",
                // falls back to English.
                Locale locale = Locale.ENGLISH;
                switch (type) {
                    case "zh-Hans":
                        locale = Locale.SIMPLIFIED_CHINESE;
                        break;
                    case "zh-Hant":
                        locale = Locale.TRADITIONAL_CHINESE;
                        break;
                    case "en":
                        locale = Locale.ENGLISH;
                        break;
                    case "ja":
                        locale = Locale.JAPANESE;
                        break;
                }
                GlobalSDKUIPlatform.getInstance().setLanguage(UnityPlayer.currentActivity, locale);
            }
        });
    }

    public static void OpenUserCenter() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(UnityPlayer.currentActivity, new IOpenUserCenterCallback() {
                    @Override
                    public void onOpenSuccess() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnOpenUserCenterSuccess", "");
                    }

                    @Override
                    public void onOpenFail() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnOpenUserCenterFail", "");
                    }
                });

            }
        });
    }

    /**
     * arr is a list of product ids joined by '&', such as "gold_1&gold_2".
     */
    public static void ReqProductList(final String arr) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.split drops trailing empty strings, so "a&b&" yields [a, b]. An empty arr
                // yields a single empty id.
                ArrayList<String> strList = new ArrayList<String>(Arrays.asList(arr.split("&")));

                GlobalSDKUIPlatform.getInstance().getProductList(UnityPlayer.currentActivity, strList, new IGetProductsCallback() {
                    @Override
                    public void onQuerySuccess(List<Product> list) {
                        // Products are separated by ';' and fields by '&', e.g.
                        // "ProductId=a&Price=$1.99;ProductId=b&Price=$4.99". An empty product list
                        // sends "".
                        StringBuilder jsonStr = new StringBuilder();
                        int listSize = list.size();
                        for (int i = 0; i < listSize; i++) {
                            Product product = list.get(i);
                            jsonStr.append("ProductId=").append(product.getProductId()).append("&");
                            jsonStr.append("Price=").append(product.getSymbolPrice());
                            // Leaves out the separator after the last product so that Unity can
                            // split on ';' without a trailing empty entry.
                            if (i < listSize - 1) {
                                jsonStr.append(";");
                            }
                        }
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnReqProductListSuccess", jsonStr.toString());
                    }

                    @Override
                    public void onQueryFail() {
                        UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnReqProductListFail", "");
                    }
                });
            }
        });
    }

    /**
     * All six values go to gameAddCash in the same order as declared. Unity learns the result only
     * through OnPayCancel, OnPaySuccess or OnPayFail.
     */
    public static void StartPay(final String productId,
                                final String gameOrderId,
                                final String gameRoleId,
                                final String gameZoneId,
                                final String gamePaySuccessUrl,
                                final String gameExtraInfo) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().gameAddCash(UnityPlayer.currentActivity,
                        productId,
                        gameOrderId,
                        gameRoleId,
                        gameZoneId,
                        gamePaySuccessUrl,
                        gameExtraInfo,
                        new IPayCallback() {
                            @Override
                            public void onPayCancel() {
                                UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnPayCancel", "");
                            }

                            @Override
                            public void onPaySuccess() {
                                UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnPaySuccess", "");
                            }

                            @Override
                            public void onPayFail(int i, String s) {
                                // The SDK's failure code and message are not passed on, so Unity
                                // receives an empty payload.
                                UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER, "OnPayFail", "");
                            }
                        });
            }
        });
    }

    /**
     * eventValues uses the form "k1=v1&k2=v2". The resulting map holds its values as Object for
     * trackEventAD.
     */
    public static void TrackEventAdPlatform(final String evenName, final String eventValues) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] evenValueArr = eventValues.split("&");

                HashMap<String, Object> map = new HashMap<String, Object>();
                String[] dataTemp;
                for (int i = 0; i < evenValueArr.length; i++) {
                    // The pair is split on every '=', so "k=a=b" keeps only "a". "=v" stores the
                    // empty key, and "k=" or a piece with no '=' is skipped. If a key repeats, the
                    // later value replaces the earlier one.
                    dataTemp = evenValueArr[i].split("=");
                    if (dataTemp.length >= 2) {
                        map.put(dataTemp[0], dataTemp[1]);
                    }
                }
                GlobalSDKUIPlatform.getInstance().trackEventAD(UnityPlayer.currentActivity, evenName, map);
            }
        });
    }

    /**
     * Parses eventValues the same way as TrackEventAdPlatform, but builds a Map<String, String>
     * for sdkTrackEvent.
     */
    public static void TrackEventTortatixPlatform(final String evenName, final String eventValues) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] evenValueArr = eventValues.split("&");

                Map<String, String> map = new HashMap<>();

                String[] dataTemp;
                for (int i = 0; i < evenValueArr.length; i++) {
                    dataTemp = evenValueArr[i].split("=");
                    if (dataTemp.length >= 2) {
                        map.put(dataTemp[0], dataTemp[1]);
                    }
                }

                GlobalSDKUIPlatform.getInstance().sdkTrackEvent(UnityPlayer.currentActivity, evenName, map);
            }
        });
    }

    public static void TortatixGameResReqEvent(final String evenName, final String url, final String errMsg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("currentActivity", "trackGameResReqEvent: " + evenName + " url: " + url);
                GlobalSDKUIPlatform.getInstance().trackGameResReqEvent(UnityPlayer.currentActivity, evenName, url, errMsg);
            }
        });
    }

    public static void TortatixGameUpdateAssetEvent(final String version, final String url, final String errMsg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("currentActivity", "TortatixGameUpdateAssetEvent: " + version + " url: " + url);
                GlobalSDKUIPlatform.getInstance().trackGameUpdateAssetEvent(UnityPlayer.currentActivity, version, url, errMsg);
            }
        });
    }

    public static void TortatixGameResDecEvent(final String url, final String errMsg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().trackGameResDecEvent(UnityPlayer.currentActivity, url, errMsg);
            }
        });
    }

    public static void TortatixGameGetServerListEvent(final String url, final String serverid, final String errMsg) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("currentActivity", "TortatixGameGetServerListEvent: " + url + " url: " + serverid);
                GlobalSDKUIPlatform.getInstance().trackGameGetServerListEvent(UnityPlayer.currentActivity, url, serverid, errMsg);
            }
        });
    }

    // The SDK role events take the vip level before the role level
    public static void TrackEventRoleCreate(final String roleId, final String serverId, final String level, final String vip, final String ip, final String port) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().trackEventRoleCreate(UnityPlayer.currentActivity, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    /**
     * Like TrackEventRoleCreate and the role methods below it, this passes vip before level to the
     * SDK.
     */
    public static void TrackEventRoleLogin(final String roleId, final String serverId, final String level, final String vip, final String ip, final String port) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().trackEventRoleLogin(UnityPlayer.currentActivity, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    public static void TrackEventRoleLoginError(final String roleId, final String serverId, final String level, final String vip, final String ip, final String port) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().trackEventRoleLoginError(UnityPlayer.currentActivity, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    public static void TrackEventRoleUpdate(final String roleId, final String serverId, final String level, final String vip) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().trackEventRoleUpdate(UnityPlayer.currentActivity, roleId, serverId, vip, level);
            }
        });
    }

    public static void TrackEventRoleLogout(final String roleId, final String serverId, final String level, final String vip) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().trackEventRoleLogout(UnityPlayer.currentActivity, roleId, serverId, vip, level);
            }
        });
    }

    public static void SetGameDomain(final String gameMainUrl, final String gameBackUpUrl) {
        Log.d("currentActivity", "SetGameDomain: ");
    }

    public static void SetGateWayDomain(final String gameMainUrl, final String gameBackUpUrl) {
        Log.d("currentActivity", "SetGateWayDomain: ");
    }

    public static void SetStatisticsDomain(final String gameMainUrl, final String gameBackUpUrl) {
        Log.d("currentActivity", "SetStatisticsDomain: ");
    }

    /**
     * Runs on the caller's thread and not through runOnUiThread. It queries the SDK on every call
     * and returns whatever the map holds under "udid". A value that is not a String throws
     * ClassCastException.
     */
    public static String GetUdid() {
        Map<?, ?> map = GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(UnityPlayer.currentActivity);

        return (String) map.get("udid");
    }

    /**
     * Same pattern as GetUdid, reading the "adid" key instead.
     */
    public static String GetAdid() {
        Map<?, ?> map = GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(UnityPlayer.currentActivity);

        return (String) map.get("adid");
    }

    public static void RegisterPush(final String roleId, final String zoneId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().registerSdkPush(UnityPlayer.currentActivity, roleId, zoneId);
            }
        });
    }

    public static void OpenWebViewInGame(final String url) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().openUrlByGame(UnityPlayer.currentActivity, url, true);
            }
        });
    }

    public static void StartdebugClient() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().startDebug();
            }
        });
    }

    public static void SetDebugClient(final boolean enabled) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalSDKUIPlatform.getInstance().setDebug(enabled);
            }
        });
    }
}
