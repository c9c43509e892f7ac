// Stand-in for the Yandex auth SDK (served com.yandex.android:authsdk 2.1.0 has other constructors/methods than the calls): sign-in is cancelled unless signin.SignInStub has a result.
package com.yandex.authsdk;

public class YandexAuthException extends Exception {
    public YandexAuthException(String message) {
        super(message);
    }
}
