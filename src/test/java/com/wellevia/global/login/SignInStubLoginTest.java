/*
 * Covers the server types whose sign-in goes through SignInStub. signIn sets the account the stub
 * will hand back, taps the type's row, answers the started sign-in screen when the type uses one,
 * and waits for OnLoginSuccess. assertLoggedIn then looks up the server's user by third id.
 * sentToken reads the first third_login request body to see which token the platform passed on.
 * The Play Games test and the cancel test build or skip the screen result by hand instead.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.ActivityLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import signin.SignInStub;

/**
 * The kinds whose sign-in SDK is a stand-in over signin.SignInStub: the row on the login screen,
 * the SDK's sign-in screen answered with the stand-in's account, the provider's token/user-info
 * call where the platform makes one, the server's third login, and the game's OnLoginSuccess.
 */
public class SignInStubLoginTest extends ThirdLoginTestBase {

    @Test
    public void lineSignsInWithTheSdkAccount() throws Exception {
        assertLoggedIn(4, signIn(4, "line-user", "line-token", true), "line-user");
    }

    @Test
    public void naverSignsInThroughTheSdkCallback() throws Exception {
        // Passing false skips finishSignIn, because this type completes through the SDK callback
        // without a screen result.
        assertLoggedIn(10, signIn(10, "naver-user", "naver-token", false), "naver-user");
    }

    /** Huawei and Honor hand out a code, which the platform exchanges for the token at the provider. */
    @Test
    public void huaweiExchangesTheSdkCode() throws Exception {
        assertLoggedIn(17, signIn(17, "hw-user", "hw-code", true), "hw-user");
        // The third_login body carries at-hw-code rather than the code itself, which shows the
        // code was exchanged before the server login.
        assertTrue(sentToken("at-hw-code"));
    }

    @Test
    public void honorExchangesTheSdkCode() throws Exception {
        assertLoggedIn(19, signIn(19, "honor-user", "honor-code", true), "honor-user");
        // The same check for the honor code: its exchanged token must reach third_login.
        assertTrue(sentToken("at-honor-code"));
    }

    /** Yandex's SDK gives a token; the user comes from the provider's info call. */
    @Test
    public void yandexReadsTheUserWithTheSdkToken() throws Exception {
        // The id the server records here comes from the provider's info call and is expected to
        // equal yandex-token.
        assertLoggedIn(14, signIn(14, "yandex-user", "yandex-token", true), "yandex-token");
    }

    /** VK's SDK gives the user's (numeric) id and token. */
    @Test
    public void vkSignsInWithTheSdkAccount() throws Exception {
        assertLoggedIn(9, signIn(9, "7001", "vk-token", true), "7001");
        // The SDK's token is passed to the server unchanged.
        assertTrue(sentToken("vk-token"));
    }

    /**
     * With Play services on the device (ConsentUtil probes its package) the factory picks the Play
     * Games platform for "gp": the account from Google's sign-in screen, the player from Play Games.
     */
    @Test
    public void playGamesSignsInWithThePlayer() throws Exception {
        // Installing a package under that name is all the Play services probe looks for.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(gms);
        SignInStub.setResult("gp-player", "gp-token");
        ActivityLogin login = tapLogin(5);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The account Google's sign-in screen hands back (the library's own factory for it).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("google-id", SignInStub.token(), "gp@example.com",
                "GP Player", null, null, null, 0L, "google-id", new HashSet<Scope>());
        // The account and a success status go back under the extra names the sign-in screen's
        // result uses.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertLoggedIn(5, await("OnLoginSuccess"), "gp-player");
        assertTrue(sentToken("gp-token"));
    }

    /** The stand-in's default answer: the cancel is shown and nobody logs in. */
    @Test
    public void cancelledSignInShowsTheCancelAndLogsNobodyIn() throws Exception {
        // setResult is not called, so the stub keeps the null result tearDown left.
        ActivityLogin login = tapLogin(4);
        finishSignIn(login, Activity.RESULT_CANCELED);
        // The cancel is handled on the main looper, so one idle lets the toast appear before it is
        // read.
        idle();
        assertEquals(ResourceUtil.getString(login, "global_lib_login_cancel"), ShadowToast.getTextOfLatestToast());
        assertTrue(accounts.users.isEmpty());
        // The login screen stays open so another way can be chosen.
        assertFalse(login.isFinishing());
    }

    /**
     * setResult must come before the tap so the platform reads this account. The returned text is
     * everything printed so far, in which assertLoggedIn looks for the OnLoginSuccess call.
     */
    private String signIn(int serverType, String id, String token, boolean screen) throws Exception {
        SignInStub.setResult(id, token);
        ActivityLogin login = tapLogin(serverType);
        if (screen) {
            finishSignIn(login, Activity.RESULT_OK);
        }
        return await("OnLoginSuccess");
    }

    private boolean sentToken(String token) {
        // Only the first third_login request is read; get(0) throws if none was sent.
        return server.requests("/sdk/user/third_login").get(0).body.contains("thirdAuthToken=" + token);
    }

}
