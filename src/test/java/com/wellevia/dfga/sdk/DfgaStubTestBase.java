/*
 * Base for the dfga SDK tests: each test gets a fresh server with the dfga routes, which record
 * received events. config builds an SDK configuration aimed at that server. runUntil advances the
 * main looper until a condition holds, and awaitEvents uses it to wait for a named event on a
 * path.
 */
package com.wellevia.dfga.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.DfgaRoutes;
import server.StubServer;

/**
 * The SDK against the stand-in server. The SDK keeps its state in process-wide singletons, so each
 * test class holds one test and runs in its own JVM (surefire reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DfgaStubTestBase {
    protected Context context;
    protected StubServer server;
    protected DfgaRoutes dfga;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        dfga = new DfgaRoutes();
        // Started before each test and stopped after it, so recorded requests never carry over
        // between tests.
        server = new StubServer().add(dfga).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Only the task id varies. The app id 1001 and version 1.0.3 reappear as aid and tid in
     * DfgaUploadEventTest.
     */
    protected DfgaConfig config(int taskId) {
        DfgaConfig config = new DfgaConfig();
        config.taskId = taskId;
        config.appId = 1001;
        config.channelId = 7;
        config.taskVersion = "1.0.3";
        // Both domains come from the running server's address, so every SDK request goes to it.
        config.clientLogDomain = DfgaRoutes.clientDomain(server);
        config.logxDomain = new String[]{DfgaRoutes.logDomain(server)};
        return config;
    }

    /**
     * The SDK schedules on the main looper and uploads on its own threads: runs the looper in
     * 200 ms steps of its clock (uploads go on in real time) until the condition holds or the
     * given seconds of looper time have passed.
     */
    protected boolean runUntil(Callable<Boolean> condition, int seconds) throws Exception {
        // Five 200 ms steps per second of looper time. With 10 seconds, that is 50 steps and 50
        // checks before the final one.
        for (int i = 0; i < seconds * 5; i++) {
            if (condition.call()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Ten real milliseconds per step give the upload threads time to work. Thirty looper
            // seconds therefore take only a few real seconds plus the time the checks take.
            Thread.sleep(10);
        }
        // One last check after the final step, so a condition met at the end still returns true.
        return condition.call();
    }

    /** A caller's map (the SDK adds its own entries to it). */
    protected static Map<String, String> params(String key, String value) {
        // A mutable HashMap, because the SDK adds its own entries to the caller's map.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /** Runs the looper until the server has received an event with this key on this path. */
    protected List<JsonObject> awaitEvents(final String path, final String eventKey, int seconds) throws Exception {
        // A timeout is not an error here. Callers assert on the size of the returned list.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dfga.events(path, eventKey).isEmpty();
            }
        }, seconds);
        return dfga.events(path, eventKey);
    }
}
