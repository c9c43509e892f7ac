/*
 * Checks that init finishes even when the server is down and nothing is cached, and that the login
 * screen then shows FragmentGetConfigError. Once the server is back on the same port, its retry
 * button opens a new login activity on FragmentLogin and finishes the error one.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.FragmentLogin;

import org.junit.Test;

/** Init with the server down and no cache: init still ends; the login screen offers a retry. */
public class InitWithoutConfigTest extends LoginTestBase {

    @Test
    public void loginOffersARetryThatFetchesTheConfig() throws Exception {
        server.stop();
        init();
        FragmentActivity error = openLoginScreen();
        assertTrue(String.valueOf(top(error)), top(error) instanceof FragmentGetConfigError);

        server.start(8080);
        click(error, "global_get_config_btn");
        FragmentActivity login = nextScreen();
        assertTrue(String.valueOf(top(login)), top(login) instanceof FragmentLogin);
        assertTrue(error.isFinishing());
    }
}
