/*
 * Drives WeChat login end to end through the WeChat open SDK. The test installs a package that
 * passes the SDK's app check, taps the login row, and plays WeChat's reply back into the host. The
 * first reply is a cancel: it must show the cancel toast and must never reach the server's
 * third_login call. The row is then tapped again, and an OK reply carrying a code must finish the
 * login for the expected user.
 */
package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * WeChat through the real WeChat SDK, with the WeChat app on the device (signed with the
 * certificate the SDK checks for). WeChat's answer goes to the host's WXEntryActivity the way the
 * app sends it; the code is exchanged at the stand-in's /sns calls for the user.
 */
public class WeChatLoginTest extends ThirdLoginTestBase {

    @Test
    public void weChatAnswerLogsInAndItsCancelIsShown() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Read by reflection from the SDK's own static field, so get(null) needs no instance.
        // setAccessible lets it be read whatever its access. The installed package then carries
        // exactly the signature the SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(game.getPackageManager()).installPackage(weChat);

        ActivityLogin login = tapLogin(12);
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(ResourceUtil.getString(login, "global_lib_login_cancel"), ShadowToast.getTextOfLatestToast());
        // An empty request list proves that the cancel reply stopped in the client and sent
        // nothing to the server.
        assertTrue(server.requests("/sdk/user/third_login").isEmpty());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // The row position is the index of type 12 in the session's legacy type list. For example,
        // a list of [3, 12] gives position 1, the second row.
        clickRow(login, "global_recycle_login_type", SessionCache.getInstance().getLegacyTypeList().indexOf(12));
        answer(BaseResp.ErrCode.ERR_OK, "wx-code");
        assertLoggedIn(12, await("OnLoginSuccess"), "at-wx-code");
    }

    /**
     * WeChat's SendAuth answer to the SDK's request, sent as the app sends it to the host's entry
     * activity, which must resolve and be open to other apps.
     */
    private void answer(int errCode, String code) throws Exception {
        // getNextStartedActivity takes the oldest recorded start off Robolectric's queue, so each
        // call consumes the one WeChat launch its tap caused. That launch must have targeted
        // WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.bundle = bundle;
        // Robolectric records this activity start instead of delivering it, so the intent is taken
        // back off the queue below and the target activity is built by hand.
        MMessageActV2.send(game.getApplication(), args);
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        // Resolving through the package manager proves that the host declares an activity for this
        // intent. If none matched, entry would be null and the test would fail here.
        ResolveInfo entry = game.getPackageManager().resolveActivity(intent, 0);
        assertTrue(entry.activityInfo.exported);
        // The class comes from the resolved entry, not from a fixed name, so whatever the manifest
        // maps the intent to is what gets run. setup() takes it through create, start and resume
        // with this intent, as delivery would.
        Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent).setup();
        idle();
    }
}
