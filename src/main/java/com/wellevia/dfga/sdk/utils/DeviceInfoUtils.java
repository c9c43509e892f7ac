/*
 * Gathers device, network, locale and process-limit details as strings for reporting. Most getters
 * wrap a platform or framework call in try/catch, log failures through Logger and pass the outcome
 * through nullFilter. A missing, empty or failed value therefore comes back as the literal "NULL"
 * rather than null. Identifiers come from DeviceUtils, DeviceUtilsExtra and PreferencesTools,
 * while process limits are parsed from files under /proc for the current pid. getOaid and
 * getIpAddress return "NULL" without probing once SdkStatus reports the SDK as initialized.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.dfga.sdk.core.PreferencesTools;
import com.wellevia.dfga.sdk.core.SdkStatus;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;

public final class DeviceInfoUtils {

    /**
     * Incoming "NULL" placeholders become empty strings before delegation, so the framework sees
     * "" for absent ids. The result skips nullFilter, and an exception leaves "NULL".
     */
    public static String getDfgaUdid(Context context, String wpUdid, String oaId) {
        String result = "NULL";
        if ("NULL".equals(wpUdid)) wpUdid = "";
        if ("NULL".equals(oaId)) oaId = "";
        try {
            result = DeviceUtils.getDfgaUdid(context, wpUdid, oaId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return result;
    }

    // 设备制造商
    public static String getManufacturer() {
        String result = "NULL";
        try {
            result = Build.MANUFACTURER;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    // oaid
    public static String getOaid(Context context) {
        // Once SdkStatus reports initialized this returns "NULL", so the OAID lookup only runs
        // before initialization.
        if (SdkStatus.getInstance().isInited()) {
            return "NULL";
        }
        return nullFilter(DeviceUtils.getOAID(context));
    }

    @Deprecated
    public static String getOldDeviceUuid(Context context) {
        String result = "NULL";
        try {
            // getDeviceToken also uses this value, so a failure here puts "NULL" into that token's
            // hash input.
            result = DeviceUtilsExtra.getOldDeviceUUID(context);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    public static String getMiitVaid(Context context) {
        // Unlike most getters here, this result is neither caught nor filtered, so a null or an
        // exception reaches the caller unchanged.
        String result = DeviceUtilsExtra.getMiitVAID(context);
        return result;
    }

    // SDK版本
    public static String getSdkVersion() {
        String result = "NULL";
        try {
            // The version is a fixed value, so this returns "2".
            result = String.valueOf(2);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return result;
    }

    // "yyyy-MM-dd HH:mm:ss.SSS"
    public static String formatCurrentTime(String format) {
        // A fresh formatter on each call keeps SimpleDateFormat from being shared across threads.
        // Locale.US keeps digits and month names fixed whatever the device language.
        DateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(new Date());
    }

    public static String getDeviceUuid(Context context) {
        return nullFilter(DeviceUtils.getDeviceUUID(context));
    }

    public static String getBrand() {
        String result = "NULL";
        try {
            // The result is not passed through nullFilter, so an empty brand string is returned as
            // is.
            result = Build.BRAND;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return result;
    }

    // 运营商
    public static String getCarrierName(Context context) {
        String result = "NULL";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Known operator codes map to fixed Chinese carrier names, and any other code falls
            // back to the SIM operator name. An exception here leaves "NULL".
            if (telephonyManager.getSimOperator().equals("46000") || telephonyManager.getSimOperator().equals("46002")
                    || telephonyManager.getSimOperator().equals("46007")) {
                result = "中国移动";
            } else if (telephonyManager.getSimOperator().equals("46001")) {
                result = "中国联通";
            } else if (telephonyManager.getSimOperator().equals("46003")) {
                result = "中国电信";
            } else {
                result = telephonyManager.getSimOperatorName();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    // IP地址
    public static String getIpAddress() {
        if (SdkStatus.getInstance().isInited()) {
            return "NULL";
        }
        String ip = "NULL";
        try {
            Enumeration<NetworkInterface> en;
            en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Only interfaces named wlan0 or eth0 are searched.
                boolean isWlan = intf.getDisplayName().equals("wlan0");
                boolean isEth = intf.getDisplayName().equals("eth0");
                if (isWlan || isEth) {
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        boolean isIpv4 = inetAddress instanceof Inet4Address;
                        boolean isIpv6 = inetAddress instanceof Inet6Address;
                        boolean isLink = inetAddress.isLinkLocalAddress();
                        boolean isLoop = inetAddress.isLoopbackAddress();

                        // Loopback and link-local addresses are skipped. The first remaining IPv4
                        // address returns at once, but an IPv6 match is only stored, so when no
                        // IPv4 address follows, the last usable IPv6 address is returned.
                        if (!isLoop && !isLink) {
                            ip = inetAddress.getHostAddress();
                            if (isIpv4) {
                                return ip;
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        Logger.e("ip = " + ip);
        return nullFilter(ip);
    }

    // 获取网络类型
    public static String getNetworkType(Context context) {
        // Starts as "no", and a mobile connection whose subtype matches none of the branches below
        // also ends with "no". getWifiSsid treats "no" as having no network.
        String netWorkType = "no";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network the method returns "no" at once.
            if (networkInfo == null) {
                return "no";
            }
            // Wi-Fi gives "wifi". Mobile subtypes are grouped into "4G", "3G" or "2G", and each
            // branch also looks at the roaming state.
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netWorkType = "wifi";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
                    netWorkType = "4G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephony.isNetworkRoaming()) {
                    netWorkType = "3G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !mTelephony.isNetworkRoaming()) {
                    netWorkType = "2G";
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(netWorkType);
    }

    // 操作系统版本标识
    public static String getOsVersion() {
        String result = "NULL";
        try {
            result = Build.VERSION.RELEASE;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    // 设备型号
    public static String getModel() {
        String result = "NULL";
        try {
            result = Build.MODEL;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    public static String getBoard() {
        String result = "NULL";
        try {
            result = Build.BOARD;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    public static String getScreenResolution(Context context) {
        String result = "NULL";
        try {
            // Uses the default display's metrics, so a 1080 by 2340 pixel screen gives
            // "1080x2340".
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            result = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    public static long getTimestamp() {
        // Gives the same epoch milliseconds as System.currentTimeMillis.
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    // Wifi SSID
    public static String getWifiSsid(Context context) {
        if (context == null) return "NULL";
        // Skips the Wi-Fi lookup when getNetworkType reports no active network.
        if (TextUtils.equals(DeviceInfoUtils.getNetworkType(context), "no")) {
            return "NULL";
        }
        String result = "NULL";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                WifiInfo connectInfo = wifiManager.getConnectionInfo();
                if (null != connectInfo) {
                    String ssid = connectInfo.getSSID();
                    // The platform wraps decodable SSIDs in double quotes. They are stripped only
                    // when the value is longer than two characters and both ends are quotes, so
                    // "\"home\"" becomes home. A null SSID throws inside the try, which leaves
                    // "NULL".
                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    result = ssid;
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return normalizeSsid(result);
    }

    public static String normalizeSsid(String raw) {
        // The comparison ignores case, so "<unknown ssid>" in any case maps to "NULL". raw must
        // not be null.
        return TextUtils.equals("<unknown ssid>", raw.toLowerCase()) ? "NULL" : raw;
    }

    public static String getCurrentDateTime() {
        // Gives millisecond precision in the device's default time zone.
        return DeviceInfoUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String getAlternateId(Context context) {
        String result = PreferencesTools.getAfId(context);
        return nullFilter(result);
    }

    public static String getHardwareId(Context context) {
        String result = PreferencesTools.getAdId(context);
        return nullFilter(result);
    }

    private static String nullFilter(String input) {
        // Both null and "" become the literal "NULL".
        return TextUtils.isEmpty(input) ? "NULL" : input;
    }

    public static String getDeviceToken(Context context) {
        Random rand = new Random();
        String deviceToken = "NULL";
        try {
            // The input joins the old device UUID, the current millisecond time and a random int,
            // so each call yields a different hash even on the same device.
            String input = getOldDeviceUuid(context) + System.currentTimeMillis() + rand.nextInt();
            deviceToken = HashUtils.hash(input);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(deviceToken);
    }

    public static String getRandomToken(Context context) {
        Random rand = new Random();
        String CsjUuid = "NULL";
        try {
            // This is numeric addition, not string concatenation: a time of 1000 plus a random -5
            // hashes the string "995".
            String strOriginalText = String.valueOf((System.currentTimeMillis() + rand.nextInt()));
            CsjUuid = HashUtils.hash(strOriginalText);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(CsjUuid);
    }

    // 是否已Root
    public static boolean isRooted() {
        // A ro.secure value of "0" counts as rooted before any file is checked.
        if ("0".equals(SystemPropertyReader.getInstance().get("ro.secure"))) {
            return true;
        }
        String[] paths = {
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
        };
        // One existing su path is enough to report the device as rooted.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getCountryCode(Context context) {
        String result = "NULL";
        try {
            result = context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    public static String getLocaleString(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(Locale.getDefault().getLanguage());
        if (context != null) {
            // The country comes from getCountryCode, so a locale without a country gives for
            // example "zh-NULL". With a null context only the language is used.
            builder.append("-").append(DeviceInfoUtils.getCountryCode(context));
        }
        return nullFilter(builder.toString());
    }

    public static String getSimOperatorCode(Context context) {
        String result = "NULL";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This is the raw operator code, which is empty when there is no SIM and then becomes
            // "NULL".
            result = telephonyManager.getSimOperator();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return nullFilter(result);
    }

    public static String getVmSize() {
        return readProcStatusValue("VmSize");
    }

    public static String getThreadCount() {
        return readProcStatusValue("Threads");
    }

    private static String readProcStatusValue(String key) {
        // Reads the current process's status file line by line.
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/status", "r")) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(key)) {
                    // The whole line is trimmed and then split at the colon, so the value keeps
                    // its leading whitespace and unit. For example, "VmSize:\t 123456 kB" returns
                    // "\t 123456 kB".
                    return line.trim().split(":")[1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    public static String getThreadsMax() {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/sys/kernel/threads-max", "r")) {
            String line;
            if ((line = reader.readLine()) != null) {
                // Returns the first line of threads-max unchanged.
                return line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    public static String getMaxOpenFiles() {
        try (RandomAccessFile reader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/limits", "r")) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Max open files")) {
                    // The row splits on runs of whitespace into Max, open, files, soft, hard and
                    // units. So "Max open files  1024  4096  files" returns "1024".
                    return line.split("\\s+")[3]; // 第四列为软限制
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    public static String getOpenFdCount() {
        File fdDir = new File("/proc/" + android.os.Process.myPid() + "/fd");
        File[] files = fdDir.listFiles();
        // Returns the number of entries in the process's fd directory as a string, or "NULL" when
        // the directory cannot be listed.
        return String.valueOf(files == null ? "NULL" : files.length);
    }

    /**
     * 保存最近一次成功上传的批次中 status 为 "0" 的事件数
     */
    public static void saveFailedCount(Context context, int count) {
        // The count goes into the "PreferencesTools" preferences file with apply, so the write is
        // asynchronous and this method returns before it reaches disk.
        context.getSharedPreferences("PreferencesTools", Context.MODE_PRIVATE).edit()
                .putInt("preference_failed_count", count).apply();
    }

}
