/*
 * Opens the user centre from a logged-in guest and walks its screens, checking each action against
 * the server's state. It covers email bind, unbinding a third account, the device list, share and
 * migration codes, reporting a missing purchase, and two ways of deleting the account. openCenter
 * waits for the open callback before it takes the new screen, so every test starts with
 * FragmentUserCenter on top.
 */
package com.wellevia.global.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.account.AccountTestBase;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.login.LoginLauncher;
import com.wellevia.global.core.session.SessionCache;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import server.AccountRoutes;

/** The user centre as the game opens it (openUserCenterBySdkView), driven through its screens. */
public class UserCenterTest extends AccountTestBase {

    private FragmentActivity openCenter() throws Exception {
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(game, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                events.add("opened");
            }

            @Override
            public void onOpenFail() {
                events.add("open fail");
            }
        });
        await("opened");
        FragmentActivity center = nextScreen();
        top(center, FragmentUserCenter.class);
        return center;
    }

    @Test
    public void emailBindWithVerifyCode() throws Exception {
        AccountRoutes.User guest = guestLogin();
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_bind_account");
        top(center, FragmentAccountBind.class);
        tap(center, "global_lib_view_login_email_text");
        FragmentActivity phone = nextScreen();
        top(phone, FragmentEmailLoginMain.class);
        type(phone, "global_edit_email", "player@example.com");
        tapId(phone, "global_email_btn_next");
        top(phone, FragmentPhoneVerifyCode.class);
        tapId(phone, "global_btn_get_vc");
        // The code typed is the one the server last issued for that address, read once it exists,
        // so the bind can go through.
        type(phone, "global_edit_verify_code", until(() -> accounts.lastCode("player@example.com")));
        tapId(phone, "global_btn_vc_login");
        until(() -> guest.email);
        assertEquals("player@example.com", guest.email);
        // The wait only ends once the email screen's activity is finishing.
        until(() -> phone.isFinishing() ? true : null);
    }

    @Test
    public void boundThirdAccountUnbinds() throws Exception {
        // The binding is put on the user the first guest login returns, and a second guest login
        // follows before the centre is opened.
        guestLogin().thirds.put(1, new String[]{"fb-1", "Fb", "", ""});
        AccountRoutes.User guest = guestLogin();
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_bind_account");
        tap(center, "global_lib_view_login_facebook_text");
        // Tapping the bound account's row opens the unbind hint; confirming it must empty the
        // user's thirds on the server.
        top(center, FragmentUnbindHint.class);
        tap(center, "global_lib_unbind_ensure");
        until(() -> guest.thirds.isEmpty() ? true : null);
    }

    @Test
    public void devicesListShowsTheLoggedInDevice() throws Exception {
        AccountRoutes.User user = guestLogin();
        // The server user's loginType is changed before loginByGame logs in again with the same
        // uid and token.
        user.loginType = 7;
        GlobalSDKGamePlatform.getInstance().loginByGame(game, user.uid, user.token, "phone");
        await("login ");
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_device_manager");
        top(center, FragmentDevicesManager.class);
        // The first element of the user's first device entry must appear as text on the devices
        // screen.
        find(center, user.devices.values().iterator().next()[0]);
    }

    @Test
    public void shareCodeIsCreatedAndShown() throws Exception {
        guestLogin();
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_share_create");
        top(center, FragmentShareCodeCreate.class);
        tapId(center, "global_share_create");
        top(center, FragmentShareCodeShow.class);
        // The code fetched through the game API must equal the one the share screen shows, so the
        // screen and the API agree on one code.
        GlobalSDKGamePlatform.getInstance().getShareCode(game, new IGlobalSdkAPICallback.IGetShareCodeCallback() {
            @Override
            public void onSuccess(ShareCode data) {
                events.add("code " + data.getShareCode());
            }

            @Override
            public void onFail(int error, String msg) {
                events.add("code fail " + error);
            }
        });
        String shown = ((TextView) center.findViewById(ResourceUtil.getId(center, "global_share_show_code"))).getText().toString();
        assertEquals("code " + shown, await("code"));
    }

    @Test
    public void migrationCodeSetThenLogsIn() throws Exception {
        AccountRoutes.User guest = guestLogin();
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_bind_account");
        tap(center, "global_lib_migrate_code_text");
        top(center, FragmentSetMigrateCode.class);
        type(center, "global_account_migrate_input", "Mig2026");
        tapId(center, "global_account_migrate_sure");
        // Waits until the server stores the migrate code, so the login below can use it.
        until(() -> guest.inheritCode);

        LoginLauncher.startMigrationCodeLogin(game, false, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean bean) {
                events.add("mcode " + bean.getUid());
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("mcode fail " + code);
            }

            @Override
            public void onCancel() {
                events.add("mcode cancel");
            }
        });
        FragmentActivity login = nextScreen();
        top(login, FragmentMigrationCodeLogin.class);
        // Both hints are joined with a bar, so one assertion checks the two fields and a failure
        // shows both.
        assertEquals(ResourceUtil.getString(login, "global_lib_uid_default_text") + "|" + ResourceUtil.getString(login, "global_lib_input_migration_code_hint"),
                hint(login, "global_ed_uid") + "|" + hint(login, "global_ed_migration_code"));
        type(login, "global_ed_uid", guest.uid);
        type(login, "global_ed_migration_code", "Mig2026");
        tapId(login, "global_btn_migration_login");
        // A valid uid and code lead to an ensure screen, which offers cancel, before the login is
        // confirmed.
        top(login, FragmentMigrationCodeLoginEnsure.class);
        find(login, ResourceUtil.getString(login, "global_lib_cancel"));
        tap(login, "global_lib_login_confirm");
        // The listener's success event carries the uid of the account logged into, which must be
        // the guest that set the code.
        assertEquals("mcode " + guest.uid, await("mcode"));
    }

    private static CharSequence hint(FragmentActivity screen, String idName) {
        // Cast to TextView, since the hint is read the same way from any text field.
        return ((TextView) screen.findViewById(ResourceUtil.getId(screen, idName))).getHint();
    }

    @Test
    public void missingPurchaseIsReportedAndBackToTheCentre() throws Exception {
        guestLogin();
        // Pay type 7 gets no row, so Google (1) is the first row of the spinner.
        SessionCache.getInstance().setBindTypeList(Arrays.asList(7, 1));
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_replenishment_item");
        top(center, FragmentPayReplenishment.class);
        type(center, "global_edit_order", "GPA.0001");
        tapId(center, "global_order_replenishment_ensure");
        // The server records the reported order under third- plus the typed id, with payType 1 as
        // chosen in the spinner.
        assertEquals("1", until(() -> accounts.order("third-GPA.0001")).get("payType"));
        top(center, FragmentUserCenter.class);
        // After a second of looper time following the report, the centre activity must still be
        // open and back on its main fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(center.isFinishing());
    }

    @Test
    public void guestDeletesItself() throws Exception {
        guestLogin();
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_guest_delete_item");
        top(center, FragmentGuestDeleteHint.class);
        tap(center, "global_lib_guest_delete_ensure");
        // The wait ends only when the server holds no users, so the guest's account is gone.
        until(() -> accounts.users.isEmpty() ? true : null);
    }

    @Test
    public void otherSettingsDeleteAccountAfterTypingOk() throws Exception {
        AccountRoutes.User guest = guestLogin();
        FragmentActivity center = openCenter();
        tap(center, "global_lib_center_other_settings");
        top(center, FragmentOtherSettings.class);
        tap(center, "global_lib_other_setting_delete");
        top(center, FragmentEnsure.class);
        // After ok is typed and ensure is tapped, the game gets a logout with delete_user and the
        // server marks the user with a nonzero deletedAt.
        type(center, "global_create_input", "ok");
        tapId(center, "global_create_ensure");
        assertEquals("logout delete_user", await("logout"));
        assertTrue(guest.deletedAt != 0);
    }
}
