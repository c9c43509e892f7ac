/*
 * With thirdWebPayKg set to 1, the config shows a pay-method screen. The test picks web pay there,
 * checks the page URL the SDK opens, and checks that no store order is created.
 */
package com.wellevia.global.core.moudle.pay;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.bravarix.www.SdkUtil;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.moudle.CoreTestBase;
import com.wellevia.global.core.ui.ActivityPhone;

import org.junit.Test;

import server.AccountRoutes;

/**
 * The config offers web pay beside the store: the pay method screen; the web box and OK open the
 * config's web pay URL with its parameters filled, an empty or unknown one kept empty.
 */
public class WebPaySelectTest extends CoreTestBase {

    @Test
    public void webBoxAndOkOpenTheWebPayPageWithTheToken() throws Exception {
        settings.getAsJsonObject("config").addProperty("thirdWebPayKg", 1);
        settings.getAsJsonObject("config").addProperty("thirdWebPayUrl", "${stub}twp?extraInfo=&mode=&token=&uid=");
        AccountRoutes.User user = initAndLogin();
        SdkUtil.StartPay("gem_60", "G1", "role1", "zone1", "", "");
        ActivityPhone screen = nextScreen(ActivityPhone.class);
        screen.findViewById(ResourceUtil.getId(screen, "global_web_p_check")).performClick();
        screen.findViewById(ResourceUtil.getId(screen, "global_lib_p_confirm")).performClick();

        final Fragment[] page = new Fragment[1];
        // A lambda cannot assign a local, so the one-element array carries the fragment out of the
        // polling wait.
        await(() -> (page[0] = activity.getFragmentManager().findFragmentByTag("activity")) != null);
        String url = page[0].getArguments().getString("url");
        // The ${stub} marker became the server's URL, and the token and uid slots were filled from
        // the logged-in user, while extraInfo and mode stay empty.
        assertTrue(url, url.startsWith(server.url() + "twp?extraInfo=&mode=&token=" + user.token + "&uid=" + user.uid));
        assertTrue(server.requests("/sdk/order/create").isEmpty());
    }
}
