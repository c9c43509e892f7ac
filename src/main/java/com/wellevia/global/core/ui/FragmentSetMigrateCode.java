/*
 * Lets the signed-in user set a migration code. The session user's uid is shown, and the input is
 * pre-filled with the user's current code. The save button is enabled only when the trimmed input
 * passes StringUtil.isValidCode and is 4 to 8 characters long. Saving sends the code with the
 * user's uid and token through ApiServiceManager.createInheritCode. On success the returned code
 * is stored in SessionCache. Everything user-specific depends on mUserInfo, which is read from the
 * session in onInitData; when it is null, no uid or pre-fill is shown and saving sends no request.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;

/**
 * 迁移码设置
 */
public class FragmentSetMigrateCode extends BaseLanguageFragment {

    public static final String TAG = "-FragmentSetMigrateCode-";
    @ViewMapping(str_ID = "global_account_migrate_header", type = "id")
    private SdkHeadTitleView mHeadTitleView;

    @ViewMapping(str_ID = "global_account_migrate_uid_code", type = "id")
    private TextView mUidText;

    @ViewMapping(str_ID = "global_account_migrate_input", type = "id")
    private EditText mMigrateInput;

    @ViewMapping(str_ID = "global_account_migrate_cancel", type = "id")
    private Button mCancelBtn;

    @ViewMapping(str_ID = "global_account_migrate_sure", type = "id")
    private Button mSaveBtn;

    /**
     * Snapshot of the session user that supplies the uid, the token and the existing code; null
     * means no session user, and the uid display, pre-fill and save request are all skipped.
     */
    private UserInfo mUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_set_migrate_code";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // These label views have no @ViewMapping field, so they are looked up on the host activity
        // by resource name before their localized text is applied.
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "global_account_migrate_hint")), "global_lib_set_migrate_code_hint_text");
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "global_account_migrate_uid_text")), "global_lib_uid_default_text");
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "global_account_migrate_text")), "global_lib_migrate_code_text");
        staticResUpdate(mCancelBtn, "global_lib_cancel");
        staticResUpdate(mSaveBtn, "global_lib_save");
        staticResUpdate(mMigrateInput, "global_lib_input_migration_code_hint", true);

        initHeader();
        initEvent();
    }

    @Override
    protected void onInitData() {
        // Only read here; after a successful save the new code goes to SessionCache, not into this
        // field.
        mUserInfo = SessionCache.getInstance().getUserInfo();
    }

    @Override
    public void onBackPressed() {
        // System back, header back and cancel all return with an empty Bundle, so the previous
        // screen receives no result values from this page.
        Bundle bundle = new Bundle();
        goBack(bundle);
    }

    private void initHeader() {
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        mHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_migrate_code_text"));
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                Bundle bundle = new Bundle();
                goBack(bundle);
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(l -> {
            // 取消
            Bundle bundle = new Bundle();
            goBack(bundle);
        });
        mSaveBtn.setOnClickListener(l -> {
            // 保存迁移码
            saveInheritCode();
        });
        // Save starts unclickable, and only the text watcher's call to changeSaveBtnStateByInput
        // can enable it.
        mSaveBtn.setClickable(false);

        if (null != mUserInfo) {
            mUidText.setText(mUserInfo.getUid());
        }
        mMigrateInput.requestFocus();
        // Registered before the pre-fill below, so the setText call fires afterTextChanged and an
        // existing valid code enables save at once.
        mMigrateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s) {
                    // Trimmed, so surrounding spaces don't count toward the length: " ab12 " is
                    // checked as "ab12".
                    changeSaveBtnStateByInput(s.toString().trim());
                }
            }
        });
        // 预填入数据
        if (null != mUserInfo && !TextUtils.isEmpty(mUserInfo.getInheritCode())) {
            mMigrateInput.setText(mUserInfo.getInheritCode());
        }
        // Caps typing at 8 characters, which matches the upper bound in changeSaveBtnStateByInput;
        // because it is set after the pre-fill, it governs later edits.
        mMigrateInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    private void changeSaveBtnStateByInput(String s) {
        // Both checks must hold. "abc" fails on length whatever isValidCode says, while "abcd1234"
        // (8 chars) passes the length check and then depends on isValidCode alone.
        if (StringUtil.isValidCode(s) && s.length() >= 4 && s.length() <= 8) {
            showSaveBtnCanClickView();
        } else {
            showSaveBtnCannotClickView();
        }
    }

    /**
     * Clickability and look change together, so the grey styling always matches a button that
     * ignores taps.
     */
    private void showSaveBtnCannotClickView() {
        mSaveBtn.setClickable(false);
        mSaveBtn.setBackground(DrawableUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
        mSaveBtn.setTextColor(DrawableUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_gray_text")));
    }

    /**
     * Counterpart of the disabled state: the button reacts to taps and gets the red selector with
     * white text.
     */
    private void showSaveBtnCanClickView() {
        mSaveBtn.setClickable(true);
        mSaveBtn.setBackground(DrawableUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_red_selector")));
        mSaveBtn.setTextColor(DrawableUtil.getColor(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_white")));
    }

    private void saveInheritCode() {
        // Recorded on every tap before anything else, including when mUserInfo is null and no
        // request follows.
        RecordManager.getInstance()
                .recordSaveMigrateCode();
        // Starts as an empty string, so the request never carries null even if the editable is
        // missing.
        String code = "";
        if (null != mMigrateInput.getText()) {
            code = mMigrateInput.getText().toString().trim();
        }
        if (null != mUserInfo) {
            // Uses the same trimming as the validator, so the value sent is exactly the one that
            // enabled the button.
            ApiServiceManager.createInheritCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), code, new ApiCallback<InheritCode>(mActivity) {

                @Override
                protected String setTag() {
                    return FragmentSetMigrateCode.this.toString();
                }

                @Override
                protected void onError(int code, String errorMsg) {
                    Logger2.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                    // This code is the error-code parameter, which shadows the outer input string.
                    // Only -1 shows a failure toast; other codes are only logged.
                    if (code == -1) {
                        ToastUtil.show(ResourceUtil.getString(FragmentSetMigrateCode.this.mActivity, "global_lib_set_migrate_fail_hint"));
                    }
                }

                @Override
                protected void onSuccess(InheritCode response) {
                    Logger2.info("---UIObserver---   inheritCodeCreate onSuccess");
                    ToastUtil.show(ResourceUtil.getString(FragmentSetMigrateCode.this.mActivity, "global_lib_set_migrate_success_hint"));

                    // The success toast appears even when the response is null. The cache is
                    // updated only for a non-null response, and the input and mUserInfo stay as
                    // they are.
                    if (null != response) {
                        SessionCache.getInstance().setInheritCode(response.getInheritCode());
                    }
                }
            });
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
