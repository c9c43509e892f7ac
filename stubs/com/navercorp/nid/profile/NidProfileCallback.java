// Stand-in for the Naver login SDK (com.navercorp.nid, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.navercorp.nid.profile;

public interface NidProfileCallback<T> {
    void onSuccess(T result);

    void onFailure(int httpStatus, String message);

    void onError(int errorCode, String message);
}
