/*
 * Runs pay type 5, where StartPay opens a web page fragment instead of a store. It checks the page
 * URL, that no order is created, and that one show event reaches the analytics routes.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.bravarix.www.SdkUtil;

import org.junit.Test;

import server.DfgaRoutes;

/** Pay type 5: web pay, the config's officialWebPayUrl opened in the SDK's web page over the game; its show event is sent. */
public class WebPayTest extends PayTestBase {
    public WebPayTest() {
        super(5);
    }

    @Test
    public void webPayOpensThePayPageWithoutAStoreOrOrder() throws Exception {
        SdkUtil.StartPay("gem_60", "G1", "role1", "zone1", "", "extra");
        Fragment page = null;
        // One-round ticks pump the looper about 100 ms each, up to 150 times, until the fragment
        // tagged activity appears.
        for (int i = 0; i < 150 && page == null; i++) {
            awaitMessage("OnPay", 1);
            page = activity.getFragmentManager().findFragmentByTag("activity");
        }
        assertNotNull(page);
        String url = page.getArguments().getString("url");
        assertTrue(url, url.startsWith(server.url() + "webpay?barStyle="));
        assertTrue(server.requests("/sdk/order/create").isEmpty());
        // The page's show event reaches the analytics server (it uploads every 5 s of looper time).
        for (int i = 0; i < 100 && dfga.events(DfgaRoutes.RC, "actWebShowUrlASDK").isEmpty(); i++) {
            awaitMessage("OnPay", 1);
        }
        // Exactly one event, so the show is not reported twice within the wait.
        assertEquals(1, dfga.events(DfgaRoutes.RC, "actWebShowUrlASDK").size());
    }
}
