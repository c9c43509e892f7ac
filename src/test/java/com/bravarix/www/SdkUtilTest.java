/*
 * Drives SdkUtil as the game side would, inside the example GameApplication and GameActivity,
 * against a StubServer with DfgaRoutes, account routes and activity routes. Each message to the
 * game is printed as UnitySendMessage <receiver>.<method>(<args>), so the test captures System.out
 * and polls it for the expected call.
 */
package com.bravarix.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellevia.example.GameActivity;
import com.wellevia.example.GameApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import server.AccountRoutes;
import server.ActivityRoutes;
import server.DfgaRoutes;
import server.StubServer;

/**
 * Unity's calls through SdkUtil in the example host (GameApplication, GameActivity) against the
 * stand-in server on the port of the SDK's settings. The UnityPlayer stand-in prints each message,
 * so System.out is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SdkUtilTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream originalOut;
    private StubServer server;
    private AccountRoutes accounts;

    @Before
    public void setUp() throws Exception {
        accounts = new AccountRoutes();
        // The routes are added before start, and the server runs before the activity is built and
        // before any SdkUtil call, so every request during the test can be answered.
        server = new StubServer().add(new DfgaRoutes()).add(accounts).add(new ActivityRoutes()).start(8080);
        originalOut = System.out;
        // Output is swapped in before the activity is built, so everything printed afterwards is
        // caught; autoflush keeps it readable as soon as it is written.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Restores the real System.out first, so later tests print normally even if stopping the
        // server fails.
        System.setOut(originalOut);
        server.stop();
    }

    @Test
    public void initThenGuestLoginSendsTheIssuedUidAndToken() throws Exception {
        SdkUtil.Init();
        String out = awaitMessage("OnInitSuccess");
        assertTrue(out, out.contains("UnitySendMessage " + Constants.UNITY_OBJECT_RECEIVER + ".OnInitSuccess()"));

        SdkUtil.LoginGuestDefault();
        out = awaitMessage("OnLoginSuccess");
        // Guest login must create exactly one account on the server, and the uid and token the
        // server issued for it are the ones sent to the game.
        assertEquals(out, 1, accounts.users.size());
        AccountRoutes.User guest = accounts.users.values().iterator().next();
        assertTrue(out, out.contains("UnitySendMessage " + Constants.UNITY_OBJECT_RECEIVER
                + ".OnLoginSuccess(uid=" + guest.uid + "&token=" + guest.token + ")"));
    }

    /** Runs the main looper in step with real time (the server answers on its own threads) until the message is printed. */
    private String awaitMessage(String method) throws Exception {
        // Polls up to 150 rounds of 100 ms, about 15 seconds. Each round advances the paused main
        // looper, then sleeps so the server threads can answer. When time runs out the output is
        // returned anyway, and the caller's assertion fails with it as the message.
        for (int i = 0; i < 150 && !printed.toString("UTF-8").contains("." + method + "("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return printed.toString("UTF-8");
    }
}
