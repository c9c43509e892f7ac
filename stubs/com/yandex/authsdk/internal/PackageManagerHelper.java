// Stand-in for the Yandex auth SDK (served com.yandex.android:authsdk 2.1.0 has other constructors/methods than the calls): sign-in is cancelled unless signin.SignInStub has a result.
package com.yandex.authsdk.internal;

import android.content.pm.PackageManager;

import com.yandex.authsdk.YandexAuthOptions;

public class PackageManagerHelper {
    public PackageManagerHelper(String packageName, PackageManager packageManager, YandexAuthOptions options) {
    }

    /** No Yandex app is installed alongside the stand-in. */
    public YandexApplicationInfo findLatestApplication() {
        return null;
    }

    public static class YandexApplicationInfo {
    }
}
