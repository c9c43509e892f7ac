/*
 * Fragment counterpart of the language support. onConfigurationChanged checks the new
 * configuration against the language stored in preferences. On a mismatch, it passes subclasses a
 * context localized to the app locale through refreshViewForLanguageChanged. staticResUpdate lets
 * subclasses set a TextView's text or hint from a string looked up by resource name.
 * checkStaticResUpdateTx walks a view tree and logs each TextView whose text or hint is non-empty.
 */
package com.wellevia.global.core.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.core.utils.LanguageUtil;

/*
 *
 *   全局的切换语言支持
 *
 * */
public abstract class BaseLanguageFragment extends BaseFragment {

    private static final String TAG = "--BaseLanguageFragment--";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLanguageNeedChanged(newConfig)) {
            // Both the locale and the localized context are taken from the host activity.
            refreshViewForLanguageChanged(LanguageUtil.createLocalizedContext(getActivity(), LanguageUtil.getAppLocale(getActivity())));
        }
    }

    /**
     * Empty by default: subclasses such as BaseConfirmFragment call super first and then look up
     * their own views.
     */
    @Override
    protected void onInitView() {
    }

    private boolean isLanguageNeedChanged(Configuration configuration) {
        return !LanguageUtil.isLocaleMatch(configuration, PreferenceUtils.getString(mActivity, "preference_param_current_language"));
    }

    protected abstract void refreshViewForLanguageChanged(Context context);

    /**
     * extra static resource translate
     **/

    protected void staticResUpdate(TextView view, String resName, boolean isHint) {
        // isHint picks the property: true sets the hint shown while the field is empty, and false
        // replaces the text. The name is resolved against the host activity, for example
        // "global_lib_cancel" for the confirm dialog's cancel button.
        if (isHint) {
            Logger2.d(TAG + " staticResUpdate hint text=" + resName);
            view.setHint(ResourceUtil.getString(mActivity,resName));
        } else {
            Logger2.d(TAG + " staticResUpdate text=" + resName);
            view.setText(ResourceUtil.getString(mActivity,resName));
        }
    }

    protected void staticResUpdate(TextView view, String resName) {
        // This shorthand always sets the text, never the hint.
        staticResUpdate(view, resName, false);
    }

    private void checkStaticResUpdateTx(View v) {
        // Recurses depth-first through every child of a ViewGroup; TextViews are only logged, and
        // nothing is changed.
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) v;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                checkStaticResUpdateTx(child);
            }
        } else if (v instanceof TextView) {
            TextView viewText = (TextView) v;
            CharSequence text = viewText.getText();
            CharSequence hintText = viewText.getHint();
            // Text and hint are checked separately, so a view with both is logged twice.
            if (!TextUtils.isEmpty(text)) {
                Logger2.d(TAG + " text=" + mActivity.getResources().getResourceEntryName(viewText.getId()) + " need to be static");
            }
            if (!TextUtils.isEmpty(hintText)) {
                Logger2.d(TAG + " hinttext=" + mActivity.getResources().getResourceEntryName(viewText.getId()) + " need to be static");
            }
        }
    }
}
