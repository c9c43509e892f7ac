package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentLoginToken;

import org.junit.Test;

import server.AccountRoutes;

/** Switch account, then the login screen offers the stored account and logs in with its token. */
public class TokenLoginTest extends LoginTestBase {

    @Test
    public void switchAccountThenStoredAccountLogsInWithItsToken() throws Exception {
        AccountRoutes.User guest = loginAsGuest();
        sdk.uiSwitchAccount(game);
        assertEquals("logout ui_switch", awaitHeard("logout"));
        assertEquals(null, sdk.getUserInfo(game));

        FragmentActivity screen = openLoginScreen();
        assertTrue(String.valueOf(top(screen)), top(screen) instanceof FragmentLoginToken);
        await(() -> ((TextView) view(screen, "tv_token_name")).getText().toString().endsWith(guest.uid));
        click(screen, "btn_token_login");
        await(() -> count("login ") == 2);
        assertEquals("login " + guest.uid + " " + guest.token, heard.get(heard.size() - 1));
        assertEquals(1, server.requests("/sdk/user/token_login").size());
        assertEquals(guest.uid, sdk.getUserInfo(game).getUid());
    }
}
