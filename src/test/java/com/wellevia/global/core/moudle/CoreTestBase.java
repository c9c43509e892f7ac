/*
 * Starts each test with a fresh server on port 8080 that serves DfgaRoutes and AccountRoutes, an
 * editable copy of the account settings, captured System.out and a GameActivity built by
 * Robolectric. It puts the stream back and stops the server afterwards. Settings are loaded in
 * startGame but only written to the file in initAndLogin, so a test edits them in between. Every
 * wait goes through await, which alternates advancing the main looper with real sleeps so
 * callbacks posted from server threads get to run; awaitMessage and nextScreen are built on it.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bravarix.www.SdkUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevia.example.GameActivity;
import com.wellevia.example.GameApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.AccountRoutes;
import server.DfgaRoutes;
import server.StubServer;

/**
 * The game (example host) against the stand-in server on the port of the SDK's settings. A test may
 * change {@link #settings} (the stand-in's account-settings.json) before {@link #initAndLogin()}.
 * The UnityPlayer stand-in prints each message to System.out, which is kept in {@link #printed}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class CoreTestBase {
    /**
     * A per-test folder holds the settings file, so edits never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Collects everything printed during a test; awaitMessage searches it and await shows it on
     * timeout.
     */
    protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected JsonObject settings;
    protected AccountRoutes accounts;
    protected DfgaRoutes dfga = new DfgaRoutes();
    protected StubServer server;
    protected GameActivity activity;
    private File settingsFile;
    private PrintStream out;

    @Before
    public void startGame() throws Exception {
        // The relative path resolves against the working directory, so the tests must run from the
        // module root.
        settings = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/account-settings.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The new file is empty. AccountRoutes gets its path now, and the content is written later
        // in initAndLogin.
        settingsFile = folder.newFile("account-settings.json");
        accounts = new AccountRoutes(settingsFile);
        // Both route sets share one server on 8080, so that port must be free when each test
        // starts.
        server = new StubServer().add(dfga).add(accounts).start(8080);
        out = System.out;
        // The stream is swapped before the activity is built, so messages printed during startup
        // are captured as well. Autoflush keeps printed current.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopGame() {
        // The original stream is restored first, so anything printed afterwards goes to the
        // console again.
        System.setOut(out);
        server.stop();
    }

    /** Init and guest login as the game does them through SdkUtil; returns the account the server issued. */
    protected AccountRoutes.User initAndLogin() throws Exception {
        // Writes the possibly edited settings just before Init, so that the server serves them.
        Files.write(settingsFile.toPath(), settings.toString().getBytes(StandardCharsets.UTF_8));
        SdkUtil.Init();
        // The guest login starts only after OnInitSuccess has been printed.
        awaitMessage("OnInitSuccess");
        SdkUtil.LoginGuestDefault();
        awaitMessage("OnLoginSuccess");
        // AccountRoutes is fresh for each test, so the guest just logged in is expected to be the
        // only user.
        return accounts.users.values().iterator().next();
    }

    protected void awaitMessage(final String method) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Matching ".<name>(" with the opening bracket keeps a short name from matching a
                // longer one, for example OnLogin inside OnLoginSuccess.
                return printed.toString("UTF-8").contains("." + method + "(");
            }
        });
    }

    /** Runs the main looper in step with real time (the server answers on its own threads), at most 15 s. */
    protected void await(Callable<Boolean> done) throws Exception {
        // At most 150 rounds, each advancing the looper 100 ms and sleeping 100 ms of real time,
        // which is about 15 s.
        for (int i = 0; i < 150 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // One final check after the loop. On timeout the message contains everything printed so
        // far.
        assertTrue("timed out; printed: " + printed.toString("UTF-8"), done.call());
    }

    /** The next activity the SDK started from the game, started itself. */
    protected <T extends Activity> T nextScreen(Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Keeps the first intent found, because getNextStartedActivity takes it off the
                // queue and a later poll would return null.
                intent[0] = intent[0] != null ? intent[0] : shadowOf(activity).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        assertTrue(intent[0].toString(), intent[0].getComponent().getClassName().equals(type.getName()));
        // Robolectric does not launch started activities by itself, so the screen is built and set
        // up from the captured intent.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /**
     * which is an AlertDialog button constant; the latest dialog must be an AlertDialog, or the
     * cast fails.
     */
    protected void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
