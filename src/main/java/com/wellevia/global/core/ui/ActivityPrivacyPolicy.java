/*
 * Hosts a fragment over a dimmed background. getIntent packs only the fragment class, so unless a
 * "fragmentBundle" extra is added elsewhere, onInitData reads a null bundle and the fragment is
 * shown without arguments.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityPrivacyPolicy extends BaseLanguageActivity {


    private static final String TAG = "ActivityLogin" + "---";
    public static final String ISFIRST = "isfirst";
    public static final String URL = "url";

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(context, ActivityPrivacyPolicy.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    @Override
    protected void onInitViews() {
        // Alpha 150 over black dims the screen behind before the fragment is attached.
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
