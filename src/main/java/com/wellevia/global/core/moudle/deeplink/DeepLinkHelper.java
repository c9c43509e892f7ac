/*
 * isConfigured reads the scheme from the app's meta-data. It then asks the package manager whether
 * an activity of this app handles a browsable VIEW intent for that scheme.
 */
package com.wellevia.global.core.moudle.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.global.base.config.meta.MetaDataReader;

/**
 * 检查深度链接配置：配置项 deeplink_scheme 不为空，且本应用有能打开该 scheme 的界面。
 */
public class DeepLinkHelper {

    public static boolean isConfigured(Activity activity) {
        String scheme;
        try {
            scheme = MetaDataReader.getString(activity, "deeplink_scheme");
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Limiting the query to this package keeps handlers in other apps from counting.
        intent.setPackage(activity.getPackageName());
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
