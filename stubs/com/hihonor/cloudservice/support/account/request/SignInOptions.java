// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.support.account.request;

public class SignInOptions {
    public static final SignInOptions DEFAULT_AUTH_REQUEST_PARAM = new SignInOptions();
}
