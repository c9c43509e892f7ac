/*
 * Base activity that runs each screen in the app's chosen locale rather than the system one.
 * attachBaseContext wraps the incoming context in one localized to LanguageUtil's app locale.
 * onConfigurationChanged compares the new configuration with the language saved in preferences
 * and, on a mismatch, hands subclasses a freshly localized context through
 * refreshViewForLanguageChanged. getResources returns a cached ResTable wrapper with the font
 * scale pinned to 1.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.ui.BaseActivity;
import com.wellevia.global.core.res.ResTable;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.Locale;

/*
 *   全局的切换语言支持
 *
 * */
public abstract class BaseLanguageActivity extends BaseActivity {

    private static final String TAG = "---BaseLanguageActivity---";

    @Override
    protected void attachBaseContext(Context context) {
        Locale currentLocale = LanguageUtil.getAppLocale(context);
        Logger2.d(TAG + "currentLocale : " + currentLocale.getLanguage());
        Logger2.d(TAG + "currentLocale : " + currentLocale.getCountry());
        super.attachBaseContext(LanguageUtil.createLocalizedContext(context, currentLocale));

        // Only API 21 through 25 also get the localized configuration as an override
        // configuration; other levels rely on the attached context alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            applyOverrideConfiguration(LanguageUtil.createLocalizedContext(context, currentLocale).getResources().getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageNeedChanged(newConfig)) {
            // The refresh context is rebuilt from getAppLocale, not from newConfig, so subclasses
            // always see the app's own locale.
            refreshViewForLanguageChanged(LanguageUtil.createLocalizedContext(this, LanguageUtil.getAppLocale(this)));
        }
    }

    /**
     * Cached wrapper, built once from the first non-null base Resources and returned on every
     * later call.
     */
    Resources wrapResources;

    /**
     * Returns the wrapped resources with the font scale forced to 1.
     *
     * @return wrapResources
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            if (wrapResources == null) {
                wrapResources = ResTable.wrapResources(resources);
            }
            resources = wrapResources;

            Configuration configuration = resources.getConfiguration();
            //如果字体不等于1，应该强制字体为1
            if (configuration != null && configuration.fontScale != 1.0f) {
                // Example: with a system font scale of 1.3, the wrapped configuration is rewritten
                // to 1.0, so text sizes ignore the user's font setting.
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }

        }
        return resources;
    }

    private boolean isLanguageNeedChanged(Configuration configuration) {
        return !LanguageUtil.isLocaleMatch(configuration, PreferenceUtils.getString(mContext, "preference_param_current_language"));
    }

    protected abstract void refreshViewForLanguageChanged(Context context);
}
