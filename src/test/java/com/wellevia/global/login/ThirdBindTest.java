/*
 * Logs in as a guest, opens the user centre's bind list and binds type 4 through SignInStub,
 * polling the guest's server record until the binding shows. It then calls checkThirdUserByGame
 * for line and records which callback fires. The expected outcome is that the bound account is
 * found under the guest's uid.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bravarix.www.SdkUtil;
import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityUserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AccountRoutes;
import signin.SignInStub;

/** A guest binds a third-party account from the user centre's bind list (LINE, over the stand-in); the game's check then finds it. */
public class ThirdBindTest extends ThirdLoginTestBase {

    @Test
    public void guestBindsLineFromTheBindList() throws Exception {
        SdkUtil.LoginGuestDefault();
        await("OnLoginSuccess");
        AccountRoutes.User guest = accounts.users.values().iterator().next();

        SdkUtil.OpenUserCenter();
        Activity centre = Robolectric.buildActivity(ActivityUserCenter.class, nextStarted()).setup().get();
        // Row 0 of the function list opens the bind list in the same centre activity.
        clickRow(centre, "rv_center_function", 0);
        SignInStub.setResult("line-user", "line-token");
        // The row index follows the session's secondary type list, so the type-4 row is found
        // wherever it sits.
        clickRow(centre, "global_account_bind_list", SessionCache.getInstance().getSecondaryTypeList().indexOf(4));
        finishSignIn(centre, Activity.RESULT_OK);
        // Up to 300 rounds of 50 ms; the bind is done once the guest's record gains a type-4
        // entry.
        for (int i = 0; i < 300 && guest.thirds.get(4) == null; i++) {
            Thread.sleep(50);
            idle();
        }

        assertEquals("line-user", guest.thirds.get(4)[0]);
        // Binding also sets the record's loginType to 4.
        assertEquals(4, guest.loginType);

        // The game's check of that LINE account finds the account it now belongs to.
        final List<String> checked = new CopyOnWriteArrayList<>();
        // Callbacks may arrive off the main thread, hence the copy-on-write list. Each outcome
        // adds one string, so a second call would show up in the final assert.
        GlobalSDKGamePlatform.getInstance().checkThirdUserByGame(game, "line", new IGlobalSdkAPICallback.ICheckThirdUserCallback() {
            @Override
            public void onCheckSuccess(String uid, String type, String name, String avatar) {
                checked.add("found " + uid + " " + type);
            }

            @Override
            public void onCheckIsNull() {
                checked.add("none");
            }

            @Override
            public void onCheckFail(int error, String msg) {
                checked.add("fail " + error);
            }
        });
        // The check starts its own sign-in on the game activity, and it is answered with the same
        // stub account.
        finishSignIn(game, Activity.RESULT_OK);
        for (int i = 0; i < 300 && checked.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("[found " + guest.uid + " line]", checked.toString());
    }
}
