/*
 * Checks how server refusals reach the game through the game-side account callbacks. Each test
 * sets off one refusal and compares the awaited event with the matching AccountRoutes error
 * constant.
 */
package com.wellevia.global.core.account;

import static org.junit.Assert.assertEquals;

import com.wellevia.global.core.GlobalSDKGamePlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ShareCode;

import org.junit.Test;

import server.AccountRoutes;

/** The server's refusals as the game-side account API hands them to the game. */
public class GameAccountErrorsTest extends AccountTestBase {
    private final GlobalSDKGamePlatform platform = GlobalSDKGamePlatform.getInstance();

    @Test
    public void tokenLoginWithAStaleTokenFailsAsTokenInvalid() throws Exception {
        AccountRoutes.User guest = guestLogin();
        // With the prefix added, the token no longer matches the one the server issued, so login
        // fails with TOKEN_INVALID, reported as "fail <code>".
        platform.loginByGame(game, guest.uid, "stale" + guest.token, "ge");
        assertEquals("fail " + AccountRoutes.TOKEN_INVALID, await("fail"));
    }

    @Test
    public void shareCodeRefusals() throws Exception {
        guestLogin();
        platform.getShareCode(game, new IGlobalSdkAPICallback.IGetShareCodeCallback() {
            @Override
            public void onSuccess(ShareCode data) {
                events.add("code " + data.getShareCode());
            }

            @Override
            public void onFail(int error, String msg) {
                events.add("code fail " + error);
            }
        });
        // This guest never created a share code, so reading one fails with NOT_FOUND.
        assertEquals("code fail " + AccountRoutes.NOT_FOUND, await("code"));
        // An unknown code fails the login with CODE_ERROR, not NOT_FOUND.
        platform.loginByShareCode(game, "NOSUCH");
        assertEquals("fail " + AccountRoutes.CODE_ERROR, await("fail"));
    }

    @Test
    public void unbindOfATypeNotBoundFails() throws Exception {
        AccountRoutes.User guest = guestLogin();
        // The guest has no third-party binding at all, so unbinding "google" fails with NOT_FOUND.
        platform.unBindThirdByGame(game, guest.uid, guest.token, "google", new IGlobalSdkAPICallback.IThirdUnBindCallback() {
            @Override
            public void onUnBindSuccess(String uid, String token) {
                events.add("unbound");
            }

            @Override
            public void onUnBindFail(int error, String msg) {
                events.add("unbind fail " + error);
            }
        });
        assertEquals("unbind fail " + AccountRoutes.NOT_FOUND, await("unbind"));
    }
}
