/*
 * Base for confirm-style fragments built on the global_fragment_confirm_hint_view layout.
 * onInitView looks up the ensure, cancel, title and content views by resource name, gives the two
 * buttons their localized default labels, then calls the subclass's setUpView. Subclasses fill the
 * texts with setConfirm and attach click handlers with setConfirmListener and setCancelListener.
 * All three use the fields found in onInitView, so they must run after it, and setUpView is the
 * first such point.
 */
package com.wellevia.global.core.ui.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;

public abstract class BaseConfirmFragment extends BaseLanguageFragment {
    protected TextView mCancelView, mEnsureView, dialogTitle, dialogContent;

    @Override
    protected void onInitView() {
        super.onInitView();
        // When mRootView is null no views are looked up, setUpView is skipped and every view field
        // stays null, so none of the setters below may be called.
        if (mRootView != null) {
            mEnsureView = mRootView.findViewById(ResourceUtil.getResId(getContext(), "global_confirm_hint_ensure"));
            mCancelView = mRootView.findViewById(ResourceUtil.getResId(getContext(), "global_confirm_hint_cancel"));
            dialogContent = mRootView.findViewById(ResourceUtil.getResId(getContext(), "global_confirm_title_content"));
            dialogTitle = mRootView.findViewById(ResourceUtil.getResId(getContext(), "global_confirm_title"));
            // The default labels are set before setUpView, so a subclass can replace them there,
            // for example through setConfirm with a non-empty ensureText.
            staticResUpdate(mCancelView,"global_lib_cancel");
            staticResUpdate(mEnsureView,"global_lib_unbind_ensure");
            setUpView();
        } else {
            Logger2.e("error BaseConfirmFragment mRootView == null");
        }
    }

    protected abstract void setUpView();

    protected void setConfirmListener(View.OnClickListener listener) {
        mEnsureView.setOnClickListener(listener);
    }

    protected void setCancelListener(View.OnClickListener listener) {
        mCancelView.setOnClickListener(listener);
    }

    /**
     * Title and content are always overwritten, even with null. The button labels change only for
     * non-empty text, so null or empty text keeps the label set in onInitView.
     */
    private void setUI(String title, String content, String ensureText, String cancelText) {
        dialogTitle.setText(title);
        dialogContent.setText(content);
        if (!TextUtils.isEmpty(ensureText)) {
            mEnsureView.setText(ensureText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mCancelView.setText(cancelText);
        }
    }

    protected void setConfirm(String title, String content, String ensureText) {
        // Passing null as the cancel text keeps the cancel button's current label.
        setUI(title, content, ensureText, null);
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_confirm_hint_view";
    }
}
