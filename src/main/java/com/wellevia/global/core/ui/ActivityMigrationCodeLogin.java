/*
 * Hosts one fragment, named in the Intent built by getIntent, over a dimmed background unless the
 * fragment arguments ask for a transparent screen. When the activity is destroyed it clears the
 * code-login listener held in SessionCache. The nested MCodeLoginListener gives the three outcomes
 * a listener reports: success with a LoginBean, failure with a code and message, or cancel.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityMigrationCodeLogin extends BaseLanguageActivity {

    /**
     * This boolean is read from the fragment argument Bundle, not from the Intent extras; when it
     * is absent the value is false.
     */
    public final static String TRANSPARENT_KEY = "is_transparent";

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private boolean mIsTransparent;

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        // Without a fragment bundle the flag stays false, so the background is dimmed.
        if (mFragmentBundle != null) {
            mIsTransparent = mFragmentBundle.getBoolean(TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityMigrationCodeLogin.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }


    @Override
    protected void onDestroy() {
        // Clears the listener before teardown so SessionCache no longer holds a reference to it
        // once this screen is gone.
        SessionCache.getInstance().setMCodeLoginListener(null);
        super.onDestroy();
    }

    public interface MCodeLoginListener {
        void onSuccess(LoginBean loginBean);

        void onFail(int code, String msg);

        void onCancel();
    }
}
