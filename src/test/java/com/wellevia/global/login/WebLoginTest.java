/*
 * Logs in with each web-page provider. Every test taps the row for its type, completes sign-in in
 * the named web view, and checks the user carried by the OnLoginSuccess event. All non-Apple types
 * drive the same web view id.
 */
package com.wellevia.global.login;

import com.wellevia.global.core.ui.ActivityLogin;

import org.junit.Test;

/**
 * The kinds that sign in on a web page (WebViewLoginActivity with FragmentWebViewLogin, or
 * FragmentAppleLogin for Apple): the stand-in's page redirects to the address the page waits for,
 * and the platform reads the user from it (Mail.ru also asks the provider's API for the user).
 */
public class WebLoginTest extends ThirdLoginTestBase {

    @Test
    public void mailRuReadsTheUserWithTheRedirectsToken() throws Exception {
        assertLoggedIn(15, signIn(15, "global_mail_ru_login_view"), "mailru-user");
    }

    @Test
    public void twitterReadsTheUserFromTheCallback() throws Exception {
        assertLoggedIn(3, signIn(3, "global_mail_ru_login_view"), "twitter-user");
    }

    @Test
    public void infiPlayReadsTheUserFromTheCallback() throws Exception {
        assertLoggedIn(16, signIn(16, "global_mail_ru_login_view"), "infiplay-user");
    }

    /** Crunchyroll hands over only the code; the server takes it from there. */
    @Test
    public void crunchyrollHandsTheCodeToTheServer() throws Exception {
        assertLoggedIn(25, signIn(25, "global_mail_ru_login_view"), "cr-user");
    }

    @Test
    public void appleReadsTheUserFromTheIdToken() throws Exception {
        assertLoggedIn(11, signIn(11, "global_apple_login_view"), "apple-user");
    }

    /**
     * The steps run in order: the tap opens the login page, the page is completed in the given
     * view, and only then is the success event awaited. Its payload is what assertLoggedIn
     * compares.
     */
    private String signIn(int serverType, String webViewId) throws Exception {
        ActivityLogin login = tapLogin(serverType);
        signInOnPage(login, webViewId);
        return await("OnLoginSuccess");
    }
}
