/*
 * Hosts a user-center fragment whose class comes from the Intent built by the two-argument
 * getIntent. The root background is dimmed with semi-transparent black before the fragment is
 * switched in. Activity results are forwarded to LoginManager2 after the base class has seen them.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.login.LoginManager2;

public class ActivityUserCenter extends BaseLanguageActivity {

    public static final String TAG = "---ActivityUserCenter---";

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        // Only the fragment class is read here; this method ignores any "fragmentBundle" extra.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
    }

    @Override
    protected void onInitViews() {
        updateRootViewBg(Color.argb(150, 0, 0, 0));
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz) {
        Intent intent = new Intent(context, ActivityUserCenter.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        return intent;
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
        // Forwarding runs after super, so the base activity handles the result first.
        LoginManager2.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }
}
