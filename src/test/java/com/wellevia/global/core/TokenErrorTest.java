/*
 * After a guest login and a switch, the login screen shows the stored token. Clearing the server's
 * users makes the token login fail; FragmentTokenErrorUI appears, and its button logs in a new
 * guest. A second switch with the users cleared again opens FragmentLogin directly, and only the
 * first token_login request was ever sent.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;

import org.junit.Test;

/**
 * Stored tokens the server no longer knows: a token login answered 20001 offers a new login of
 * the account's kind; a token the check reports expired is dropped and the login screen shown.
 */
public class TokenErrorTest extends LoginTestBase {

    @Test
    public void invalidTokensLeadToANewLogin() throws Exception {
        loginAsGuest();
        sdk.uiSwitchAccount(game);
        FragmentActivity screen = openLoginScreen();
        // The wait also covers the button's listener, because a tap before it is set does nothing.
        assertTrue(await(() -> top(screen) instanceof FragmentLoginToken && view(screen, "btn_token_login").hasOnClickListeners()));

        accounts.users.clear();
        click(screen, "btn_token_login");
        assertTrue(await(() -> top(screen) instanceof FragmentTokenErrorUI));
        click(screen, "global_token_error_ensure");
        assertTrue(await(() -> count("login ") == 2));
        String newGuest = accounts.users.keySet().iterator().next();
        assertTrue(heard.get(heard.size() - 1).startsWith("login " + newGuest + " "));

        sdk.uiSwitchAccount(game);
        accounts.users.clear();
        FragmentActivity again = openLoginScreen();
        assertTrue(String.valueOf(top(again)), top(again) instanceof FragmentLogin);
        assertEquals(1, server.requests("/sdk/user/token_login").size());
    }
}
