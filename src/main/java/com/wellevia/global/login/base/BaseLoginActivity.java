/*
 * Login activities read the saved language before attaching and wrap the base context in that
 * locale, falling back to English when nothing is saved. Font scale is forced to 1.0 whenever
 * resources are fetched.
 */
package com.wellevia.global.login.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.wellevia.global.base.utils.ContextUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.ui.BaseActivity;

import java.util.Locale;

/**
 * desc   : 按保存的语言创建上下文，并固定字体缩放
 */
public abstract class BaseLoginActivity extends BaseActivity {

    private static final String TAG = "---BaseLoginActivity---";

    /**
     * The language is read once per activity in attachBaseContext, so a new value only reaches
     * activities attached after it is saved.
     */
    public static final String PREFERENCE_PARAM_CURRENT_LANGUAGE = "preference_param_current_language";

    @Override
    protected void attachBaseContext(Context newBase) {
        String currentLanguage = PreferenceUtils.getString(newBase, PREFERENCE_PARAM_CURRENT_LANGUAGE, Locale.ENGLISH.getLanguage());
        Logger2.info(TAG + " currentLanguage = " + currentLanguage);
        Locale locale = ContextUtils.toLocale(currentLanguage);
        super.attachBaseContext(ContextUtils.wrapLocale(newBase, locale));
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if(res != null){
            Configuration config = res.getConfiguration();
            // The update runs only when the scale differs. For example, a system scale of 1.3 is
            // set to 1.0 on the resources' Configuration, and later calls then skip the update.
            if(config != null && config.fontScale != 1.0f){
                config.fontScale = 1.0f;
                res.updateConfiguration(config,res.getDisplayMetrics());
            }
        }
        return res;
    }
}
