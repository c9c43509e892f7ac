/*
 * Reads the advertising ID through reflection, so the Google or Huawei client library is needed
 * only at run time. getInstance picks one of two shared instances, each bound to one client class
 * name. getAdIdSync looks that class up, calls its static getAdvertisingIdInfo, then calls getId
 * on the result.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;

/**
 * 广告 ID。payType 1 取华为 OAID，其它取 Google 广告 ID；对应库不存在或取不到时返回 ""。
 * 会阻塞调用线程，不要在主线程调用。
 */
public class AdIdManager {

    private static final String GOOGLE_CLIENT = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private static final String HUAWEI_CLIENT = "com.huawei.hms.ads.identifier.AdvertisingIdClient";

    private static final AdIdManager GOOGLE = new AdIdManager(GOOGLE_CLIENT);
    private static final AdIdManager HUAWEI = new AdIdManager(HUAWEI_CLIENT);

    private final String clientClass;

    private AdIdManager(String clientClass) {
        this.clientClass = clientClass;
    }

    public static AdIdManager getInstance(int payType) {
        // Any payType other than 1, including 0, selects the Google client.
        return payType == 1 ? HUAWEI : GOOGLE;
    }

    public String getAdIdSync(Context context) {
        try {
            // Invoked with a null target because getAdvertisingIdInfo is called as a static
            // method.
            Object info = Class.forName(clientClass)
                    .getMethod("getAdvertisingIdInfo", Context.class)
                    .invoke(null, context);
            Object id = info == null ? null : info.getClass().getMethod("getId").invoke(info);
            // A null info object or a null ID both give "".
            return id == null ? "" : id.toString();
        } catch (ClassNotFoundException e) {
            Logger2.warn("---AdIdManager--- " + clientClass + " not found");
        } catch (Exception e) {
            Logger2.error("---AdIdManager--- getAdId error: " + e.toString());
        }
        return "";
    }
}
