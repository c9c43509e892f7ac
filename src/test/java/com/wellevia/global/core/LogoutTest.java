/*
 * Checks that logout after a guest login reports ui_logout to the game and leaves getUserInfo
 * null. The next login screen must open on FragmentLogin rather than a stored-account screen,
 * which shows the guest's account was dropped.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentLogin;

import org.junit.Test;

/** Logout: the game hears it, the session is empty and the account is no longer offered. */
public class LogoutTest extends LoginTestBase {

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        loginAsGuest();
        sdk.logout(game);
        assertEquals("logout ui_logout", awaitHeard("logout"));
        assertEquals(null, sdk.getUserInfo(game));

        FragmentActivity screen = openLoginScreen();
        assertTrue(String.valueOf(top(screen)), top(screen) instanceof FragmentLogin);
    }
}
