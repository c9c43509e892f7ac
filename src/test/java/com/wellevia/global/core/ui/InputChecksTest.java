/*
 * Drives account screens with bad input and checks that they stay put. A malformed email and a
 * three-character migration code are refused with a toast, and a wrong verify code reaches the
 * server but binds nothing. emailBindScreen opens the email flow from the current session and
 * hands back its activity with the email entry fragment on top.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.account.AccountTestBase;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.login.LoginLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.AccountRoutes;

/** What the screens check before (or after) asking the server: bad input stays on its screen. */
public class InputChecksTest extends AccountTestBase {

    /**
     * The listener records cancel or bound in events, while the tests follow the flow through its
     * screens.
     */
    private FragmentActivity emailBindScreen() throws Exception {
        LoginLauncher.startEmailRegister(game, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onSuccess(LoginBean bean) {
                events.add("bound");
            }
        });
        FragmentActivity phone = nextScreen();
        top(phone, FragmentEmailLoginMain.class);
        return phone;
    }

    @Test
    public void malformedEmailIsRefusedOnScreen() throws Exception {
        guestLogin();
        FragmentActivity phone = emailBindScreen();
        type(phone, "global_edit_email", "player-at-example.com");
        tapId(phone, "global_email_btn_next");
        // The error hint arrives as a toast and the entry fragment stays on top, so the address
        // was stopped before any verify step.
        assertEquals(ResourceUtil.getString(phone, "global_lib_email_error_hint"), until(() -> ShadowToast.getTextOfLatestToast()));
        top(phone, FragmentEmailLoginMain.class);
    }

    @Test
    public void wrongVerifyCodeDoesNotBind() throws Exception {
        AccountRoutes.User guest = guestLogin();
        FragmentActivity phone = emailBindScreen();
        type(phone, "global_edit_email", "player@example.com");
        tapId(phone, "global_email_btn_next");
        top(phone, FragmentPhoneVerifyCode.class);
        tapId(phone, "global_btn_get_vc");
        // Waiting for the server to hold a code for the address makes sure the code request
        // finished before the wrong code is typed.
        until(() -> accounts.lastCode("player@example.com"));
        type(phone, "global_edit_verify_code", "000000");
        tapId(phone, "global_btn_vc_login");
        // The lambda gives null until a bind request is seen, so the wait ends once the server has
        // judged the code; guest.email staying null shows nothing was bound.
        until(() -> server.requests("/sdk/email/bind").isEmpty() ? null : true);
        top(phone, FragmentPhoneVerifyCode.class);
        assertNull(guest.email);
    }

    @Test
    public void migrationCodeOfWrongLengthIsRefusedOnScreen() throws Exception {
        LoginLauncher.startMigrationCodeLogin(game, false, null);
        FragmentActivity login = nextScreen();
        top(login, FragmentMigrationCodeLogin.class);
        type(login, "global_ed_uid", "100001");
        type(login, "global_ed_migration_code", "abc");
        tapId(login, "global_btn_migration_login");
        assertEquals(ResourceUtil.getString(login, "global_lib_uid_or_migrate_code_error_hint"), until(() -> ShadowToast.getTextOfLatestToast()));
        top(login, FragmentMigrationCodeLogin.class);
    }
}
