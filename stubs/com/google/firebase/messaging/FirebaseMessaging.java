// Stand-in for Firebase Cloud Messaging (not served from Maven Central): there is no push service here, so the token request fails unless a test sets a token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /**
     * Counts getToken calls; this is not a field of the Firebase class.
     */
    public int tokenRequests;
    /** Set by a test to stand for a token the push service issued. */
    public String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        tokenRequests++;
        if (token != null) {
            return Tasks.forResult(token);
        }
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
