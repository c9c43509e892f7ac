/*
 * Checks that the activity bridge answers code -1 with a non-empty message when funcname is
 * unknown, and -1 when funcname is missing, using ActivityTestBase's open, call and code helpers.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

import server.ActivityRoutes;

/** The bridge's answer to calls it has no action for. */
public class ActivityBridgeRulesTest extends ActivityTestBase {

    @Test
    public void unknownOrMissingFuncnameAnswersNoSuchFunction() throws Exception {
        open(ActivityRoutes.PAGE);

        JSONObject unknown = new JSONObject(call("{\"funcname\":\"flyToTheMoon\"}"));
        assertEquals(-1, unknown.getInt("code"));
        assertFalse(unknown.optString("message").isEmpty());
        assertEquals(-1, code(call("{\"data\":{}}")));
    }
}
