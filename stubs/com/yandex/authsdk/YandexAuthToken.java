// Stand-in for the Yandex auth SDK (served com.yandex.android:authsdk 2.1.0 has other constructors/methods than the calls): sign-in is cancelled unless signin.SignInStub has a result.
package com.yandex.authsdk;

public class YandexAuthToken {
    private final String value;

    public YandexAuthToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
