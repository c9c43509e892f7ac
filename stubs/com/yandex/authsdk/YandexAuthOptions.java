// Stand-in for the Yandex auth SDK (served com.yandex.android:authsdk 2.1.0 has other constructors/methods than the calls): sign-in is cancelled unless signin.SignInStub has a result.
package com.yandex.authsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class YandexAuthOptions {
    private final String clientId;

    /** The client id is the app's meta-data com.yandex.auth.CLIENT_ID, null when absent. */
    public YandexAuthOptions(Context context, boolean loggingEnabled) {
        String id = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                id = info.metaData.getString("com.yandex.auth.CLIENT_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            id = null;
        }
        clientId = id;
    }

    public String getClientId() {
        return clientId;
    }
}
