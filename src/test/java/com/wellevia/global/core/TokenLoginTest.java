/*
 * Covers the stored-account screen that opens after uiSwitchAccount. The first test logs in a
 * guest, switches, and logs back in through btn_token_login with one token_login request. The
 * second builds two stored accounts and works the popup list opened from
 * img_token_login_show_more: it picks another account, deletes one through
 * FragmentTokenDeleteHint, and adds a login through FragmentLogin.
 */
package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.FragmentLogin;
import com.wellevia.global.core.ui.FragmentLoginToken;
import com.wellevia.global.core.ui.FragmentTokenDeleteHint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.AccountRoutes;

/** Switch account, then the login screen offers the stored accounts: one logs in with its token; the list picks, deletes, adds. */
public class TokenLoginTest extends LoginTestBase {

    @Test
    public void switchAccountThenStoredAccountLogsInWithItsToken() throws Exception {
        AccountRoutes.User guest = loginAsGuest();
        sdk.uiSwitchAccount(game);
        assertEquals("logout ui_switch", awaitHeard("logout"));
        assertEquals(null, sdk.getUserInfo(game));

        FragmentActivity screen = openLoginScreen();
        assertTrue(String.valueOf(top(screen)), top(screen) instanceof FragmentLoginToken);
        // The name text is filled in after the fragment appears, so the test waits for it to end
        // with the guest's uid before tapping.
        await(() -> ((TextView) view(screen, "tv_token_name")).getText().toString().endsWith(guest.uid));
        click(screen, "btn_token_login");
        // The count is two because the guest login that began the test already added one line.
        await(() -> count("login ") == 2);
        assertEquals("login " + guest.uid + " " + guest.token, heard.get(heard.size() - 1));
        assertEquals(1, server.requests("/sdk/user/token_login").size());
        assertEquals(guest.uid, sdk.getUserInfo(game).getUid());
    }

    /** The arrow's list of stored accounts: another one is picked, one deleted after the confirmation, "add" opens the login page. */
    @Test
    public void storedAccountsListPicksDeletesAndAdds() throws Exception {
        // A new guest replaces the stored accounts; the first one logs in again beside it.
        AccountRoutes.User first = loginAsGuest();
        // The callback is empty; only the new_guest logout line is checked.
        GlobalSDKGamePlatform.getInstance().newGuestLoginByGame(game, first.uid, first.token, (guestId, thirdId) -> { });
        assertEquals("logout new_guest", awaitHeard("logout"));
        GlobalSDKGamePlatform.getInstance().loginByGame(game, first.uid, first.token, "ge");
        assertTrue(await(() -> count("login ") == 2));
        sdk.uiSwitchAccount(game);
        FragmentActivity screen = openLoginScreen();
        assertTrue(await(() -> top(screen) instanceof FragmentLoginToken && view(screen, "btn_token_login").hasOnClickListeners()));
        // Kept so the test can show below that picking row 1 changed the account on display.
        String shown = ((TextView) view(screen, "tv_token_name")).getText().toString();

        // Row 1 is the account not shown; a null item id taps the row itself.
        tapRow(screen, 1, null);
        // A row is as tall as the current-account row, which the list's height is counted in.
        assertEquals(view(screen, "view_last_token").getHeight(), row(popup(screen, "rv_token_login_list"), 1).getHeight());
        assertNotEquals(shown, ((TextView) view(screen, "tv_token_name")).getText().toString());
        // Counted before the delete, so the check after it sees exactly one more verify request.
        int verified = server.requests("/sdk/user/verify").size();
        // The list is returned so its adapter can be polled once the confirmation is handled.
        RecyclerView list = tapRow(screen, 0, "img_item_token_delete");
        assertTrue(await(() -> top(screen) instanceof FragmentTokenDeleteHint));
        click(screen, "global_confirm_hint_ensure");
        assertTrue(await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(verified + 1, server.requests("/sdk/user/verify").size());
        assertTrue(top(screen) instanceof FragmentLoginToken);

        click(screen, "img_token_login_show_more");
        // The add view lives in the popup opened by the arrow tap just before it, not in the
        // fragment.
        popup(screen, "view_token_login_add").performClick();
        assertTrue(await(() -> top(screen) instanceof FragmentLogin));
        // Closed: an open login screen would keep the next test's login waiting.
        click(screen, "global_close_login");
        assertTrue(await(() -> screen.isDestroyed()));
    }

    /** Opens the stored-accounts list and taps row position (its view itemId, or the row); returns the list. */
    private static RecyclerView tapRow(FragmentActivity screen, int position, String itemId) throws Exception {
        // click advances the clock first, so the arrow tap is not dropped; the popup it opens
        // becomes the latest popup window.
        click(screen, "img_token_login_show_more");
        RecyclerView list = popup(screen, "rv_token_login_list");
        View row = row(list, position);
        (itemId == null ? row : row.findViewById(ResourceUtil.getId(screen, itemId))).performClick();
        // Lets a pick or delete that talks to the server finish before the caller checks anything.
        settle();
        return list;
    }

    /**
     * Looks in the most recent popup window rather than the fragment, and uses the screen only to
     * resolve id names.
     */
    private static <V extends View> V popup(FragmentActivity screen, String id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourceUtil.getId(screen, id));
    }
}
