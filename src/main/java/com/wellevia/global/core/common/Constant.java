package com.wellevia.global.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.DomainUtils;

import java.util.List;

public class Constant {
    private static final String CHANNEL_AMAZON = "amazon";
    private static final String CHANNEL_SAMSUNG = "samsungapps";
    private static final String CHANNEL_ONESTORE = "onestore";
    private static final String CHANNEL_PWDSDK = "pwd";
    private static final String CHANNEL_APT = "apt";
    private static final String CHANNEL_HW = "huawei";
    private static final String CHANNEL_HW_APP_GALLERY = "huaweiappgallery";
    private static final String CHANNEL_BLUE_STACKS = "bluestacks";
    private static final String CHANNEL_THIRDAPK = "thirdapk";
    private static final String CHANNEL_XIAOMI = "xiaomi";
    private static final String CHANNEL_RU_STORE = "rustore";
    private static final String CHANNEL_XSOLLA = "xsolla";
    private static final String GLB_WP_CHANNEL_ID = "GLB_WP_CHANNEL_ID";
    private static final String CHANNEL_HONOR = "honor";

    public static String getPayTypeFlag(Context context) {
        // "1" only for pay type 3; every other value gives "0".
        return MetaDataReader.getInt(context, "gateway_pay_type") != 3 ? "0" : "1";
    }

    /**
     * Returns the channel ID.
     *
     * @param context Application context.
     * @return For payment type 4, the ID mapped from the "CHANNEL" metadata; otherwise the
     * 'GLB_WP_CHANNEL_ID' metadata value.
     */
    public static int getChannelId(Context context) {
        int payType = MetaDataReader.getInt(context, "gateway_pay_type");
        // Only pay type 4 derives the ID from the CHANNEL name. All other types read
        // GLB_WP_CHANNEL_ID directly.
        if (payType == 4) {
            return mapChannelToId(context, getChannelName(context));
        } else {
            return getMetaChannelId(context);
        }
    }

    /**
     * Retrieves the channel ID from the application's metadata.
     * <p>
     * The channel ID is retrieved using the key 'GLB_WP_CHANNEL_ID', which is expected to be defined in the
     * <application> element of the app's AndroidManifest.xml.
     * </p>
     *
     * @param context The application context.
     * @return An integer representing the channel ID. Returns -1 if the metadata is not found or an error occurs.
     */
    private static int getMetaChannelId(Context context) {
        int wpChannelId = -1;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // A missing metaData bundle throws NullPointerException and a non-Integer value throws
            // ClassCastException. Both are caught below and leave the result at -1.
            Object result = appInfo.metaData.get(GLB_WP_CHANNEL_ID);
            if (result != null) {
                wpChannelId = (int) appInfo.metaData.get(GLB_WP_CHANNEL_ID);
            }
        } catch (PackageManager.NameNotFoundException | ClassCastException | NullPointerException e) {
            e.printStackTrace();
        }

        return wpChannelId;
    }

    private static int mapChannelToId(Context context, String channel) {
        // getChannelName never returns null, so this switch cannot throw on it. An empty or
        // unknown name falls to default. Example: "rustore" maps to 71, "honor" to 13.
        switch (channel) {
            case CHANNEL_ONESTORE:
                return 1;
            case CHANNEL_PWDSDK:
                return 2;
            case CHANNEL_HW:
                return 3;
            case CHANNEL_HW_APP_GALLERY:
                return 7;
            case CHANNEL_APT:
                return 8;
            case CHANNEL_SAMSUNG:
                return 6;
            case CHANNEL_AMAZON:
                return 5;
            case CHANNEL_RU_STORE:
                return 71;
            case CHANNEL_BLUE_STACKS:
                return 9;
            case CHANNEL_THIRDAPK:
                return 10;
            case CHANNEL_XIAOMI:
                return 12;
            case CHANNEL_XSOLLA:
                return 14;
            case CHANNEL_HONOR:
                return 13;
            default:
                Logger2.warn("getFlexionMediaId: should not happen case!");
                // Unknown names fall back to the manifest GLB_WP_CHANNEL_ID, so the result can
                // still be -1.
                return getMetaChannelId(context);
        }
    }

    /**
     * Retrieves the AuthType from the SessionCache.
     *
     * @return The AuthType value from the cache, or 0 if an exception occurs.
     */
    public static int getCustomerServiceType() {
        // Any exception from the cache yields 0 instead of propagating.
        try {
            return SessionCache.getInstance().getAuthType();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Retrieves the channel name from the application's metadata.
     *
     * @param context The application context.
     * @return The channel name, defaulting to an empty string if not found.
     */
    public static String getChannelName (Context context) {
        // Stays empty, never null, when the package lookup fails or CHANNEL is absent.
        String channelName = "";
        ApplicationInfo appInfo;
        try {
            PackageManager pm = context.getPackageManager();
            appInfo = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return channelName;
        }
        if (appInfo.metaData.getString("CHANNEL") != null){
            channelName = appInfo.metaData.getString("CHANNEL");
        }
        return channelName;
    }

    /**
     * Checks if the configuration list in the SessionCache contains the value 0.
     *
     * @return {@code true} if the list contains 0, {@code false} otherwise.
     */
    public static boolean isNewGuestEnabled() {
        boolean zeroInConfigList = false;
        List<Integer> list = SessionCache.getInstance().getLegacyTypeList();
        // A null list counts as not containing 0.
        if (list != null) {
            zeroInConfigList = list.contains(0);
        }
        return zeroInConfigList;
    }

    /**
     * Retrieves the payment type from the application's metadata.
     *
     * @param context The application context.
     * @return The payment type value from the metadata.
     */
    public static int getPayType(Context context) {
        // gateway_pay_type values tested in this class: 3 Huawei, 4 channel-mapped, 5, 6 Honor, 7
        // Xsolla, 8 Samsung, 9 RuStore.
        return MetaDataReader.getInt(context, "gateway_pay_type");
    }

    /**
     * Checks if the current payment type is Huawei Pay.
     *
     * @param context The application context.
     * @return {@code true} if the payment type is Huawei Pay, {@code false} otherwise.
     */
    public static boolean isHuaweiPay(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 3;
    }

    public static boolean isHonorPay(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 6;
    }

    /**
     * Checks if the current payment type is 5.
     * @param context The application context.
     * @return {@code true} if the payment type is 5, {@code false} otherwise.
     */
    public static boolean isPayType5(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 5;
    }

    public static boolean isPayType4(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 4;
    }

    public static boolean isXsollaPay(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 7;
    }

    public static boolean isSamsungPay(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 8;
    }

    public static boolean isRuPay(Context context) {
        return MetaDataReader.getInt(context, "gateway_pay_type") == 9;
    }

    public static boolean isTaiwanServer() {
        // Plain substring match, so any SDK domain containing this host counts.
        return DomainUtils.getSdkDomain().contains("tw-api.gateway.example");
    }

    public enum PayInfo {

        /**
         * Both fields are resource names, not resource IDs.
         */
        GOOGLE_PAY("global_lib_pay_google_icon", "global_lib_pay_google_txt"),
        HW_PAY("global_lib_pay_hw_icon", "global_lib_pay_hw_txt"),
        ONESTORE_PAY("global_lib_pay_onestore_icon", "global_lib_pay_onestore_txt"),
        XSOLLA_PAY("global_lib_pay_xsolla_icon", "global_lib_pay_xsolla_txt"),
        SAMSUNG_PAY("global_lib_pay_samsung_icon", "global_lib_pay_samsung_txt"),
        HONOR_PAY("global_lib_pay_honor_icon", "global_lib_pay_honor_txt"),
        RU_PAY("global_lib_pay_rustore_icon", "global_lib_pay_ru_txt");

        private final String icon;
        private final String text;

        PayInfo(String icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public String getIcon() {
            return this.icon;
        }

        public String getText() {
            return this.text;
        }

        public static PayInfo getPayInfoValue(int payType) {
            // Mapped types are 1, 3, 6, 7, 8 and 9. Anything else, including 4 and 5, gets the
            // Google entry.
            switch (payType) {
                case 1:
                    return ONESTORE_PAY;
                case 3:
                    return HW_PAY;
                case 7:
                    return XSOLLA_PAY;
                case 8:
                    return SAMSUNG_PAY;
                case 9:
                    return RU_PAY;
                case 6:
                    return HONOR_PAY;
                default:
                    return GOOGLE_PAY;
            }
        }
    }
}
