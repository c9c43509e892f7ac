/*
 * Checks that a granted camera permission answers success, and that a page's log line shows up in
 * the console the page opens. The console's views are found by resource name at run time. Its
 * first tab's list is built on a throwaway layout so the logged row can be read.
 */
package com.wellevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.ConsoleManager;

import org.junit.Test;

import server.ActivityRoutes;

/** Permissions a page asks for, and its log in the SDK's console. */
public class ActivityPermissionLogTest extends ActivityTestBase {

    @Test
    public void grantedCameraPermissionAnswersSuccess() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open(ActivityRoutes.PAGE);

        assertEquals(0, code(call("{\"funcname\":\"requestPermission\",\"data\":{\"permissionType\":\"camera\"}}")));
    }

    @Test
    public void consoleOpenedByThePageShowsThePageLog() throws Exception {
        open(ActivityRoutes.PAGE);
        // The log call is sent with a zero wait, so its reply is read only if it is already there.
        call("{\"funcname\":\"log\",\"log\":\"hello from the page\",\"level\":\"info\"}", 0);
        call("{\"funcname\":\"showConsole\"}", 1);

        assertTrue(ConsoleManager.getInstance().isShowing());
        // The console's views are looked up under the web view's parent.
        View page = (View) webView.getParent();
        page.findViewById(id("console_log_js")).performClick();
        PagerAdapter tabs = ((ViewPager) page.findViewById(id("console_viewpager"))).getAdapter();
        // Instantiating page 0 on a new FrameLayout gives its ListView without putting it on
        // screen; it must hold exactly the one logged line.
        ListView all = (ListView) tabs.instantiateItem(new FrameLayout(activity), 0);
        assertEquals(1, all.getAdapter().getCount());
        assertEquals("info:hello from the page", ((TextView) all.getAdapter().getView(0, null, all)
                .findViewById(android.R.id.text1)).getText().toString());
    }

    private int id(String name) {
        // getIdentifier answers 0 for a name with no id, so a renamed view makes the following
        // findViewById find nothing.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
