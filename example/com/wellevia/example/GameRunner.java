/*
 * Drives the SDK end to end in one Robolectric test. A StubServer with three route sets listens on
 * PORT, GameActivity is built and resumed, and each line of the calls file becomes a reflective
 * static call. settle() follows every step, so replies posted from the server's threads run on the
 * main looper before the next call. The server is stopped in a finally block however the steps
 * end.
 */
package com.wellevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravarix.www.GeographyUtil;
import com.bravarix.www.SdkUtil;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.AccountRoutes;
import server.ActivityRoutes;
import server.DfgaRoutes;
import server.StubServer;

/**
 * Plays the game's part under Robolectric: starts the stand-in server on the port of the SDK's
 * settings (127.0.0.1:8080), starts GameActivity, then makes the Unity calls of a file (system
 * property "calls", default example/calls.txt), one "Method arg1 arg2" a line, on SdkUtil or
 * GeographyUtil by name. A lone "" stands for an empty argument; '#' starts a comment line. After
 * each call the main looper runs for a while so the SDK's answers arrive; the UnityPlayer stand-in
 * prints each UnitySendMessage. Not named *Test, so the normal test run skips it:
 * mvn -B test -Dtest=GameRunner -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameRunner {
    /** The port that sdk_domain and act_sdk_host name. */
    private static final int PORT = 8080;
    /** Real time, in 100 ms steps, that the looper runs after each call. */
    private static final int SETTLE_STEPS = 30;

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer().add(new DfgaRoutes()).add(new AccountRoutes())
                .add(new ActivityRoutes()).start(PORT);
        ActivityController<GameActivity> game = null;
        try {
            // On a device the system creates the manifest's Facebook init provider at app start; Robolectric does not.
            Robolectric.setupContentProvider(FacebookInitProvider.class);
            // setup() runs create, start and resume, so the SDK has seen GameActivity's onCreate
            // and onResume before any scripted call.
            game = Robolectric.buildActivity(GameActivity.class).setup();
            settle();
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")),
                    StandardCharsets.UTF_8);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Splitting on runs of whitespace means no argument can contain a space; the first
                // word is the method name.
                call(line.split("\\s+"));
                settle();
            }
            // Ends the lifecycle so the SDK also sees onPause and onDestroy; the settle after it
            // runs whatever those post.
            game.pause().stop().destroy();
            settle();
        } finally {
            server.stop();
        }
    }

    /**
     * Invokes one parsed line and prints its result or the exception the method threw. Only
     * boolean parameters are converted; every other parameter gets the word as a String.
     */
    private static void call(String[] words) {
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        System.out.println("> " + String.join(" ", words));
        Method method = find(words[0], args.length);
        if (method == null) {
            System.out.println("  no static method " + words[0] + " with " + args.length + " arguments");
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // A word made of two double quotes becomes an empty string, which splitting on
            // whitespace could not yield.
            String arg = "\"\"".equals(args[i]) ? "" : args[i];
            // parseBoolean gives true only for "true" in any letter case; words such as yes or 1
            // become false.
            values[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg;
        }
        try {
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  " + words[0] + " returned " + result);
            }
        } catch (InvocationTargetException e) {
            System.out.println("  " + words[0] + " threw " + e.getCause());
        } catch (IllegalAccessException e) {
            System.out.println("  " + words[0] + " not callable: " + e);
        }
    }

    /**
     * Searches SdkUtil before GeographyUtil and returns the first public static method whose name
     * and parameter count match. Parameter types are not compared, so among overloads with the
     * same count, the one getMethods lists first is used.
     */
    private static Method find(String name, int argc) {
        for (Class<?> bridge : new Class<?>[]{SdkUtil.class, GeographyUtil.class}) {
            for (Method method : bridge.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == argc) {
                    return method;
                }
            }
        }
        return null;
    }

    /** Runs the main looper in step with real time, so that answers from the server's threads are handled. */
    private static void settle() throws InterruptedException {
        // 30 steps of 100 ms make about three seconds per settle, both on the looper's clock and
        // in real time.
        for (int i = 0; i < SETTLE_STEPS; i++) {
            try {
                // idleFor moves the looper's clock on by 100 ms and runs every task that falls
                // due, delayed posts included.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (RuntimeException e) {
                System.out.println("  main thread threw " + e);
            }
            // The real sleep gives the server's threads time to answer and post back before the
            // next idle.
            Thread.sleep(100);
        }
    }
}
