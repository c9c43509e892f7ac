/*
 * Exercises the CD-key login screen, gift-code redemption and the role list through
 * GlobalSDKUIPlatform, against the server that CoreTestBase starts. Callbacks add to calls, and
 * awaitCalls polls the looper until the list reaches a given size, so each step waits for exactly
 * one new callback. The CD-key test turns on cdKeyRequired before initAndLogin, then checks the
 * toast for empty input, the server's refusal toast, and that neither finish nor cancel is
 * reported. The redeem test depends on order: the first redemption succeeds, the repeat for the
 * same role fails, and the role list is read last.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonPrimitive;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** CD-key login (the stand-in refuses every key) and gift-code redeem and roles through the gcode host. */
public class CdkRedeemTest extends CoreTestBase {
    /**
     * Written by the callbacks and read by awaitCalls; its size is the progress counter the waits
     * depend on.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void cdKeyIsRefusedAndTheScreenStaysOpen() throws Exception {
        // Must be set before initAndLogin, which writes settings to the file the server reads.
        settings.add("cdKeyRequired", new JsonPrimitive(1));
        initAndLogin();
        GlobalSDKUIPlatform.getInstance().loginByCDKey(activity, "s1", new IGlobalSdkAPICallback.IActivateCodeCallback() {
            @Override
            public void finish() {
                calls.add("finish");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        final ActivateCodeActivity screen = nextScreen(ActivateCodeActivity.class);
        View confirm = screen.findViewById(ResourceUtil.getId(screen, "global_cdk_input_confirm"));
        // Confirming with an empty field shows a toast and sends nothing, which the request log
        // below confirms.
        confirm.performClick();
        // Idling runs the posted toast so that it can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourceUtil.getString(screen, "global_cdk_activate_empty"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/sdk/cdkey/activate").size());

        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "global_cdk_input_edit"))).setText("ANY-KEY-1234");
        confirm.performClick();
        // The server answers on its own threads, so this polls until the latest toast carries
        // (40001).
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("(40001)");
            }
        });
        // The input panel is still visible after the refusal, so a refused key leaves the screen
        // open.
        assertEquals(View.VISIBLE, screen.findViewById(ResourceUtil.getId(screen, "global_cdk_input")).getVisibility());
        // calls.toString() is the failure message, so any unexpected finish or cancel shows up in
        // it.
        assertTrue(calls.toString(), calls.isEmpty());
    }

    @Test
    public void giftCodeIsRedeemedOncePerRoleAndTheRoleIsListed() throws Exception {
        initAndLogin();
        redeem();
        assertEquals("[ok]", calls.toString());
        // The same code for the same role "r1" is refused the second time, with 20002.
        redeem();
        assertEquals("[ok, fail 20002]", calls.toString());

        GlobalSDKUIPlatform.getInstance().getRolesWithServerId(activity, "s1", new IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>>() {
            @Override
            public void onSuccess(List<RoleBean> roles) {
                calls.add(roles.size() + " " + roles.get(0).getRoleId() + " " + roles.get(0).getLev());
            }

            @Override
            public void onFail(int code, String message) {
                calls.add("fail " + code);
            }
        });
        // The role list answer is the third entry, after the two redemption results.
        awaitCalls(3);
        // The role id "r1" and "12" passed to redeem on server "s1" come back as the only listed
        // role.
        assertEquals("1 r1 12", calls.get(2));
    }

    private void redeem() throws Exception {
        // The size is taken before the call, so the wait is for one new entry rather than any
        // entry.
        int before = calls.size();
        GlobalSDKUIPlatform.getInstance().redeemCodeVerifyWithRoleId(activity, "WELCOME2026", "r1", "12", "3", "s1", "",
                new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        calls.add("ok");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        calls.add("fail " + code);
                    }
                });
        awaitCalls(before + 1);
    }

    /**
     * count is a minimum, so an extra callback never makes the wait longer.
     */
    private void awaitCalls(final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.size() >= count;
            }
        });
    }
}
