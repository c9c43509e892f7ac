/*
 * Checks two failed guest logins on an open login screen. First the guest_login route is replaced
 * so it answers SIGN_ERROR; then the server is stopped. Neither attempt adds a login line or
 * finishes the screen, and the unanswered one shows the warm prompt toast.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.resource.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AccountRoutes;
import server.StubServer;

/** A login the server refuses with an error code, or cannot answer, logs nobody in and keeps the screen. */
public class ServerErrorTest extends LoginTestBase {

    @Test
    public void refusedOrUnansweredGuestLoginKeepsTheScreen() throws Exception {
        init();
        FragmentActivity screen = openLoginScreen();
        server.route("/sdk/user/guest_login", request -> StubServer.jsonOf("code", AccountRoutes.SIGN_ERROR, "message", "sign error"));
        click(screen, "global_btn_login_above");
        await(() -> server.requests("/sdk/user/guest_login").size() == 1);
        // settle gives the refused answer time to be handled, so the zero count below cannot be a
        // response still on its way.
        settle();
        assertEquals(0, count("login "));
        assertFalse(screen.isFinishing());

        server.stop();
        click(screen, "global_btn_login_above");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ResourceUtil.getString(screen, "global_lib_warm_prompt_hint"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("login "));
        assertFalse(screen.isFinishing());
    }
}
