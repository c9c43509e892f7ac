/*
 * Hosts a phone-related fragment named in the Intent built by getIntent. onInitData reads the
 * fragment class and its argument Bundle, and onInitViews shows that fragment. The KEY_ constants
 * name argument keys for phone flows. Within this class only the transparency key is read, from
 * the fragment arguments, and it decides whether the root background is dimmed with
 * semi-transparent black.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class ActivityPhone extends BaseLanguageActivity {

    /**
     * This key is read from the fragment Bundle, so callers must put it in the arguments passed to
     * getIntent rather than as a separate Intent extra.
     */
    public final static String ACTIVITY_PHONE_TRANSPARENT_KEY = "activity_phone_transparent_key";

    public static final String KEY_COUNTRY_CODE = "country_code";

    public static final String KEY_PHONE_NUMBER = "phone_number";

    public static final String KEY_PHONE_EMAIL = "phone_email";


    public static final String KEY_HAS_SEND_CODE = "is_send_code";

    public static final String KEY_PHONE_IS_LOGIN = "fragment_phone_is_login";

    public static final String TAG = "---ActivityPhone---";
    private boolean mIsTransparent;

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onInitData(Intent intent) {
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        mFragmentBundle = intent.getBundleExtra("fragmentBundle");
        if (mFragmentBundle != null) {
            mIsTransparent = mFragmentBundle.getBoolean(ACTIVITY_PHONE_TRANSPARENT_KEY, false);
        }
    }

    @Override
    protected void onInitViews() {
        // A transparent screen keeps the default background; otherwise black at alpha 150 dims
        // what lies behind.
        if (!mIsTransparent) {
            updateRootViewBg(Color.argb(150, 0, 0, 0));
        }
        switchFragment(mFragmentClazz, mFragmentBundle);
    }

    public static Intent getIntent(Context context, Class<? extends Fragment> fragmentClazz, Bundle bundle) {
        Intent intent = new Intent(context, ActivityPhone.class);
        intent.putExtra("fragmentClazz", fragmentClazz);
        intent.putExtra("fragmentBundle", bundle);
        return intent;
    }

}
