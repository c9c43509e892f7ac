/*
 * Drives the phone password login. After a guest login, the test gives that user a phone and
 * password and logs out, then opens the phone screen from the login screen. An empty number and an
 * empty password each show a toast and send no request. A wrong password reaches the server once
 * but leaves the login count and the screen as they were; the right one logs in as the same user.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.FragmentPhoneLoginPwd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AccountRoutes;

/** Phone login with a password: empty fields stop before the server; a wrong password logs nobody in. */
public class PasswordLoginTest extends LoginTestBase {

    @Test
    public void emptyFieldsAndWrongPasswordDoNotLogIn() throws Exception {
        AccountRoutes.User user = loginAsGuest();
        // The player had bound this phone and set a password.
        user.countryCode = "81";
        user.phoneNumber = "9012345678";
        user.password = "secret1";
        sdk.logout(game);
        awaitHeard("logout");

        FragmentActivity login = openLoginScreen();
        click(login, "global_btn_login_fourth");
        FragmentActivity phone = nextScreen();
        click(phone, "global_btn_next");
        assertEquals(ResourceUtil.getString(phone, "global_lib_phone_num_empty_hint"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/sdk/phone/password_state").size());

        type(phone, "global_edit_phone_lppm", "9012345678");
        click(phone, "global_btn_next");
        assertTrue(await(() -> top(phone) instanceof FragmentPhoneLoginPwd));
        click(phone, "global_btn_pwd_login");
        assertEquals(ResourceUtil.getString(phone, "global_lib_phone_input_pwd_hint"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/sdk/phone/login_password").size());

        type(phone, "global_edit_pwd", "wrong1");
        click(phone, "global_btn_pwd_login");
        await(() -> server.requests("/sdk/phone/login_password").size() == 1);
        settle();
        // The count is one, not zero, because the guest login at the start already added a line;
        // the wrong password added none.
        assertEquals(1, count("login "));
        assertTrue(top(phone) instanceof FragmentPhoneLoginPwd);

        type(phone, "global_edit_pwd", "secret1");
        click(phone, "global_btn_pwd_login");
        assertTrue(await(() -> count("login ") == 2));
        // The phone account is the guest account itself, so the newest line carries the guest's
        // uid and token.
        assertEquals("login " + user.uid + " " + user.token, heard.get(heard.size() - 1));
    }
}
