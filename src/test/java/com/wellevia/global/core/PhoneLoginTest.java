/*
 * Runs a phone code login from a fresh init: the phone activity opens on FragmentPhoneLoginMain,
 * and entering the number moves it to FragmentPhoneVerifyCode. The code the server recorded for
 * that number is typed back. A dialog then ends the login; the server has one user with the
 * number, and the game hears that user's uid and token. A later loginBySdkView uses the stored
 * token without any screen.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentPhoneLoginMain;
import com.wellevia.global.core.ui.FragmentPhoneVerifyCode;

import org.junit.Test;

import server.AccountRoutes;

/** Phone login from the login screen with the code the server sent; a new number makes an account, logged in by its token next time. */
public class PhoneLoginTest extends LoginTestBase {

    @Test
    public void phoneWithTheSentCodeLogsIn() throws Exception {
        init();
        FragmentActivity login = openLoginScreen();
        click(login, "global_btn_login_fourth");
        FragmentActivity phone = nextScreen();
        assertTrue(String.valueOf(top(phone)), top(phone) instanceof FragmentPhoneLoginMain);

        type(phone, "global_edit_phone_lppm", "9012345678");
        click(phone, "global_btn_next");
        await(() -> top(phone) instanceof FragmentPhoneVerifyCode);
        click(phone, "global_btn_get_vc");
        // The key is "81" followed by the typed number; lastCode stays null until the code request
        // has reached the server.
        await(() -> accounts.lastCode("819012345678") != null);
        type(phone, "global_edit_verify_code", accounts.lastCode("819012345678"));
        click(phone, "global_btn_vc_login");

        // A new account has no password yet: the SDK says so, and OK ends the login.
        await(() -> phone.isFinishing());
        clickDialogOk();
        String heard = awaitHeard("login ");
        AccountRoutes.User user = accounts.users.values().iterator().next();
        assertEquals("9012345678", user.phoneNumber);
        assertEquals("login " + user.uid + " " + user.token, heard);
        assertTrue(login.isFinishing());

        // The next login of the stored account goes by its token with no screen: no password is asked there.
        sdk.loginBySdkView(game);
        // The second login line comes from a single token_login request, with no new activity
        // built.
        assertTrue(await(() -> count("login ") == 2));
        assertEquals(1, server.requests("/sdk/user/token_login").size());
    }
}
