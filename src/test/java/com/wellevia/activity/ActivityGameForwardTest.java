/*
 * Checks that share, custom and getUserMes calls reach the game's OnJsActionListener as their
 * exact JSON text, each answered {"code":0}. It also checks what the bridge answers when
 * parameters or the listener are missing.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.ActivityRoutes;

/** Actions a page hands to the game through its OnJsActionListener: share, custom, user message. */
public class ActivityGameForwardTest extends ActivityTestBase {

    @Test
    public void shareCustomAndUserMessageReachTheGameAndItsAnswerReachesThePage() throws Exception {
        open(ActivityRoutes.PAGE);
        String share = "{\"funcname\":\"share\",\"url\":\"https://share.example/p\",\"title\":\"t\"}";
        String custom = "{\"funcname\":\"custom\",\"type\":\"report\",\"data\":{\"event\":\"tap\"}}";
        String user = "{\"funcname\":\"getUserMes\",\"type\":\"role\"}";

        assertEquals("{\"code\":0}", call(share));
        assertEquals("{\"code\":0}", call(custom));
        assertEquals("{\"code\":0}", call(user));

        assertTrue(gameActions.toString(), gameActions.contains(share) && gameActions.contains(custom)
                && gameActions.contains(user));
    }

    @Test
    public void missingShareContentOrCustomTypeIsAParameterErrorAndAGameWithoutListenerAnswersNotImplemented() throws Exception {
        // The config is built with no options, so the page has no game listener, and that is why
        // the complete custom call gets -4.
        open(new ActivityConfig.Builder().build(), ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE));

        assertEquals(-2, code(call("{\"funcname\":\"share\",\"title\":\"t\"}")));
        assertEquals(-2, code(call("{\"funcname\":\"custom\",\"data\":{}}")));
        // Parameter checks come before the listener check: the share without url and the custom
        // without type both get -2 even though no listener exists.
        assertEquals(-4, code(call("{\"funcname\":\"custom\",\"type\":\"report\",\"data\":{}}")));
    }
}
