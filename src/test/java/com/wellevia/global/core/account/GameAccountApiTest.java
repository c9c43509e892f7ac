/*
 * Drives GlobalSDKGamePlatform's account calls for games that draw their own screens, and checks
 * both the callback results and the server's user records. Each test first calls guestLogin() to
 * get a session. The platform calls then report back through callbacks that add strings to the
 * shared events list, and await with a prefix gives back the matching event so it can be compared
 * as exact text. Afterwards the test reads server state directly, such as accounts.users, a user's
 * thirds map or deletedAt, to confirm that the call really reached the server.
 */
package com.wellevia.global.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentTitleWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.AccountRoutes;

/** The game-side account API (GlobalSDKGamePlatform) as a game with its own screens calls it. */
public class GameAccountApiTest extends AccountTestBase {
    private final GlobalSDKGamePlatform platform = GlobalSDKGamePlatform.getInstance();

    @Test
    public void deviceTokensListTheGuestThenTokenLoginAndNewGuest() throws Exception {
        // This guest is the account the token list must contain, so its uid anchors the first
        // assertion.
        AccountRoutes.User guest = guestLogin();
        platform.getDeviceTokens(game, new IGlobalSdkAPICallback.IGetDeviceTokenCallback() {
            @Override
            public void onGetSuccess(List<DeviceToken> tokens) {
                // Only the list size and the first uid go into the event, so "tokens 1 <uid>"
                // proves that exactly one token is listed and that it belongs to the guest.
                events.add("tokens " + tokens.size() + " " + tokens.get(0).getUid());
            }

            @Override
            public void onGetFail() {
                events.add("tokens fail");
            }

            @Override
            public void onDisagreePrivacy() {
                events.add("disagree");
            }
        });
        // A failure adds "tokens fail", which also starts with the awaited prefix, so this
        // equality fails straight away instead of waiting out the timeout.
        assertEquals("tokens 1 " + guest.uid, await("tokens"));

        // Logs in again with the guest's own uid and token. The resulting "login <uid> <token>"
        // event confirms that the server accepted the same pair.
        platform.loginByGame(game, guest.uid, guest.token, "ge");
        assertEquals("login " + guest.uid + " " + guest.token, await("login "));

        // Asks for a new guest while the old one is signed in. The next lines check that the
        // returned id differs from the old uid, that the old session was logged out with reason
        // new_guest, and that the server then holds two users.
        platform.newGuestLoginByGame(game, guest.uid, guest.token, new IGlobalSdkAPICallback.INewGuestLoginCallback() {
            @Override
            public void onNewGuestSuccess(String guestId, String thirdId) {
                events.add("new guest " + guestId);
            }
        });
        assertFalse(await("new guest").endsWith(guest.uid));
        assertEquals("logout new_guest", await("logout"));
        // Two users means the original guest record is kept alongside the new one, not replaced.
        assertEquals(2, accounts.users.size());
    }

    @Test
    public void shareCodeCreatedIsReadBackAndLogsIn() throws Exception {
        AccountRoutes.User owner = guestLogin();
        // GameAccountApi names them serverId and role; the request sends them as lifetime (s) and device count.
        platform.createShareCode(game, "86400", "5", new ShareCodeEvents("created"));
        // The event reads "created <code>"; the code itself is recovered further down by cutting
        // off that prefix.
        String created = await("created ");
        platform.getShareCode(game, new ShareCodeEvents("got"));
        // Both events come from ShareCodeEvents in the same format, so swapping the leading word
        // is enough to require that the code read back is identical.
        assertEquals(created.replace("created", "got"), await("got "));

        // Logging in with the code must sign in as the owner, with the owner's token, which shows
        // the code leads back to the account that created it.
        platform.loginByShareCode(game, created.substring("created ".length()));
        assertEquals("login " + owner.uid + " " + owner.token, await("login "));
    }

    @Test
    public void thirdAccountUnbindReturnsTheAccount() throws Exception {
        AccountRoutes.User user = guestLogin();
        // Seeds a binding straight into the server's record under key 1, so the unbind below has
        // something to remove.
        user.thirds.put(1, new String[]{"fb-1", "Fb", "", ""});
        platform.unBindThirdByGame(game, user.uid, user.token, "fb", new IGlobalSdkAPICallback.IThirdUnBindCallback() {
            @Override
            public void onUnBindSuccess(String uid, String token) {
                events.add("unbound " + uid);
            }

            @Override
            public void onUnBindFail(int error, String msg) {
                events.add("unbind fail " + error);
            }
        });
        assertEquals("unbound " + user.uid, await("unbound"));
        // An empty thirds map shows the server really dropped the binding, not just that success
        // was reported.
        assertTrue(user.thirds.isEmpty());
    }

    @Test
    public void guestDeletingItselfIsGoneAndLoggedOut() throws Exception {
        AccountRoutes.User guest = guestLogin();
        platform.deleteGuestToUnBind(game, guest.uid, guest.token, new IGlobalSdkAPICallback.ICommonCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                events.add("deleted");
            }

            @Override
            public void onFail(int code, String message) {
                events.add("delete fail " + code);
            }
        });
        // Arrival of the success event is the sync point before the server and the local session
        // are inspected.
        await("deleted");
        assertTrue(accounts.users.isEmpty());
        // The local session cache is cleared too, not only the server record.
        assertNull(SessionCache.getInstance().getUserInfo());
    }

    @Test
    public void deleteAccountMarksItDeletedAndLogsOut() throws Exception {
        AccountRoutes.User guest = guestLogin();
        // Only onFail is overridden here. Success is observed through the logout event with reason
        // delete_user.
        platform.deleteAccountByGame(game, new IGlobalSdkAPICallback.IDelAccountCallback() {
            @Override
            public void onFail(int error, String msg) {
                events.add("delete fail " + error);
            }
        });
        assertEquals("logout delete_user", await("logout"));
        // Unlike deleteGuestToUnBind, the record stays on the server and is stamped with a nonzero
        // deletedAt.
        assertTrue(guest.deletedAt != 0);
    }

    @Test
    public void termsOpenTheTermsPage() throws Exception {
        // No login comes first; the terms page opens without a session.
        platform.openTermsByGame(game);
        Intent next = until(() -> shadowOf(game).getNextStartedActivity());
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // The terms page is a FragmentTitleWebView hosted in ActivityLogin, and the fragmentClazz
        // extra names it.
        assertEquals(FragmentTitleWebView.class, next.getSerializableExtra("fragmentClazz"));
    }

    @Test
    public void privacyTipsAgreedOnTheLegalTermsScreenOnce() throws Exception {
        IGlobalSdkAPICallback.IPrivacyCallback callback = new IGlobalSdkAPICallback.IPrivacyCallback() {
            @Override
            public void onAgree() {
                events.add("agreed");
            }

            @Override
            public void onDisagree() {
                events.add("disagreed");
            }
        };
        // The first call shows the legal-terms screen, because nothing has been agreed yet.
        platform.openPrivacyTipsByGame(game, callback);
        FragmentActivity terms = nextScreen();
        top(terms, FragmentLegalTerms.class);
        // Tapping agree-all on that screen is what produces onAgree.
        tapId(terms, "global_agree_all_terms");
        await("agreed");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
        // After agreement a second call reports "agreed" again, but the application's shadow shows
        // that no new screen was started.
        platform.openPrivacyTipsByGame(game, callback);
        await("agreed");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noUiActivationChecksTheKeyStateThenRefusesAnUnknownKey() throws Exception {
        guestLogin();
        // The test only checks that the value reported for KEY1 is 0.
        platform.activeNoUICheckUser(game, "KEY1", new IGlobalSdkAPICallback.ICommonCallBack<Integer>() {
            @Override
            public void onSuccess(Integer kg) {
                events.add("kg " + kg);
            }

            @Override
            public void onFail(int code, String message) {
                events.add("kg fail " + code);
            }
        });
        assertEquals("kg 0", await("kg"));
        // The same key is then refused on activation with CDK_INVALID and finish() never fires, so
        // a key whose state can be checked may still fail to activate.
        platform.activeNoUIUserActivate(game, "KEY1", new IGlobalSdkAPICallback.IActivateCodeCallback() {
            @Override
            public void finish() {
                events.add("activated");
            }

            @Override
            public void cancel() {
                events.add("activate cancel");
            }

            @Override
            public void onFail(int code, String message) {
                events.add("activate fail " + code);
            }
        });
        assertEquals("activate fail " + AccountRoutes.CDK_INVALID, await("activate"));
        assertFalse(events.contains("activated"));
    }

    /**
     * One class serves both the create and the get callbacks. The name prefix tells their events
     * apart, and the read-back assertion above depends on that.
     */
    private class ShareCodeEvents implements IGlobalSdkAPICallback.IGenerateShareCodeCallback, IGlobalSdkAPICallback.IGetShareCodeCallback {
        private final String name;

        ShareCodeEvents(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(ShareCode data) {
            events.add(name + " " + data.getShareCode());
        }

        @Override
        public void onFail(int error, String msg) {
            events.add(name + " fail " + error);
        }
    }
}
