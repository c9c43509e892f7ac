package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * APJ passport login (server type 24): its own screens in ActivityPhone, the passport calls
 * forwarded through the SDK server (sdk/apj/proxy, proxy_login) with the password RSA-encrypted
 * with the config's apjPublicKey, then the server's third login and the game's OnLoginSuccess.
 */
public class ApjLoginTest extends ThirdLoginTestBase {
    private static final String EMAIL = "apj@example.com";

    /** Register with the code the passport mailed, back on the login page log in with it. */
    @Test
    public void registersWithTheMailedCodeThenLogsIn() throws Exception {
        FragmentActivity page = openApj();
        toPasswordPage(page);
        submit(page, "secret1", "global_lib_register_suc_tip");

        login(page, "secret1");
        String out = await("OnLoginSuccess");
        String[] third = accounts.users.values().iterator().next().thirds.get(24);
        assertLoggedIn(24, out, third[0]);
        assertTrue(page.isFinishing());
    }

    /** Mismatched passwords never reach the passport; a wrong one is refused and the page stays. */
    @Test
    public void passwordRules() throws Exception {
        FragmentActivity page = openApj();
        toPasswordPage(page);
        submit(page, "secret2", "global_lib_set_pwd_not_match_hint");
        assertTrue(server.requests("/sdk/apj/proxy_login").isEmpty());
        submit(page, "secret1", "global_lib_register_suc_tip");

        login(page, "wrong1");
        // The passport's own message is shown as it came.
        waitFor("account or password wrong");
        assertEquals("account or password wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(accounts.users.isEmpty());
    }

    private FragmentActivity openApj() throws Exception {
        ActivityLogin login = tapLogin(24);
        return Robolectric.buildActivity(ActivityPhone.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** From the login page to register: the mailed code, then the password page. */
    private void toPasswordPage(FragmentActivity page) throws Exception {
        click(page, "global_btn_apj_register");
        type(page, "global_edit_apj_register_email", EMAIL);
        click(page, "global_btn_apj_register");
        waitFor(ResourceUtil.getString(page, "global_lib_phone_sms_send_success"));
        type(page, "global_edit_apj_vcode", accounts.lastCode(EMAIL));
        click(page, "global_apj_btn_register_next");
    }

    private void submit(FragmentActivity page, String confirm, String toast) throws Exception {
        type(page, "global_edit_apj_register_pwd", "secret1");
        type(page, "global_edit_apj_register_pwd_ag", confirm);
        click(page, "global_apj_btn_register");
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
        return fragments.get(fragments.size() - 1).getView().findViewById(id(page, name));
    }

    private void type(FragmentActivity page, String name, String text) {
        ((TextView) view(page, name)).setText(text);
    }

    private void click(FragmentActivity page, String name) {
        view(page, name).performClick();
        idle();
    }

    private void waitFor(String toast) throws Exception {
        for (int i = 0; i < 100 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
            Thread.sleep(50);
        }
    }
}
