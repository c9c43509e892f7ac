/*
 * Hosts one fragment for the login flow. getIntent packs the fragment class and its arguments into
 * the Intent, and onInitData reads them back under the same two keys. onInitViews then dims the
 * root background and shows that fragment.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager2;

public class ActivityLogin extends BaseLanguageActivity {

    private static final String TAG = "ActivityLogin";

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    @Override
    protected void onInitViews() {
        // Alpha 150 of 255 gives black at about 59% opacity, so the screen behind shows through
        // dimmed.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result delivered here goes to LoginManager2.dispatchActivityResult after the base
        // class has seen it; without this call LoginManager2 would not receive results for screens
        // started from this activity.
        LoginManager2.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }
}
