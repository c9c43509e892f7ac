/*
 * Shared harness for the login tests. Before each test it clears the click guard's static times,
 * starts a StubServer with DfgaRoutes and a fresh AccountRoutes on port 8080, builds GameActivity
 * and empties the account database. Tests call init, open SDK screens with openLoginScreen or
 * nextScreen, drive them with click, type and clickRow, and check the lines in heard. Every wait
 * goes through await, which advances the main looper while sleeping real time so answers from the
 * server's threads get handled; it also destroys the screens that have finished.
 */
package com.wellevia.global.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.example.GameActivity;
import com.wellevia.example.GameApplication;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.core.db.AccountDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AccountRoutes;
import server.DfgaRoutes;
import server.StubServer;

/**
 * The example host (GameApplication, GameActivity) with the stand-in server on the port of the
 * SDK's settings. The game's callbacks write what they hear into {@link #heard}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class LoginTestBase {
    protected StubServer server;
    protected AccountRoutes accounts;
    protected GameActivity game;
    protected final GlobalSDKUIPlatform sdk = GlobalSDKUIPlatform.getInstance();
    /** "init", "login uid token", "cancel", "fail code", "logout msg", in order. */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    /** The SDK's screens started so far; the ones that finish are destroyed, as the system does. */
    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // Robolectric's clock starts again in each test while the click guard's times stay in its static map.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ClickUtil.class, "LAST_CLICK").clear();
        // A fresh AccountRoutes per test means users starts empty, which lets tests take the first
        // value of users as the only account.
        accounts = new AccountRoutes();
        // stopServer frees the port after each test, so the next test's start can bind it again.
        server = new StubServer().add(new DfgaRoutes()).add(accounts).start(8080);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Accounts stored by an earlier test of this JVM would lead to the stored-account screens.
        AccountDatabase.getInstance().removeAllAccounts();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Game's Init call; waits for the init callback. */
    protected void init() throws Exception {
        // Counting before the call lets init run more than once in a test: the wait ends on a new
        // init line, not on one left by an earlier init.
        int before = count("init");
        // The same callbacks are registered on every init, each turning an SDK event into one line
        // of heard.
        sdk.initSdk(game, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                heard.add("init");
            }
        }, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(String userId, String token, String ticket) {
                // The ticket is not recorded; tests compare only uid and token.
                heard.add("login " + userId + " " + token);
            }

            @Override
            public void onLoginCancel() {
                heard.add("cancel");
            }

            @Override
            public void onLoginFail(int error, String msg, String extra) {
                heard.add("fail " + error);
            }

            @Override
            public void onDisagreePrivacy() {
                heard.add("disagree");
            }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String msg) {
                heard.add("logout " + msg);
            }

            @Override
            public void onLogoutFail(int code, String msg) {
                heard.add("logout fail " + code);
            }
        });
        // Waits at most 300 await rounds for finish to add its line.
        await(() -> count("init") > before);
    }

    /** The login screen as the game opens it; returns the activity it started, created. */
    protected FragmentActivity openLoginScreen() throws Exception {
        // loginBySdkView only asks for an activity, and Robolectric does not create it, so
        // nextScreen builds it.
        sdk.loginBySdkView(game);
        return nextScreen();
    }

    /** Init, then the guest button of the login screen; returns the guest the server made. */
    protected AccountRoutes.User loginAsGuest() throws Exception {
        init();
        // Counted before the tap for the same reason as in init, so an earlier login line cannot
        // end the wait.
        int before = count("login ");
        click(openLoginScreen(), "global_btn_login_above");
        await(() -> count("login ") > before);
        // Taking the first value works because a fresh AccountRoutes plus one guest login leaves
        // exactly one user.
        return accounts.users.values().iterator().next();
    }

    /** Starts the next activity the SDK asked for (waiting for it) and returns it. */
    protected FragmentActivity nextScreen() throws Exception {
        // The one-element array lets the lambda hand out the intent it found; each
        // getNextStartedActivity call consumes an intent, so the lambda keeps polling until one
        // appears.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The activity class is loaded from the intent's component, and setup takes it through
        // create to resume. The controller is kept in SCREENS so await can destroy the activity
        // once it finishes.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        SCREENS.add(screen);
        // The cast holds only for SDK screens that extend FragmentActivity.
        return (FragmentActivity) screen.get();
    }

    /** The fragment on top of a screen's stack. */
    protected static Fragment top(FragmentActivity screen) {
        // getFragments lists fragments in the order they were added, so the last one counts as the
        // top; an empty manager gives null, which assertion messages print as null.
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    protected static <V extends View> V view(FragmentActivity screen, String id) {
        // Looks only inside the top fragment's view and resolves the id name at run time; a null
        // top fragment makes this throw.
        return top(screen).getView().findViewById(ResourceUtil.getId(screen, id));
    }

    /**
     * Sets the text directly with no key events, so only text-change listeners see it.
     */
    protected static void type(FragmentActivity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    /** A tap, a second after what came before (the SDK drops taps closer than 800 ms). */
    protected static void click(FragmentActivity screen, String id) {
        // Moving the clock a full second first keeps two taps in a row at least 1000 ms apart,
        // over the guard's 800 ms; idling afterwards runs what the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the view itemId in row position of the list listId. */
    protected static void clickRow(FragmentActivity screen, String listId, int position, String itemId) {
        // row has already advanced the clock by a second, so this tap is not dropped by the guard.
        row(view(screen, listId), position).findViewById(ResourceUtil.getId(screen, itemId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at position of a list, laid out on a large screen, a second after what came before. */
    protected static View row(RecyclerView list, int position) {
        // The list gets no layout pass of its own in the test, so it is measured and laid out by
        // hand at 1080 by 4000 pixels, tall enough for the low positions to have holders.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and then
        // itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps OK on the dialog shown last. */
    protected static void clickDialogOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the button's handler, and whatever it posts, runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first heard line that starts with prefix, waiting for it; null if none came. */
    protected String awaitHeard(String prefix) throws Exception {
        // Waits for at least one match, then returns the earliest one in heard. After two logins
        // this is still the first login's line, so tests that need the newest read the end of
        // heard instead.
        await(() -> count(prefix) > 0);
        for (String line : heard) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        // Reached only when the wait ran out.
        return null;
    }

    /**
     * The prefix "login " matches only success lines, since "login" and "logout" differ at the
     * fourth letter, while "logout" matches both logout lines and "logout fail" lines.
     */
    protected int count(String prefix) {
        int n = 0;
        for (String line : heard) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /** Lets about a second of real time pass for answers already on their way. */
    protected static void settle() throws Exception {
        // Each of the ten rounds moves the looper 100 ms and sleeps 50 ms, so 1 s of looper time
        // passes in all. It is used after a request is seen, so its answer is handled before a
        // check that nothing happened.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper in step with real time (the server answers on its own threads), at most about 30 s. */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so one that is already true costs no looper
        // time.
        boolean met = condition.call();
        // At most 300 rounds of 100 ms looper time and 50 ms sleep: a timeout comes after 30 s of
        // looper time and about 15 s of real time. The result is returned, not asserted, so
        // callers that need it wrap it in assertTrue.
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // Robolectric leaves a finished activity alive; destroying it here lets isDestroyed
            // checks, and anything tied to onDestroy, see the screen go away.
            for (ActivityController<? extends Activity> screen : SCREENS) {
                // SCREENS keeps every controller, so the isDestroyed check stops one screen from
                // being destroyed twice.
                if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                    screen.pause().stop().destroy();
                }
            }
            met = condition.call();
        }
        return met;
    }
}
