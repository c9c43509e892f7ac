/*
 * Checks the SDK features that depend on server answers, after login. One test covers
 * announcements, the activity list, IP location and translation in turn; the other covers push
 * registration. Every callback writes into result[0], and awaitResult polls until it is set,
 * returns it and clears it, so each call in the sequence waits for its own answer. Push
 * registration is sent only after the notification terms screen has been agreed, and the test then
 * reads the token and role the server stored.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.bravarix.www.SdkUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.ui.ActivityTransparent;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.AccountRoutes;

/** The game's calls answered by the server: announcements, activity list, IP location, translate, push registration. */
public class ServerCallsTest extends CoreTestBase {
    /**
     * A one-slot array, so the anonymous callbacks can write to it. null means no answer yet.
     */
    private final Object[] result = new Object[1];

    @Test
    public void announcementsActivitiesLocationAndTranslation() throws Exception {
        initAndLogin();
        GlobalSDKUIPlatform sdk = GlobalSDKUIPlatform.getInstance();
        sdk.announcementBeforeLogin(activity, 1, new IGlobalSdkAPICallback.ICommonCallBack<AnnounceList>() {
            @Override
            public void onSuccess(AnnounceList data) {
                result[0] = data;
            }

            @Override
            public void onFail(int code, String message) {
                // A failure stores a String, so the cast below then fails with a
                // ClassCastException instead of a timeout.
                result[0] = code + message;
            }
        });
        assertEquals("Maintenance", ((AnnounceList) awaitResult()).getAnnouncements().get(0).getTitle());

        // These role and server ids are the ones the activity template URL must carry.
        sdk.getActivityList(activity, new RoleInfo.Builder().setRoleId("r1").setServerId("s1").setLevel("12").setVip("0").build(),
                new IGlobalSdkAPICallback.IGetActivityListCallback() {
                    @Override
                    public void onSuccess(List<ActivityBean> list) {
                        result[0] = list;
                    }

                    @Override
                    public void onFail(int error, String message) {
                        result[0] = error + message;
                    }
                });
        List<?> activities = (List<?>) awaitResult();
        assertEquals(2, activities.size());
        // The second activity's URL ends with a query built from the serverId and roleId given
        // above.
        assertTrue(((ActivityBean) activities.get(1)).getTemplateUrl().endsWith("/activity/vip_week?serverId=s1&roleId=r1"));

        sdk.getUserLocationInfo(activity, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
            @Override
            public void onFinish(HashMap<String, String> infoMap) {
                result[0] = infoMap;
            }
        });
        Map<?, ?> location = (Map<?, ?>) awaitResult();
        // The map's text is the failure message. The server sees the test client at the loopback
        // address.
        assertEquals(location.toString(), "127.0.0.1", location.get("ip"));

        sdk.translateBySdk(activity, "hello", new IGlobalSdkAPICallback.ITranslateCallback() {
            @Override
            public void onSuccess(String msg) {
                result[0] = msg;
            }

            @Override
            public void onFail(String msg) {
                result[0] = "fail " + msg;
            }
        });
        String translated = (String) awaitResult();
        // Only the "] hello" ending is checked, so whatever the server puts in brackets before it
        // is not pinned.
        assertTrue(translated, translated.endsWith("] hello"));
    }

    @Test
    public void pushRegistrationAfterTheTermsAreAgreedSendsTokenAndRole() throws Exception {
        final AccountRoutes.User user = initAndLogin();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Sets the FirebaseMessaging token field directly; the server must receive this exact
        // value.
        FirebaseMessaging.getInstance().token = "fcm-token-1";
        SdkUtil.RegisterPush("r1", "s1");
        // RegisterPush opens this screen first, and nothing is sent until its agree view is
        // clicked.
        ActivityTransparent terms = nextScreen(ActivityTransparent.class);
        terms.findViewById(ResourceUtil.getId(terms, "global_notification_agreed")).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The request comes in on a server thread, so this polls the push settings stored
                // under the user's uid.
                return accounts.pushSettings.containsKey(user.uid);
            }
        });
        Map<String, String> push = accounts.pushSettings.get(user.uid);
        assertEquals("fcm-token-1", push.get("pushToken"));
        assertEquals("r1", push.get("gameRoleId"));
        assertEquals("s1", push.get("gameServerId"));
    }

    private Object awaitResult() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // The slot is cleared after reading, so the next awaitResult waits for a new answer
        // instead of returning the old one.
        Object answer = result[0];
        result[0] = null;
        return answer;
    }
}
