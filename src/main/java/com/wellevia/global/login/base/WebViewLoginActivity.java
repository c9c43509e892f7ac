/*
 * Hosts the fragment class and arguments named in its launch intent on a transparent background.
 * createIntent writes the fragmentClazz and fragmentBundle extras that onInitData reads back, so
 * both methods must use the same keys.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.ActivityUtils;
import com.wellevia.global.base.utils.ScreenUtil;

/**
 * desc   : 包含Fragment的Activity
 */
public class WebViewLoginActivity extends BaseLoginActivity {

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // An alpha of 0 makes the root view background fully transparent.
        updateRootViewBg(Color.argb(0, 0, 0, 0));
        // Uses the class and bundle that onInitData stored from the intent.
        switchFragment(mFragmentClazz, mFragmentBundle);

        if (ScreenUtil.needsAdjust(this)) {
            ActivityUtils.adjustWindow(this);
        }
    }

    /**
     * The class is stored as a Serializable extra, and a null bundle is read back as null.
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

}
