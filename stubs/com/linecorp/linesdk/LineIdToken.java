// Stand-in for the LINE SDK (com.linecorp.linesdk, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.linecorp.linesdk;

public class LineIdToken {
    private final String rawString;
    private final String email;

    public LineIdToken(String rawString, String email) {
        this.rawString = rawString;
        this.email = email;
    }

    public String getRawString() {
        return rawString;
    }

    public String getEmail() {
        return email;
    }
}
