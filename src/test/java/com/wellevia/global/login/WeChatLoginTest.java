package com.wellevia.global.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.ActivityLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat through the real WeChat SDK. The SDK counts WeChat as installed only when the installed
 * com.tencent.mm carries WeChat's own signing certificate (the platform asks with the signature
 * check on), which a Robolectric device cannot have; so the login runs up to that check: the SDK's
 * answer "not installed" is shown as the WeChat hint and nothing reaches the server (the
 * SendAuth.Resp step over RxBus from the game's WXEntryActivity needs the WeChat app).
 */
public class WeChatLoginTest extends ThirdLoginTestBase {

    @Test
    public void withoutTheWeChatAppTheHintIsShown() throws Exception {
        ActivityLogin login = tapLogin(12);
        assertEquals(ResourceUtil.getString(login, "global_share_no_wx_hint"), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/sdk/user/third_login").isEmpty());
    }
}
