/*
 * Checks the guest path from the SDK's login screen: after init the screen's top fragment is
 * FragmentLogin, and a tap on the guest button makes the server create exactly one user. The
 * game's login callback then hears that user's uid and token, and the activity finishes.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentLogin;

import org.junit.Test;

import server.AccountRoutes;

/** The login screen: its guest button logs in the device's guest and closes the screen. */
public class GuestLoginTest extends LoginTestBase {

    @Test
    public void guestButtonLogsInAndClosesTheScreen() throws Exception {
        init();
        FragmentActivity screen = openLoginScreen();
        assertTrue(String.valueOf(top(screen)), top(screen) instanceof FragmentLogin);

        click(screen, "global_btn_login_above");
        String login = awaitHeard("login ");
        // This is read before the size check, and with a single user the iterator's first value is
        // the guest.
        AccountRoutes.User guest = accounts.users.values().iterator().next();
        assertEquals(1, accounts.users.size());
        assertEquals("login " + guest.uid + " " + guest.token, login);
        assertTrue(screen.isFinishing());
    }
}
