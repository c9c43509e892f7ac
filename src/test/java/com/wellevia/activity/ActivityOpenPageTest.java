/*
 * Checks the two ways a game shows content: showWebViewWithUrl through the base class's open, and
 * showSurveyUrl called directly with close and survey-finish listeners. The dialog fragment is
 * found by its tag "activity". The survey test records both callbacks in one list, so their order
 * is asserted too.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.ActivityRoutes;

/** A game opens a page and a survey in the SDK's dialog. */
public class ActivityOpenPageTest extends ActivityTestBase {

    @Test
    public void initThenShowWebViewWithUrlLoadsThePageInTheDialogAndAnswersTheBridge() throws Exception {
        String url = ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE);
        WebView view = open(config().build(), url);

        assertNotNull(view);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The exact reply text is compared, so a change in key order or an extra field fails here.
        assertEquals("{\"code\":0,\"message\":\"success\",\"result\":{\"scalePercent\":100}}",
                call("{\"funcname\":\"getWebViewState\"}"));
    }

    @Test
    public void finishedSurveyGoesToTheFinishCallbackAndClosingToTheCloseCallback() throws Exception {
        final List<String> events = new ArrayList<>();
        // showSurveyUrl does not go through the base open, so the SDK is inited here and the web
        // view is taken from the registry after idle.
        ActivitySDK.getInstance().init(activity, config().build());
        ActivitySDK.getInstance().showSurveyUrl(activity, ActivityRoutes.pageUrl(server, ActivityRoutes.PAGE),
                new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        events.add("closed");
                    }
                }, new ActivitySDK.OnSurveyFinishListener() {
                    @Override
                    public void onSurveyFinish(String name, String jsonStr) {
                        events.add(name + "/" + jsonStr);
                    }
                });
        idle();
        webView = topWebView();
        // A finished-surveys custom event must reach OnSurveyFinishListener with survey_id as the
        // name and answerId as the JSON, giving "s1/a9".
        call("{\"funcname\":\"custom\",\"type\":\"finished-surveys\",\"data\":{\"survey_id\":\"s1\",\"answerId\":\"a9\"}}", 1);
        call("{\"funcname\":\"close\"}", 1);

        assertEquals("[s1/a9, closed]", events.toString());
        // The same event must not reach the game's OnJsActionListener, which records every action
        // it receives.
        assertTrue(gameActions.toString(), gameActions.toString().indexOf("finished-surveys") < 0);
    }
}
