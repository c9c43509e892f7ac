/*
 * Hosts one fragment named by the launching Intent. onInitData reads the fragment class and its
 * Bundle from the extras. onInitViews makes the root background fully transparent, shows that
 * fragment, then sets up the window.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.wellevia.global.base.utils.ActivityUtils;
import com.wellevia.global.core.ui.base.BaseFragmentWebView;
import com.wellevia.global.login.base.BaseLoginActivity;

public class WebViewProxyActivity extends BaseLoginActivity {

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(0, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
        ActivityUtils.setupWindow(this);
    }

    /**
     * Builds that Intent with BaseFragmentWebView as the fragment, putting the url and navbar flag
     * inside its Bundle. The extra keys here must match those read in onInitData.
     */
    public static void openCustomerService(Context context, String url, boolean showNavbar) {
        Intent intent = new Intent(context, WebViewProxyActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_showNavbar", showNavbar);
        intent.putExtra("fragmentBundle", bundle);
        intent.putExtra("fragmentClazz", BaseFragmentWebView.class);
        context.startActivity(intent);
    }
}
