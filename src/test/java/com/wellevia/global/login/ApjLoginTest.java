/*
 * Drives the APJ screens end to end inside ActivityPhone. Each test opens them from the login
 * list's type-24 row. It walks the register and reset pages by typing into the top fragment's
 * views and clicking with a one-second gap. It then checks the result through the latest toast or
 * the stub server's account records. The helpers expect a set order: toPasswordPage reaches the
 * password page with the code the server recorded for the address, submit fills and confirms the
 * password, and login uses the fixed address. Waits poll the main looper alongside real sleeps,
 * because the SDK's network calls finish on other threads.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravarix.www.SdkUtil;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.ActivityUserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.AccountRoutes;

/**
 * APJ passport login (server type 24): its own screens in ActivityPhone, the passport calls
 * forwarded through the SDK server (sdk/apj/proxy, proxy_login) with the password RSA-encrypted
 * with the config's apjPublicKey, then the server's third login and the game's OnLoginSuccess.
 */
public class ApjLoginTest extends ThirdLoginTestBase {
    /**
     * One address is used to register, to reset and to log in, so lastCode and the login form all
     * point at the same passport account.
     */
    private static final String EMAIL = "apj@example.com";

    /** Register with the code the passport mailed, reset the forgotten password with another, log in with that. */
    @Test
    public void registersResetsTheForgottenPasswordThenLogsIn() throws Exception {
        FragmentActivity page = openApj();
        toPasswordPage(page, "global_btn_apj_register", EMAIL);
        submit(page, "secret1", "secret1", "global_lib_register_suc_tip");
        toPasswordPage(page, "global_btn_apj_forget_pwd", EMAIL);
        submit(page, "secret2", "secret2", "global_lib_apj_reset_pwd_suc");

        login(page, "secret2");
        String out = await("OnLoginSuccess");
        // A single registration leaves exactly one server user, so the first map value is that
        // user. Its type-24 entry holds the passport id at index 0, which assertLoggedIn matches.
        String[] third = accounts.users.values().iterator().next().thirds.get(24);
        assertLoggedIn(24, out, third[0]);
        // A successful login closes the APJ page.
        assertTrue(page.isFinishing());
    }

    /** The user centre's account settings: a new password with the code mailed to the account, then a new email. */
    @Test
    public void settingsResetThePasswordAndTheEmail() throws Exception {
        FragmentActivity page = openApj();
        toPasswordPage(page, "global_btn_apj_register", EMAIL);
        submit(page, "secret1", "secret1", "global_lib_register_suc_tip");
        login(page, "secret1");
        await("OnLoginSuccess");
        // The record is kept now so the email change can be checked on the same object later.
        AccountRoutes.User user = accounts.users.values().iterator().next();

        SdkUtil.OpenUserCenter();
        Activity centre = Robolectric.buildActivity(ActivityUserCenter.class, nextStarted()).setup().get();
        // Row 1 of the user centre's function list starts the account settings in a new
        // ActivityPhone. That start comes from the centre, not from the game, so it is read from
        // the centre's shadow.
        clickRow(centre, "rv_center_function", 1);
        FragmentActivity settings = Robolectric.buildActivity(ActivityPhone.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        toPasswordPage(settings, "global_apj_btn_reset_pwd", EMAIL);
        submit(settings, "secret2", "secret2", "global_lib_apj_reset_pwd_suc");

        // The centre row is tapped again to get a fresh ActivityPhone for the email change.
        clickRow(centre, "rv_center_function", 1);
        FragmentActivity email = Robolectric.buildActivity(ActivityPhone.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        toPasswordPage(email, "global_apj_btn_reset_email", EMAIL);
        // A second pass with no button, because the page already shows the code form. This time
        // the code is the one issued to the new address, which lastCode looks up under that
        // address.
        toPasswordPage(email, null, "new@example.com");
        waitFor(ResourceUtil.getString(email, "global_lib_apj_reset_emai_suc"));
        // Index 1 of the type-24 entry holds the account's email, and the server has replaced it.
        assertEquals("new@example.com", user.thirds.get(24)[1]);
    }

    /** Mismatched passwords never reach the passport; a wrong one is refused and the page stays. */
    @Test
    public void passwordRules() throws Exception {
        FragmentActivity page = openApj();
        toPasswordPage(page, "global_btn_apj_register", EMAIL);
        submit(page, "secret1", "secret2", "global_lib_set_pwd_not_match_hint");
        // No proxy_login request means the mismatch was rejected on the device, before any
        // passport call.
        assertTrue(server.requests("/sdk/apj/proxy_login").isEmpty());
        submit(page, "secret1", "secret1", "global_lib_register_suc_tip");

        login(page, "wrong1");
        // The passport's own message is shown as it came.
        waitFor("account or password wrong");
        assertEquals("account or password wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // Registration alone adds no server user; only a completed third login does. An empty map
        // therefore shows the wrong password never got that far.
        assertTrue(accounts.users.isEmpty());
    }

    private FragmentActivity openApj() throws Exception {
        ActivityLogin login = tapLogin(24);
        // tapLogin leaves ActivityPhone as a pending start on the login screen. Building it from
        // that intent gives the page the extras the login screen set.
        return Robolectric.buildActivity(ActivityPhone.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** From the page's button (none: already there) to the code page, the mailed code, then the next page. */
    private void toPasswordPage(FragmentActivity page, String button, String email) throws Exception {
        if (button != null) {
            click(page, button);
        }
        // The code field exists only once the code page is the top fragment, so this waits out the
        // fragment transaction.
        waitUntil(() -> view(page, "global_edit_apj_vcode") != null);
        // The email field is typed only when it is visible; on a flow that already knows the
        // address it stays hidden and is left alone.
        if (view(page, "global_edit_apj_register_email").getVisibility() == View.VISIBLE) {
            type(page, "global_edit_apj_register_email", email);
        }
        // On this page the same button id sends the code request.
        click(page, "global_btn_apj_register");
        // Polls until the stub server has recorded a code for this address; the typed code must be
        // the one it issued.
        waitUntil(() -> accounts.lastCode(email) != null);
        type(page, "global_edit_apj_vcode", accounts.lastCode(email));
        click(page, "global_apj_btn_register_next");
    }

    private void submit(FragmentActivity page, String pwd, String confirm, String toast) throws Exception {
        type(page, "global_edit_apj_register_pwd", pwd);
        type(page, "global_edit_apj_register_pwd_ag", confirm);
        click(page, "global_apj_btn_register");
        // Waits for the exact resource string and then asserts it. A different or missing toast
        // fails after about five seconds of polling.
        waitFor(ResourceUtil.getString(page, toast));
        assertEquals(ResourceUtil.getString(page, toast), ShadowToast.getTextOfLatestToast());
    }

    private void login(FragmentActivity page, String pwd) throws Exception {
        type(page, "global_edit_apj_email", EMAIL);
        type(page, "global_edit_apj_pwd", pwd);
        click(page, "global_apj_btn_next");
    }

    /** The view of the page's top screen. */
    private View view(FragmentActivity page, String name) {
        List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the one on top. Otherwise views of pages
        // underneath with the same id could be found.
        return fragments.get(fragments.size() - 1).getView().findViewById(id(page, name));
    }

    private void type(FragmentActivity page, String name, String text) {
        ((TextView) view(page, name)).setText(text);
    }

    /** A tap, a second after what came before (the SDK drops taps closer than 800 ms). */
    private void click(FragmentActivity page, String name) {
        // Advancing the looper clock a second before each tap keeps it beyond the 800 ms guard;
        // without this, consecutive taps would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(page, name).performClick();
        idle();
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds. On timeout it returns silently and
        // leaves the next step to fail.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
    }

    private void waitFor(String toast) throws Exception {
        // Same bound as waitUntil, but it compares the latest toast text for equality.
        for (int i = 0; i < 100 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(50);
        }
    }
}
