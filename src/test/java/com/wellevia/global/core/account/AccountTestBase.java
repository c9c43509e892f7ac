/*
 * Second harness, for the account tests. Each test starts a StubServer with DfgaRoutes, a fresh
 * AccountRoutes and ActivityRoutes on port 8080, builds GameActivity and initialises the SDK, and
 * waits for init before the test body runs. Callbacks write lines into events, and await removes
 * each line it returns, so every event is used once. Screens are driven by the text of SDK strings
 * through find and tap. Every wait goes through until, which idles the looper with real sleeps and
 * fails the test after 300 rounds.
 */
package com.wellevia.global.core.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ClickUtil;

import com.wellevia.example.GameActivity;
import com.wellevia.example.GameApplication;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AccountRoutes;
import server.ActivityRoutes;
import server.DfgaRoutes;
import server.StubServer;

/**
 * The game host (GameApplication, GameActivity) with the SDK initialised against the stand-in
 * server; {@link #events} holds what the game's login and logout callbacks heard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class AccountTestBase {
    /**
     * Holds lines such as init, login uid token and logout msg; it is copy-on-write because
     * callbacks may add lines while await iterates and removes.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected StubServer server;
    protected AccountRoutes accounts;
    protected Activity game;

    /**
     * Init has to finish here, so every test body starts with the SDK ready and the init line
     * already taken out of events.
     */
    @Before
    public void startGame() throws Exception {
        // Robolectric's clock starts again in each test while the click guard's times stay in its static map.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ClickUtil.class, "LAST_CLICK").clear();
        accounts = new AccountRoutes();
        server = new StubServer().add(new DfgaRoutes()).add(accounts).add(new ActivityRoutes()).start(8080);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GlobalSDKUIPlatform.getInstance().initSdk(game, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                events.add("init");
            }
        }, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token, String ticket) {
                events.add("login " + uid + " " + token);
            }

            @Override
            public void onLoginCancel() {
                events.add("cancel");
            }

            @Override
            public void onLoginFail(int error, String msg, String extra) {
                events.add("fail " + error);
            }

            @Override
            public void onDisagreePrivacy() {
                events.add("disagree");
            }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String msg) {
                events.add("logout " + msg);
            }

            @Override
            public void onLogoutFail(int code, String msg) {
                events.add("logout fail " + code);
            }
        });
        await("init");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as the device's guest, as the game's own screen does; returns the stand-in's account. */
    protected AccountRoutes.User guestLogin() throws Exception {
        // Logs in through GlobalSDKGamePlatform rather than the SDK's login screen, and the wait
        // consumes the login line; a fresh AccountRoutes makes the first user the only one.
        GlobalSDKGamePlatform.getInstance().guestLoginByGame(game);
        await("login ");
        return accounts.users.values().iterator().next();
    }

    /** Builds and shows the next SDK screen started (Robolectric starts none by itself); other apps' intents are passed over. */
    protected FragmentActivity nextScreen() throws Exception {
        Intent intent = until(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Intents with no component, such as implicit ones, are consumed and skipped,
                // because only an explicit intent names a class to build.
                while (next != null && next.getComponent() == null) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next;
            }
        });
        // The activity is built with the same intent so its extras reach it. No controller is
        // kept, so this harness never destroys finished screens.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return (FragmentActivity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    /** The fragment on top of a screen, once it is of the given class. */
    protected <T extends Fragment> T top(final FragmentActivity screen, final Class<T> type) throws Exception {
        // The check gives null until the last fragment is of the wanted type, so a different
        // fragment on top means more waiting and, in the end, a timeout failure.
        return until(new Callable<T>() {
            @Override
            public T call() {
                List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
                Fragment last = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
                return type.isInstance(last) ? type.cast(last) : null;
            }
        });
    }

    /** Taps what shows the SDK string of that name (a button, or the list row holding the text). */
    protected void tap(FragmentActivity screen, String stringName) throws Exception {
        // Matches the exact text of the named SDK string.
        View view = find(screen, ResourceUtil.getString(screen, stringName));
        // Climbs from the text view to the nearest ancestor with a click listener; for a list row
        // that is the row view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown view with that text, once it is laid out. */
    protected View find(FragmentActivity screen, final String text) throws Exception {
        final View root = screen.getWindow().getDecorView();
        return until(new Callable<View>() {
            @Override
            public View call() {
                // A measure spec of 0 means unspecified size. Measuring and laying out on every
                // poll gives views added since the last poll a size and a position before the
                // search.
                root.measure(0, 0);
                root.layout(0, 0, 1080, 1920);
                return shown(root, text);
            }
        });
    }

    /** Taps the view of that id name. */
    protected void tapId(FragmentActivity screen, String idName) {
        // Searches the whole activity, not only the top fragment.
        screen.findViewById(ResourceUtil.getId(screen, idName)).performClick();
    }

    protected void type(FragmentActivity screen, String idName, String text) {
        ((TextView) screen.findViewById(ResourceUtil.getId(screen, idName))).setText(text);
    }

    /**
     * A depth-first search that skips any view that is not VISIBLE, along with its children.
     * Children are tried last to first, so among siblings the one drawn on top wins.
     */
    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters only, so styled text with the same letters matches
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper in step with real time until an event starting with prefix is heard. */
    protected String await(final String prefix) throws Exception {
        // Takes the earliest matching line and removes it, so waiting for two logins takes two
        // awaits on "login ".
        return until(new Callable<String>() {
            @Override
            public String call() {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        // Removing during the loop is allowed because a CopyOnWriteArrayList
                        // iterates over a snapshot, and the method returns right after.
                        events.remove(event);
                        return event;
                    }
                }
                return null;
            }
        });
    }

    /** Idles the main looper (the server answers on its own threads) until the check gives non-null, for up to 30 s. */
    protected <T> T until(Callable<T> check) throws Exception {
        // 300 rounds of 100 ms looper time and 100 ms sleep, about 30 s of each.
        for (int i = 0; i < 300; i++) {
            // The looper idles before the first check, so even a condition that is already true
            // costs 100 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(100);
        }
        // On timeout the test fails and the message lists the events not yet consumed; the return
        // after it is never reached.
        assertTrue("timed out; heard " + events, false);
        return null;
    }
}
