/*
 * Walks the email login UI from the main login screen through "other ways", the email entry, and
 * the verify-code screen using the code the server recorded. It then checks that the game heard a
 * login for the single created user with that user's uid and token.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentEmailLoginMain;
import com.wellevia.global.core.ui.FragmentLoginOtherWays;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;

import org.junit.Test;

import server.AccountRoutes;

/** Email login, reached through "other ways", with the code the server sent. */
public class EmailLoginTest extends LoginTestBase {

    @Test
    public void emailWithTheSentCodeLogsIn() throws Exception {
        init();
        FragmentActivity login = openLoginScreen();
        click(login, "global_tv_login_other");
        assertTrue(String.valueOf(top(login)), top(login) instanceof FragmentLoginOtherWays);
        // The config's login types are 0, 1, 2, 7, 8, 13, 18: email is the fifth row.
        clickRow(login, "global_recycle_login_type", 4, "global_other_login_itme");
        // Choosing email opens a new activity, so the following steps act on it.
        FragmentActivity email = nextScreen();
        assertTrue(String.valueOf(top(email)), top(email) instanceof FragmentEmailLoginMain);

        type(email, "global_edit_email", "player@example.com");
        click(email, "global_email_btn_next");
        // The next button moves this activity to the code screen.
        await(() -> top(email) instanceof FragmentPhoneVerifyCode);
        click(email, "global_btn_get_vc");
        // The code is read from the server's record for this address once it has been sent.
        await(() -> accounts.lastCode("player@example.com") != null);
        type(email, "global_edit_verify_code", accounts.lastCode("player@example.com"));
        click(email, "global_btn_vc_login");

        // The email activity finishing marks a successful login.
        await(() -> email.isFinishing());
        // A dialog follows the login and must be confirmed before the game is told.
        clickDialogOk();
        String heard = awaitHeard("login ");
        // The only account the server holds, created by this login.
        AccountRoutes.User user = accounts.users.values().iterator().next();
        assertEquals("player@example.com", user.email);
        assertEquals("login " + user.uid + " " + user.token, heard);
    }
}
