/*
 * Handles the privacy state result. The terms callback fires at once if a local preference says
 * privacy was accepted; otherwise the legal-terms screen opens. A failed request also ends in the
 * terms callback.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentLegalTerms;

/**
 * Result of the privacy state request. The contracts are kept in the session for
 * FragmentLegalTerms, which shows them until the user agrees; once agreed on this device, the
 * terms callback runs at once.
 */
public class LegalTermsObserver extends ResultCallback<PrivacyStateBean> {

    public LegalTermsObserver(Context context) {
        super(context);
    }

    @Override
    protected String setTag() {
        // The tag is the context's string form, which ties the request to this context.
        return mContext.toString();
    }

    @Override
    protected void onSuccess(PrivacyStateBean bean) {
        // Stored before either branch, so the terms screen can read the contracts from the
        // session.
        SessionCache.getInstance().setPrivacyState(bean);
        // The flag defaults to false, so a missing preference opens the terms screen.
        if (PreferenceUtils.getBoolean(mContext, "preference_permission_accept_privacy", false)) {
            onAgreed();
            return;
        }
        // Only the screen is started here; the terms callback does not run on this path.
        mContext.startActivity(ActivityPrivacyPolicy.getIntent(mContext, FragmentLegalTerms.class));
    }

    @Override
    protected void onError(int code, String msg) {
        // Without the contracts there is nothing to show; as in FragmentLegalTerms, that counts
        // as agreed.
        Logger2.error("---LegalTermsObserver---getPrivacyState failed: " + code + " " + msg);
        onAgreed();
    }

    private void onAgreed() {
        // If no terms callback is set, agreeing does nothing.
        if (SessionCache.getInstance().getLegalTermsCallback() != null) {
            SessionCache.getInstance().getLegalTermsCallback().onAgreed();
        }
    }
}
