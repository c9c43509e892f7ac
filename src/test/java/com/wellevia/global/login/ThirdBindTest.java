package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bravarix.www.SdkUtil;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityUserCenter;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.AccountRoutes;
import signin.SignInStub;

/** A guest binds a third-party account from the user centre's bind list (LINE, over the stand-in). */
public class ThirdBindTest extends ThirdLoginTestBase {

    @Test
    public void guestBindsLineFromTheBindList() throws Exception {
        SdkUtil.LoginGuestDefault();
        await("OnLoginSuccess");
        AccountRoutes.User guest = accounts.users.values().iterator().next();

        SdkUtil.OpenUserCenter();
        Activity centre = Robolectric.buildActivity(ActivityUserCenter.class, nextStarted()).setup().get();
        clickRow(centre, "rv_center_function", 0);
        SignInStub.setResult("line-user", "line-token");
        clickRow(centre, "global_account_bind_list", SessionCache.getInstance().getSecondaryTypeList().indexOf(4));
        finishSignIn(centre, Activity.RESULT_OK);
        for (int i = 0; i < 300 && guest.thirds.get(4) == null; i++) {
            Thread.sleep(50);
            idle();
        }

        assertEquals("line-user", guest.thirds.get(4)[0]);
        assertEquals(4, guest.loginType);
    }
}
