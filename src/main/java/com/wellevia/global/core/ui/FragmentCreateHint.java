/*
 * Confirm dialog with a fixed title, text and next button. Cancel returns to the previous page,
 * and confirm switches to FragmentEnsure.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

/**
 * Shown from the user centre when a non-guest user asks for a new guest account: confirm leads
 * to the create screen (FragmentEnsure) in place of this hint.
 */
public class FragmentCreateHint extends BaseConfirmFragment {

    /**
     * No arguments are read; all text comes from resources.
     */
    @Override
    protected void onInitData() {
    }

    @Override
    protected void setUpView() {
        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_create_hint_title"),
                ResourceUtil.getString(getActivity(), "global_lib_create_hint_content"),
                ResourceUtil.getString(getActivity(), "global_lib_next"));
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel makes no request and only goes back one page.
                goBack();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bundle is passed, so FragmentEnsure gets no data from this screen.
                switchFragment(FragmentEnsure.class, null, 1);
            }
        });
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
