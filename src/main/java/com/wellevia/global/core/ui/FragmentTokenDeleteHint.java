/*
 * Shows a delete confirmation whose title, body and button label come from string resources, and
 * answers only by going back. Confirm writes BUNDLE_CONFIRM_DELETE=true into the bundle from
 * getPreviousBundle() before going back; cancel goes back without it.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

/**
 * Confirmation before a stored token is removed. The choice goes back to FragmentLoginToken
 * through its bundle.
 */
public class FragmentTokenDeleteHint extends BaseConfirmFragment {

    @Override
    protected void onInitData() {
    }

    @Override
    protected void setUpView() {
        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_token_delete_title"),
                ResourceUtil.getString(getActivity(), "global_lib_token_delete_content"),
                ResourceUtil.getString(getActivity(), "global_lib_delete"));
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns without a bundle, so the flag stays absent and the previous
                // screen sees no delete request.
                goBack();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag goes into the bundle the previous screen passed in, and goBack(bundle)
                // hands that same object back.
                Bundle bundle = getPreviousBundle();
                bundle.putBoolean(FragmentLoginToken.BUNDLE_CONFIRM_DELETE, true);
                goBack(bundle);
            }
        });
    }

    /**
     * Texts are set once in setUpView and are not refreshed here when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
