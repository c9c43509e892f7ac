/*
 * Drives a page's network and storage actions through the bridge, then checks what reached the
 * stub server or came back in the reply. The last test calls ActivitySDK.getActivityData directly
 * and polls until its listener fires. Each test opens the standard page first, so a web view is
 * there to receive bridge calls.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.Callable;

import server.ActivityRoutes;

/** Network and data actions of a page (ajax, database, device info) and the game's activity data. */
public class ActivityNetworkDataTest extends ActivityTestBase {

    @Before
    public void openPage() throws Exception {
        open(ActivityRoutes.PAGE);
    }

    /**
     * The data field is itself a JSON string: the doubled escapes turn the source into the text
     * {"level":"3"} inside the message, and that text must end up as a level=3 parameter.
     */
    private String ajax(String method, String url) throws Exception {
        return call("{\"funcname\":\"ajax\",\"method\":\"" + method + "\",\"url\":\"" + url
                + "\",\"data\":\"{\\\"level\\\":\\\"3\\\"}\"}");
    }

    @Test
    public void ajaxGetAndPostCarryThePageDataToTheServerAndReturnItsAnswer() throws Exception {
        JSONObject get = new JSONObject(ajax("get", ActivityRoutes.pageUrl(server, ActivityRoutes.AJAX)));
        assertEquals(0, get.getInt("code"));
        // The AJAX route echoes the request, so the reply shows the query the SDK built, which
        // must hold ostype=android next to the page's own field.
        String query = get.getJSONObject("result").getString("query");
        assertTrue(query, query.contains("level=3") && query.contains("ostype=android"));

        JSONObject post = new JSONObject(ajax("post", ActivityRoutes.pageUrl(server, ActivityRoutes.AJAX)));
        // For post the parameters must travel in the body, and the echoed method must be POST.
        assertEquals("POST", post.getJSONObject("result").getString("method"));
        assertTrue(post.toString(), post.getJSONObject("result").getString("body").contains("level=3"));
    }

    @Test
    public void ajaxWithoutAValidUrlOrWithAServerErrorAnswersTheErrorCodes() throws Exception {
        // A string that is not a URL answers -2, while a well-formed URL to a route the server
        // lacks answers -3.
        assertEquals(-2, code(ajax("get", "not a url")));
        assertEquals(-3, code(ajax("get", ActivityRoutes.pageUrl(server, "/activity/page/missing"))));
    }

    @Test
    public void databaseKeepsAValueForTheNextSelect() throws Exception {
        // The insert's reply is not checked; only the value read back by the later select matters.
        call("{\"funcname\":\"database\",\"type\":\"insert\",\"key\":\"stage\",\"value\":\"7\"}", 1);
        String reply = call("{\"funcname\":\"database\",\"type\":\"select\",\"key\":\"stage\"}");
        assertEquals("7", new JSONObject(reply).getJSONObject("result").getString("value"));
    }

    @Test
    public void deviceInfoAnswersTheDeviceAndSession() throws Exception {
        JSONObject reply = new JSONObject(call("{\"funcname\":\"getDeviceInfo\"}"));
        assertEquals(0, reply.getInt("code"));
        assertTrue(reply.toString(), reply.getJSONObject("result").has("deviceLanguage"));
        assertTrue(reply.toString(), reply.getJSONObject("result").has("session"));
    }

    @Test
    public void activityDataOfTheGameComesFromTheServer() throws Exception {
        // The anonymous listener can only write into an effectively final array, so there are two
        // slots: success as text, then the JSON. data[0] stays null until the callback runs.
        final String[] data = new String[2];
        ActivitySDK.getInstance().getActivityData(activity, ActivityRoutes.pageUrl(server, ActivityRoutes.MOBILE + "getActivityList"),
                "1001", new HashMap<String, String>(), false, true, new ActivitySDK.OnActivityDataListener() {
                    @Override
                    public void onActivityData(boolean success, String jsonData) {
                        data[0] = String.valueOf(success);
                        data[1] = jsonData;
                    }
                });
        // The main looper is pumped for up to five seconds so the listener's result can arrive.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data[0] != null;
            }
        }, 5);
        assertEquals("true", data[0]);
        assertTrue(data[1], data[1].contains("activityInfo"));
    }
}
