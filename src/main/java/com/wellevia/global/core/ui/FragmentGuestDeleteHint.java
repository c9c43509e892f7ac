/*
 * Shows a confirm dialog for deleting a guest account, built on BaseConfirmFragment's title,
 * content and button setters. The deleteType argument chooses what confirm does.
 * DELETE_TYPE_BY_NDID calls confirmAccountDeletion and, on success, either logs out the current
 * guest or returns refresh flags to the previous screen. DELETE_TYPE_BY_USER just goes back.
 * Confirm does nothing unless the session holds a user with a non-empty token.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseConfirmFragment;

/**
 * Description: the fragment of delete guest
 */
public class FragmentGuestDeleteHint extends BaseConfirmFragment {

    private static final String TAG = "---FragmentGuestDeleteHint---";

    /**
     * Argument key; getInt returns 0 when the key is missing, which equals DELETE_TYPE_BY_NDID,
     * the same as the field's default.
     */
    public static final String DELETE_TYPE = "delete_type";

    public static final int DELETE_TYPE_BY_USER = 1;

    public static final int DELETE_TYPE_BY_NDID = 0;

    private int deleteType = DELETE_TYPE_BY_NDID;

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            deleteType = getArguments().getInt(DELETE_TYPE);
        }
    }

    @Override
    protected void setUpView() {
        // The title, content and button text are all read from resources by name and handed to
        // setConfirm in one call.
        String content = ResourceUtil.getString(getActivity(), "global_lib_guest_delete_hint_content");
        String ensure = ResourceUtil.getString(getActivity(), "global_lib_guest_delete_ensure");
        setConfirm(ResourceUtil.getString(getActivity(), "global_lib_delete_guest_title"), content, ensure);
        setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDeleteGuest();
            }
        });
    }

    private void goDeleteGuest() {

        final UserInfo currentUserInfo = SessionCache.getInstance().getUserInfo();
        // Without a session user or token, neither delete type does anything.
        if (currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.getToken())) {
            if (deleteType == DELETE_TYPE_BY_NDID) {
                ApiServiceManager.confirmAccountDeletion(mActivity, currentUserInfo.getUid(), currentUserInfo.getToken(), new ApiCallback<Object>
                        (mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentGuestDeleteHint.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.error("---UIObserver---   deleteGuest onError : " + errorMsg);
                        // A toast appears only for error code -1; other codes are only logged and
                        // the dialog stays open.
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(FragmentGuestDeleteHint.this.mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected void onSuccess(Object object) {
                        Logger2.info("---UIObserver---   deleteGuest success : " + object.toString());
                        ToastUtil.show(ResourceUtil.getString(FragmentGuestDeleteHint.this.mActivity, "global_lib_guest_delete_success_hint"));
                        // The user type is compared as a string: "0" takes the logout branch, and
                        // any other value, such as "1", returns to the previous screen.
                        if (String.valueOf(0).equals(currentUserInfo.getType())) {
                            Logger2.info("---UIObserver---   logout cause guest delete itself");
                            AccountDatabase.getInstance().removeAccountByUid(currentUserInfo.getUid());
                            // Here the logout callback is notified before clearForLogout, the
                            // reverse of the order used in FragmentEnsure's delete path.
                            if (SessionCache.getInstance().getLogoutCallback() != null) {
                                SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                            }
                            SessionCache.getInstance().clearForLogout();
                            FragmentGuestDeleteHint.this.finishSelf();
                        } else {
                            // The previous screen's bundle is reused with isExistGuestCode set to
                            // false and user_center_need_refresh set to true, so the caller can
                            // hide the guest entry and reload.
                            Bundle data = FragmentGuestDeleteHint.this.getPreviousBundle();
                            data.putBoolean("isExistGuestCode", false);
                            data.putBoolean("user_center_need_refresh", true);
                            FragmentGuestDeleteHint.this.goBack(data);
                        }
                    }
                });
            } else if (deleteType == DELETE_TYPE_BY_USER) {
                Logger2.debug(TAG + "deleteGuest DELETE_TYPE_BY_USER : .... ");
                // For user-initiated deletion, no request is sent; the dialog just goes back
                // without data.
                goBack();
            }
        }
    }

    /**
     * Texts are set once in setUpView and are not refreshed here when the language changes.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

}
