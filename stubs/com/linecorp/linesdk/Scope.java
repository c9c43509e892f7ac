// Stand-in for the LINE SDK (com.linecorp.linesdk, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.linecorp.linesdk;

public enum Scope {
    PROFILE,
    OPENID_CONNECT,
    OC_EMAIL
}
