// Stand-in for the account behind every sign-in SDK stand-in (LINE, Naver, Huawei, Honor, Play Games, Yandex, VK): cancelled unless a test sets a result.
package signin;

import android.content.Context;
import android.content.Intent;

public class SignInStub {
    private static String userId;
    private static String token;

    /** Only a test's own call signs a user in; by default every sign-in answers "cancelled". */
    public static void setResult(String id, String accessToken) {
        userId = id;
        token = accessToken;
    }

    public static boolean isSignedIn() {
        return userId != null;
    }

    public static String userId() {
        return userId;
    }

    /** Access token, or authorization code for the SDKs that hand out a code. */
    public static String token() {
        return token;
    }

    /** The SDK's sign-in screen: here one that closes at once as cancelled. */
    public static Intent signInIntent(Context context) {
        return new Intent(context, SignInStubActivity.class);
    }
}
