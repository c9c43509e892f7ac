// Stand-in for the LINE SDK (com.linecorp.linesdk, not on Maven Central): sign-in is cancelled unless signin.SignInStub has a result.
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    /**
     * Context and channel ID are ignored.
     */
    public LineApiClientBuilder(Context context, String channelId) {
    }

    public LineApiClient build() {
        return new LineApiClient();
    }
}
