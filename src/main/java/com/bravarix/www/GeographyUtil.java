/*
 * Wraps one static AMap location client and sends each location result to Unity.
 * initAndroidLocation creates the client, with its options and the shared listener.
 * startAndroidLocation and stopAndroidLocation then act on that client. cleanAndroidLocation
 * destroys it and resets the static state so initAndroidLocation can run again. Each location
 * result is flattened by getLocationInfo into a key=value string and sent to a Unity object's
 * OnLocationCallBack method. isGpsEnable is independent of the client: it checks the GPS provider
 * and the runtime location permissions.
 */
package com.bravarix.www;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.unity3d.player.UnityPlayer;

public class GeographyUtil {
    /**
     * isGpsEnable returns true only if both coarse and fine location are granted.
     */
    protected static String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Non-null only between initAndroidLocation and cleanAndroidLocation; while either this or
     * locationOption is set, another init is refused.
     */
    private static AMapLocationClient locationClient = null;

    private static AMapLocationClientOption locationOption = null;

    /**
     * One listener instance is attached to every client that init creates; a null result is only
     * logged, so Unity gets no message for it.
     */
    private static AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                String resultStr = getLocationInfo(amapLocation);
                // The error code travels inside the string as Code=..., so a failed fix with a
                // non-zero code is still delivered to Unity.
                UnityPlayer.UnitySendMessage(Constants.UNITY_OBJECT_RECEIVER,
                        "OnLocationCallBack",
                        resultStr);
            } else {
                Log.d("Unity", "定位失败，location is null");
            }
        }
    };

    /**
     * Returns true only when the GPS provider is on and, from API 23 (Android 6.0), every entry in
     * needPermissions is granted at runtime; below API 23 the provider check alone decides.
     */
    public static boolean isGpsEnable() {
        LocationManager locationManager =
                (LocationManager) UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String per : needPermissions) {
                    int checkResult = ContextCompat.checkSelfPermission(
                            UnityPlayer.currentActivity, per);
                    // The first permission not granted logs its name and result code and ends the
                    // check with false.
                    if (checkResult != PackageManager.PERMISSION_GRANTED) {
                        Log.d("Unity",per + "：" + checkResult);
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }
        }
        return false;
    }

    public static void initAndroidLocation() {
        // Either field being set counts as initialised, so a half-set state also blocks
        // re-creation.
        if (locationClient != null || locationOption != null) {
            Log.e("Unity", "不能重复初始化");
        } else {
            locationClient = new AMapLocationClient(UnityPlayer
                    .currentActivity
                    .getApplicationContext());
            locationOption = getDefaultOption();
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(locationListener);
            Log.d("Unity", "定位客户端初始化成功");
        }
    }

    public static void cleanAndroidLocation() {
        // The guard passes only when both fields are null; otherwise any client is destroyed and
        // both fields are cleared.
        if (locationClient == null && locationOption == null) {
            Log.e("Unity", "定位客户端已经被清理，无需重复清理");
        } else {
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            locationClient = null;
            locationOption = null;
            Log.d("Unity", "定位客户端清理成功");
        }
    }

    public static void startAndroidLocation() {
        // Has effect only after initAndroidLocation; because the options set
        // setOnceLocation(true), each start asks for a single fix.
        if (locationClient != null) {
            locationClient.startLocation();
            Log.d("Unity","开始定位成功");
        } else {
            Log.e("Unity", "开始定位失败，locationClient为null");
        }
    }

    public static void stopAndroidLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            Log.d("Unity","停止定位成功");
        }
        else {
            Log.e("Unity", "停止定位失败，locationClient为null");
        }
    }

    /**
     * Builds the options for each init: high-accuracy mode, a 30000 ms network timeout, a 5000 ms
     * interval, address lookup on, a single fix per start and no cached fixes.
     */
    private static AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption option = new AMapLocationClientOption();

        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        option.setGpsFirst(false);
        //可选，设置是否gps优先，只在高精度模式下有效
        option.setHttpTimeOut(30000);
        //可选，设置网络请求超时时间。在仅设备模式下无效
        option.setInterval(5000);
        //可选，设置定位间隔
        option.setNeedAddress(true);
        //可选，设置是否返回逆地理地址信息
        option.setOnceLocation(true);
        //可选，设置是否单次定位
        option.setOnceLocationLatest(false);
        //可选，设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        //可选， 设置网络请求的协议。可选HTTP或者HTTPS
        option.setSensorEnable(false);
        //可选，设置是否使用传感器
        option.setWifiScan(true);
        //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        option.setLocationCacheEnable(false);
        //可选，设置是否使用缓存定位
        return option;
    }// end getDefaultOption()

    /**
     * Joins nine fields as key=value pairs separated by '&', with no trailing '&', for example
     * "Code=0&LocationType=1&Longitude=...&AdCode=..."; a null string field is written as "null"
     * by Java string concatenation.
     */
    private static String getLocationInfo(final AMapLocation aMapLocation) {
        StringBuffer sb = new StringBuffer();
        sb.append("Code=" + aMapLocation.getErrorCode() + "&")
                .append("LocationType=" + aMapLocation.getLocationType() + "&")
                .append("Longitude=" + aMapLocation.getLongitude() + "&")
                .append("Latitude=" + aMapLocation.getLatitude() + "&")
                .append("Country=" + aMapLocation.getCountry() + "&")
                .append("Province=" + aMapLocation.getProvince() + "&")
                .append("City=" + aMapLocation.getCity() + "&")
                .append("District=" + aMapLocation.getDistrict() + "&")
                .append("AdCode=" + aMapLocation.getAdCode());

        Log.d("Unity", "返回定位数据:" + sb.toString());
        return sb.toString();
    }
}
