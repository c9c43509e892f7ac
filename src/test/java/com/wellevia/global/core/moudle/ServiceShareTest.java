/*
 * Covers the customer-service page, sharing to another app and AIHelp, each shaped by the account
 * config. Edits under "config" are made before initAndLogin so that the server serves them. Share
 * callbacks add to calls. The AIHelp test reads the OnOpenAiHelp messages captured in printed and
 * the static fields of AIHelpSupport.
 */
package com.wellevia.global.core.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bravarix.www.SdkUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.share.factory.ShareObj;

import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.AccountRoutes;

/** Customer service page, share to another app, and AIHelp, as the config's customer-service type selects them. */
public class ServiceShareTest extends CoreTestBase {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void customerServiceOpensTheSignedServicePage() throws Exception {
        // Sets customerServiceType to 2 before login; with that value the call below opens the
        // service page.
        settings.getAsJsonObject("config").add("customerServiceType", new JsonPrimitive(2));
        AccountRoutes.User user = initAndLogin();
        GlobalSDKUIPlatform.getInstance().openCustomerService(activity, "s1", "r1", "Hero", true);
        // The page opens as an activity, and its fragment bundle carries the URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String url = intent.getBundleExtra("fragmentBundle").getString("webview_url");
        // The URL must be the server's service path with the game id, then the logged-in uid and
        // the role, name and server passed above, then a sign parameter whose value is not
        // checked.
        assertTrue(url, url.startsWith(server.url() + "service?gameid=")
                && url.contains("&playerId=" + user.uid + "&roleId=r1&roleName=Hero&serverId=s1&sign="));
    }

    @Test
    public void shareSendsTheLinkToTheInstalledAppAndFailsForAMissingOne() throws Exception {
        initAndLogin();
        // Installs a package with this name, so platform 1 has an app to send to; the intent below
        // must target it.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(activity,
                new ShareObj().setSharePlatform(1).setShareType(0).setWebLink("https://game.example/invite"), callback());
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.facebook.katana", sent.intent.getPackage());
        assertEquals("https://game.example/invite", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Success is reported only once the result comes back, which makes the list "[success]".
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("[success]", calls.toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click window
        GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(activity,
                new ShareObj().setSharePlatform(3).setShareType(0).setWebLink("https://game.example/invite"), callback());
        assertEquals("[success, fail]", calls.toString());
    }

    @Test
    public void aiHelpFailsWhileItsConfigCannotBeFetchedThenOpensTheRobotForTheUser() throws Exception {
        // The aiHelpConfig object must already exist in the settings; it is edited in place.
        JsonObject aiHelp = settings.getAsJsonObject("config").getAsJsonObject("aiHelpConfig");
        aiHelp.addProperty("appId", "aihelp-app");
        aiHelp.addProperty("appSecret", "aihelp-secret");
        aiHelp.addProperty("domain", "aihelp.example");
        AccountRoutes.User user = initAndLogin();
        // Stopping the server makes the config fetch fail, so the first open reports code=0.
        server.stop();
        SdkUtil.OpenAiHelp("r1", "Hero", "s1");
        awaitMessage("OnOpenAiHelp");
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains(".OnOpenAiHelp(code=0)"));

        // The same StubServer object is restarted on the same port.
        server.start(8080);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the fast-click window
        SdkUtil.OpenAiHelp("r1", "Hero", "s1");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return printed.toString("UTF-8").contains(".OnOpenAiHelp(code=1)");
            }
        });
        // AIHelpSupport's static fields record what was shown and how it was set up; Robot is the
        // only entry shown.
        assertEquals("[Robot]", AIHelpSupport.shown.toString());
        assertEquals("aihelp-app", AIHelpSupport.appId);
        assertEquals(user.uid, AIHelpSupport.userConfig.userId);
    }

    /**
     * A fresh callback for each share, all adding to the same calls list in order.
     */
    private IGlobalSdkAPICallback.IShareCallback callback() {
        return new IGlobalSdkAPICallback.IShareCallback() {
            @Override
            public void onShareSuccess() {
                calls.add("success");
            }

            @Override
            public void onShareCancel() {
                calls.add("cancel");
            }

            @Override
            public void onShareFail() {
                calls.add("fail");
            }
        };
    }
}
