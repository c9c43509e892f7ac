/*
 * Runs AppAuth's Google flow from the type-2 row. The authorization request is read back from the
 * started intent, and the stub server's sign-in page supplies a redirect carrying a code. An
 * AppAuth response built from that redirect is then delivered to the login screen. With HTTPS
 * routed to the stub server, the following token exchange lands there as well, and the test checks
 * the user read from its ID token.
 */
package com.wellevia.global.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.wellevia.global.core.ui.ActivityLogin;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Google without Play services (a Robolectric device has none, so the factory picks AppAuth's
 * AuthGoogleLoginPlatform, for "gp" as well): the browser's sign-in at the stand-in
 * redirects with a code, AppAuth's result goes back to the login screen, and the token exchange
 * (at the stand-in) gives the ID token the user is read from.
 */
public class GoogleLoginTest extends ThirdLoginTestBase {

    @Test
    public void googleReadsTheUserFromTheExchangedIdToken() throws Exception {
        sendHttpsToStub();
        installBrowser();
        ActivityLogin login = tapLogin(2);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The request travels as JSON under the authRequest extra. Deserialising it lets the built
        // response refer to the same request the screen sent.
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest"));
        // Only the page's path and query are sent to the stub server, and the redirect's Location
        // is what carries the code.
        Uri redirect = stubRedirect(request.toUri());
        Intent result = new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent();
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);

        assertLoggedIn(2, await("OnLoginSuccess"), "google-user");
    }

    /** AppAuth signs in through a browser; the device needs one. */
    private void installBrowser() {
        // AppAuth needs a package whose activity answers browsable VIEW intents for http and
        // https. Without one it finds no browser to open, so this filter declares what a browser
        // would.
        ShadowPackageManager packages = shadowOf(game.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.signatures = new Signature[]{new Signature("00")};
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, browser.packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, filter);
    }
}
