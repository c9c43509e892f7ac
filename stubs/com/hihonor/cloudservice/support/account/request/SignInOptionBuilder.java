// Stand-in for Honor ID (com.hihonor.cloudservice, Honor repo only): sign-in is cancelled unless signin.SignInStub has a result.
package com.hihonor.cloudservice.support.account.request;

public class SignInOptionBuilder {
    public SignInOptionBuilder(SignInOptions options) {
    }

    public SignInOptionBuilder setEmail() {
        return this;
    }

    public SignInOptionBuilder setClientId(String clientId) {
        return this;
    }

    /**
     * The email and client ID settings are dropped here, so the options are always empty, whereas
     * Honor ID carries them into the sign-in request.
     */
    public SignInOptions createParams() {
        return new SignInOptions();
    }
}
