/*
 * Wraps a click handler so that onSafeClick runs only while the given Activity is non-null and not
 * finishing. Otherwise the click is logged and dropped.
 */
package com.wellevia.global.core.ui;

import android.app.Activity;
import android.view.View;

import com.wellevia.global.base.utils.Logger2;

public abstract class SafeOnClickListener implements View.OnClickListener {

    public static final String TAG = "SafeOnClickListener--";

    private Activity mActivity;

    public SafeOnClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (mActivity == null || mActivity.isFinishing()) {
            Logger2.e(TAG + "mActivity is finished..");
            return;
        }
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
