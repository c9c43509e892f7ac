/*
 * Gives each pay test a fresh server, a logged-in guest and a captured System.out, then reads the
 * SDK's printed messages as results. setUp must finish init and login before a test calls pay or
 * awaitMessage. Both share the seen offset, so each wait reads only what was printed since the
 * last wait that moved it. The store type set in the constructor is static, so it is in place
 * before setUp starts the SDK.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bravarix.www.Constants;
import com.bravarix.www.SdkUtil;
import com.wellevia.example.GameActivity;
import com.wellevia.example.GameApplication;
import com.wellevia.global.base.utils.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import billing.BillingStub;
import server.AccountRoutes;
import server.DfgaRoutes;
import server.StubServer;

/**
 * The game's pay calls through SdkUtil in the example host, after init and guest login, against
 * the stand-in server; the UnityPlayer stand-in prints each message, so System.out is read.
 * A subclass sets the store type (gateway_pay_type, null = the config's own) in its constructor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class, shadows = PayTypeResources.class)
public abstract class PayTestBase {
    /**
     * Prefix of every printed message to the receiver object; a method name follows it, so
     * assertions match lines like MSG + "OnPaySuccess()".
     */
    protected static final String MSG = "UnitySendMessage " + Constants.UNITY_OBJECT_RECEIVER + ".";
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream originalOut;
    private int seen;
    protected StubServer server;
    protected AccountRoutes accounts;
    protected DfgaRoutes dfga = new DfgaRoutes();
    protected AccountRoutes.User user;
    protected GameActivity activity;

    protected PayTestBase(Integer payType) {
        PayTypeResources.payType = payType;
    }

    @Before
    public void setUp() throws Exception {
        // Reset before anything runs, so a paid flag left by an earlier test cannot leak in.
        BillingStub.setPaid(false);
        // The SDK's statics outlive a test in Robolectric's sandbox while the clock starts again:
        // the last click times would make this test's first calls "fast clicks".
        Field clicks = ClickUtil.class.getDeclaredField("LAST_CLICK");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        accounts = new AccountRoutes();
        server = new StubServer().add(dfga).add(accounts).start(8080);
        originalOut = System.out;
        // Redirected before the activity and Init so the init and login messages land in printed;
        // autoflush makes each message readable as soon as it is written.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkUtil.Init();
        awaitMessage("OnInitSuccess");
        SdkUtil.LoginGuestDefault();
        // Exactly one user on the server means the guest login created its account; the printed
        // text serves as the failure message.
        assertTrue(awaitMessage("OnLoginSuccess"), accounts.users.size() == 1);
        user = accounts.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        System.setOut(originalOut);
        server.stop();
        BillingStub.setPaid(false);
    }

    /**
     * StartPay as the game calls it; a store screen the SDK starts for a result answers as the
     * store does (the stand-ins tell paid from unpaid): OK when paid, else cancelled.
     */
    protected String pay(String productId, String gameOrderId) throws Exception {
        SdkUtil.StartPay(productId, gameOrderId, "role1", "zone1", "", "extra");
        // Loops until a message containing .OnPay appears, for up to 150 rounds. A screen is
        // answered only when one is pending: peek leaves it in place and get removes it, so each
        // screen gets exactly one result.
        for (int i = 0; i < 150 && !printed.toString("UTF-8").substring(seen).contains(".OnPay"); i++) {
            Intent screen = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).getNextStartedActivityForResult().intent;
            if (screen != null) {
                shadowOf(activity).receiveResult(screen, BillingStub.isPaid() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
            }
            // One round pumps the looper about 100 ms and leaves seen alone, so the loop's own
            // waits never hide the result from the final call.
            awaitMessage("OnPay", 1);
        }
        return awaitMessage("OnPay");
    }

    /**
     * Runs the main looper in step with real time until a message starting with method is printed
     * since the last wait; returns what was printed since then.
     */
    protected String awaitMessage(String method) throws Exception {
        return awaitMessage(method, 100);
    }

    /**
     * Each round idles the main looper 100 ms and sleeps 50 ms of real time, so the default 100
     * rounds allow about 10 s of looper time. The match is on "." + method as a prefix, so OnPay
     * also matches OnPaySuccess and OnPayCancel.
     */
    protected String awaitMessage(String method, int rounds) throws Exception {
        for (int i = 0; i < rounds && !printed.toString("UTF-8").substring(seen).contains("." + method); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        String out = printed.toString("UTF-8").substring(seen);
        // Single-round calls are polling ticks and do not advance seen, so their output stays for
        // the next wait that does.
        if (rounds > 1) {
            seen += out.length();
        }
        return out;
    }
}
