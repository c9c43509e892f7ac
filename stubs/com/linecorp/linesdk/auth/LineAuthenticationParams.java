// Stand-in for the LINE SDK (com.linecorp.linesdk, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

public class LineAuthenticationParams {

    public static class Builder {
        /**
         * Requested scopes are dropped.
         */
        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
