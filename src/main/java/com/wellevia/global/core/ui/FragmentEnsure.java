/*
 * Shows a confirmation screen that keeps its main button disabled until the user types OK, then
 * either replaces the current account with a new guest or deletes the current account. The
 * isDelete flag read from the arguments in onInitData decides the texts, the action behind the
 * button and whether analytics are sent. setViews reads that flag, so it relies on onInitData
 * having run first. In guest mode the button calls refreshLogin and passes the response to
 * LoginRouter. In delete mode it calls bindDeviceNdid and clears local account and session data.
 * Both paths close the fragment only on success.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.login.LoginRouter;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

/**
 * Description: asks the user to type OK before creating a new guest account or deleting the current account
 */
public class FragmentEnsure extends BaseLanguageFragment {

    private static final String TAG = "---FragmentEnsure---";

    /**
     * Argument key whose true value selects delete mode; when there are no arguments, or the key
     * is missing, the screen stays in guest mode.
     */
    public static final String FRAGMENT_FROM_DELETE = "fragment_from_delete";

    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;

    @ViewMapping(str_ID = "global_ensure_title", type = "id")
    private TextView mTitle;

    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private TextView mCancelView;

    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private TextView mEnsureView;

    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;

    /**
     * The input is trimmed and compared ignoring case, so " ok " enables the button but "OK!" does
     * not.
     */
    public static final String OK = "OK";

    /**
     * Fallback for the delete tip when the session role code is empty; the same value fills both
     * format placeholders.
     */
    public String maxUserRecoverDays = "7";

    private boolean isDelete = false;

    @Override
    protected void onInitData() {
        if (getArguments() != null) {
            isDelete = getArguments().getBoolean(FRAGMENT_FROM_DELETE, false);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        initResourcesView(mActivity);
        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancelView();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnsureView();
            }
        });
        // Only afterTextChanged can make the button clickable again, so the action cannot run
        // before matching text has been typed.
        mEnsureView.setClickable(false);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger2.info(TAG + "onTextChanged : " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.info(TAG + "afterTextChanged : " + s.toString());
                // Every edit re-runs this check, so deleting a letter from "OK" disables the
                // button again.
                String input = s.toString().trim();
                if (OK.equalsIgnoreCase(input)) {
                    showCanClickView();
                } else {
                    showCannotClickView();
                }
            }
        });
        // The shown, cancel and result events are recorded only in guest mode; the delete flow
        // records nothing.
        if (!isDelete) {
            recordEvent(0, null);
        }
    }

    /**
     * Clickability and the background selector are changed together so the button's look always
     * matches whether it responds.
     */
    private void showCannotClickView() {
        mEnsureView.setClickable(false);
        mEnsureView.setBackground(DrawableUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_dialog_btn_disable_selector")));
    }

    private void showCanClickView() {
        mEnsureView.setClickable(true);
        mEnsureView.setBackground(DrawableUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_dialog_btn_normal_selector")));
    }

    /**
     * In delete mode the tip is formatted with the session role code, or with maxUserRecoverDays
     * when that code is empty. With an empty code, "7" fills both placeholders of
     * global_lib_delete_tip_text.
     */
    private void initResourcesView(Context context) {
        String createTitle;
        if (isDelete) {
            String roleCode;
            if (TextUtils.isEmpty(SessionCache.getInstance().getRoleCode())) {
                roleCode = maxUserRecoverDays;
            } else {
                roleCode = SessionCache.getInstance().getRoleCode();
            }
            String fullTitle = ResourceUtil.getString(context, "global_lib_delete_tip_text");
            createTitle = String.format(fullTitle, roleCode, roleCode);
            mCreateTitle.setText(createTitle);
            mEnsureView.setText(ResourceUtil.getString(context, "global_lib_delete"));
        } else {
            createTitle = ResourceUtil.getString(context, "global_lib_create_title");
            mCreateTitle.setText(createTitle);
            mEnsureView.setText(ResourceUtil.getString(context, "global_lib_create_ensure"));
        }
        mCancelView.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
        mInputView.setHint(ResourceUtil.getString(context, "global_lib_create_input_hint"));
    }

    /**
     * Without a session user, or with an empty token, the click does nothing and shows no message.
     */
    private void goNewGuest() {
        UserInfo currentUserInfo = SessionCache.getInstance().getUserInfo();
        if (currentUserInfo != null && !TextUtils.isEmpty(currentUserInfo.getToken())) {
            ApiServiceManager.refreshLogin(mActivity, currentUserInfo.getToken(), currentUserInfo.getUid(), new ApiCallback<LoginBean>(mActivity) {

                @Override
                protected String setTag() {
                    return FragmentEnsure.this.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    // Every error records a "failed" result, but a toast appears only for code -1;
                    // other codes are only logged.
                    recordEvent(1, "failed");
                    Logger2.error("---UIObserver---   newGuest onError : " + errorMsg);
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil.getString(FragmentEnsure.this.mActivity,
                                "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected void onSuccess(LoginBean response) {
                    // The result is recorded before LoginRouter switches accounts, while the
                    // session user whose uid recordEvent needs is still present.
                    recordEvent(1, "success");
                    Logger2.info("---UIObserver---   newGuest onSuccess : " + response.toString());
                    LoginRouter.onLogoutToGuest(FragmentEnsure.this.mActivity, response);
                    FragmentEnsure.this.finishSelf();
                }

            });
        }
    }

    /**
     * Cancel records its event only in guest mode and then leaves through the normal back
     * handling.
     */
    private void onClickCancelView() {
        if (!isDelete) {
            recordEvent(2, null);
        }
        onBackPressed();
    }

    private void onClickEnsureView() {
        if (isDelete) {
            deleteAccount();
        } else {
            goNewGuest();
        }
    }

    /**
     * Needs only a non-null session user; unlike the guest path, the token is not checked before
     * it is sent together with the uid and core device id.
     */
    private void deleteAccount() {
        final UserInfo currentUserInfo = SessionCache.getInstance().getUserInfo();
        if (currentUserInfo != null) {
            ApiServiceManager.bindDeviceNdid(mActivity, currentUserInfo.getUid(), currentUserInfo.getToken(), GlobalDeviceUtil.getCoreDeviceId(mActivity), new ApiCallback<Object>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentEnsure.this.toString();
                }

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    Logger2.error("---UIObserver---    code : " + errorCode + " errorMsg : " + errorMsg);
                    // A toast appears only for code -1; every other failure is just logged, and
                    // the screen stays open.
                    if (errorCode == -1) {
                        ToastUtil.show(ResourceUtil.getString(FragmentEnsure.this.mActivity, "global_lib_warm_prompt_hint"));
                    }
                }

                @Override
                protected void onSuccess(Object response) {
                    Logger2.info("---UIObserver---   delete user success");
                    // The account row is removed by uid before clearForLogout runs;
                    // currentUserInfo was captured beforehand, so its uid is still available here.
                    SessionCache.getInstance().setGuestBindPromptSkipped(true);
                    AccountDatabase.getInstance().removeAccountByUid(currentUserInfo.getUid());
                    SessionCache.getInstance().clearForLogout();
                    // The logout callback is optional and receives "delete_user" as the reason.
                    if (SessionCache.getInstance().getLogoutCallback() != null) {
                        SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("delete_user");
                    }
                    FragmentEnsure.this.finishSelf();
                }
            });
        }
    }

    // type: 0 = shown, 1 = result with status, 2 = cancelled
    private void recordEvent(int type, String status) {
        // With no session user, nothing is recorded for any type.
        if (SessionCache.getInstance().getUserInfo() == null) {
            return;
        }
        switch (type) {
            case 0:
                // All three event kinds use the same "ge" key with the current uid, so they differ
                // only in which RecordManager method is called.
                RecordManager.getInstance().recordShow("ge", SessionCache.getInstance().getUserInfo().getUid());
                break;
            case 1:
                RecordManager.getInstance().recordResult("ge", SessionCache.getInstance().getUserInfo().getUid(), status);
                break;
            case 2:
                RecordManager.getInstance().recordCancel("ge", SessionCache.getInstance().getUserInfo().getUid());
                break;
            // Any type other than 0, 1 or 2 is only logged as an error.
            default:
                Logger2.error(TAG + "recordEvent type is error");
                break;
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_create_ensure_view";
    }

    /**
     * Nothing is redrawn here, so texts set in initResourcesView stay in the language they were
     * loaded in.
     */
    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
