// Stand-in for the LINE SDK (com.linecorp.linesdk, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.linecorp.linesdk.api;

public class LineApiClient {
    /**
     * Does nothing here and returns no response, unlike the LINE SDK.
     */
    public void logout() {
    }
}
