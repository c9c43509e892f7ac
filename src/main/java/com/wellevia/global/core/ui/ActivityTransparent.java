/*
 * Hosts a single fragment over a transparent background. getIntent puts the fragment class in the
 * intent, onInitData reads it back with an optional bundle, and onInitViews clears the background
 * and shows the fragment.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * 透明背景的宿主，用于配置错误、推送授权等提示页面
 */
public class ActivityTransparent extends BaseLanguageActivity {

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        // This is an unchecked cast of the serialized class. getIntent never sets fragmentBundle,
        // so the bundle is null unless the caller adds it.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
    }

    /**
     * Only the fragment class is put in the intent; the caller adds its own flags.
     */
    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(context, ActivityTransparent.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.TRANSPARENT);
        switchFragment(mFragmentClazz, mFragmentBundle);
    }
}
