// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
