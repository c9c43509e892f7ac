/*
 * Asks the user to confirm unbinding a third-party account, then returns to the previous screen.
 * setUpView reads whether the binding is unique and which type it is, picks the matching message,
 * and wires cancel to onBackPressed and confirm to goUnbind. Confirming sends the previous bundle
 * back with confirm_unbind set to true. Backing out calls goBack with no bundle, first recording
 * an unbindFail event for types 24 and 25.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;
import com.wellevia.global.core.utils.ConvertUtil;

public class FragmentUnbindHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentUnbindHint---";

    public static final String UNIQUE_THIRD_UNBIND = "unique_third_unbind";
    public static final String THIRD_UNBIND_TYPE = "third_unbind_type";

    /**
     * Read in setUpView rather than onInitData. It stays 0 without arguments, so no cancel event
     * is recorded in that case.
     */
    private int unBindType;

    @Override
    protected void onInitData() {
    }

    @Override
    protected void setUpView() {
        boolean isUnique = false;
        if (null != getArguments()) {
            isUnique = getArguments().getBoolean(UNIQUE_THIRD_UNBIND);
            unBindType = getArguments().getInt(THIRD_UNBIND_TYPE);
        }
        Logger2.debug(TAG + "setUpView isUnique unbind=" + isUnique);
        String content = ResourceUtil.getString(getActivity(),
                isUnique ?  "global_lib_unbind_unique_hint_content" : "global_lib_unbind_hint_content");
        String sure = ResourceUtil.getString(getActivity(), "global_lib_unbind_ensure");

        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_unbind_title"), content, sure);
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUnbind();
            }
        });
    }

    @Override
    public void onBackPressed() {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // With no user in the session the record is skipped, but the screen still goes back.
        if (userInfo != null) {
            if (unBindType == 24 || unBindType == 25) {
                RecordManager.getInstance().recordEvent("unbindFail", userInfo.getUid(), "third_auth_cancel", ConvertUtil.getRecordType(unBindType));
            }
        }
        goBack();
    }

    private void goUnbind() {
        // Adds the confirm flag to the bundle from getPreviousBundle and hands it to goBack. The
        // cancel path passes no bundle at all.
        Bundle bundle = getPreviousBundle();
        bundle.putBoolean("confirm_unbind", true);
        goBack(bundle);
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
