/*
 * Writes the page URL and a navbar flag into the incoming bundle, then hands over to
 * BaseFragmentWebView, so these writes must come before super.onInitData().
 */
package com.wellevia.global.core.ui;

import android.os.Bundle;

import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseFragmentWebView;

/**
 * 带标题栏的帮助(1001)/法务(1002)页面，地址取自登录会话
 */
public class FragmentTitleWebView extends BaseFragmentWebView {

    private static final String WEBVIEW_SHOW_TYPE = "webview_show_type";

    @Override
    protected void onInitData() {
        Bundle bundle = getPreviousBundle();
        // Bundle.getInt returns 0 for a missing key, so any type other than 1001, an absent one
        // included, takes the getLoginSessionSecret() branch.
        if (bundle.getInt(WEBVIEW_SHOW_TYPE) == 1001) {
            bundle.putString(EXTRA_WEBVIEW_URL, SessionCache.getInstance().getLoginSession());
        } else {
            bundle.putString(EXTRA_WEBVIEW_URL, SessionCache.getInstance().getLoginSessionSecret());
        }
        // The navbar flag is set to true for every show type.
        bundle.putBoolean(EXTRA_SHOW_NAVBAR, true);
        super.onInitData();
    }
}
