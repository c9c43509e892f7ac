/*
 * Checks that ConsoleManager attaches a ConsoleView beside a page's web view and sorts log lines
 * into an SDK tab and a JS tab. Within each tab, lines are split across level pages: all, error,
 * warning, info and debug. Release must take the view away again. Pager pages are read by
 * detaching the adapter and building each page off-screen.
 */
package com.brimemex.tool.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.widget.ConsoleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleManagerTest {

    @After
    public void tearDown() {
        // ConsoleManager is a singleton and PLog's switch is static, so both are reset: the next
        // test starts with no console and with PLog back at init(false).
        ConsoleManager.getInstance().release();
        PLog.init(false);
    }

    @Test
    public void logsShowInTheConsoleFilteredByTypeAndLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View webView = new View(activity);
        page.addView(webView);
        activity.setContentView(page);

        ConsoleManager console = ConsoleManager.getInstance();
        // Added before init, yet the counts below include it, so logs are kept from before the
        // console opens.
        console.addLog("before open", "info", "sdk");
        console.init(webView, 150);
        assertTrue(console.isShowing());
        // The SDK error is logged through PLog after init(true), and it is counted on the SDK
        // tab's all and error pages.
        PLog.init(true);
        PLog.doLog(android.util.Log.ERROR, "sdk failure");
        console.addLog("page says hi", "debug", "log");

        ConsoleView view = findConsole(page);
        ViewPager pager = view.findViewById(id(activity, "console_viewpager"));
        // level tabs: all, error, warning, info, debug; the SDK tab is shown first
        assertArrayEquals(new int[]{2, 1, 0, 1, 0}, rowCounts(pager));
        // Rows read level:message, and the info line added first is the first row.
        assertEquals("info:before open", firstRow(pager));

        // the JS tab shows what the page logged
        view.findViewById(id(activity, "console_log_js")).performClick();
        // On the JS tab, the all and debug pages each hold the one page log, and none of the SDK
        // entries appear.
        assertArrayEquals(new int[]{1, 0, 0, 0, 1}, rowCounts(pager));

        console.release();
        assertFalse(console.isShowing());
        // Release must remove the view from the page, not only report that it is not showing.
        assertEquals(-1, page.indexOfChild(view));
    }

    private static ConsoleView findConsole(ViewGroup page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ConsoleView) {
                return (ConsoleView) page.getChildAt(i);
            }
        }
        throw new AssertionError("console not added to the page");
    }

    /** Rows shown on each level page; the pages are taken off the pager to be read, then put back. */
    private static int[] rowCounts(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        // The adapter is detached so that building pages into a throwaway holder does not clash
        // with the pager's own pages; it is reattached before returning.
        pager.setAdapter(null);
        int[] counts = new int[adapter.getCount()];
        FrameLayout holder = new FrameLayout(pager.getContext());
        for (int i = 0; i < counts.length; i++) {
            Object page = adapter.instantiateItem(holder, i);
            // Each level page is a ListView, and its adapter count is the number of rows shown.
            counts[i] = ((ListView) page).getAdapter().getCount();
            adapter.destroyItem(holder, i, page);
        }
        pager.setAdapter(adapter);
        return counts;
    }

    private static String firstRow(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        pager.setAdapter(null);
        FrameLayout holder = new FrameLayout(pager.getContext());
        Object page = adapter.instantiateItem(holder, 0);
        View row = ((ListView) page).getAdapter().getView(0, null, holder);
        adapter.destroyItem(holder, 0, page);
        pager.setAdapter(adapter);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private static int id(Activity activity, String name) {
        // Finds ids by name at run time from the app's resources.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
