/*
 * Offline login screen where the user enters a uid and a migration code. Both values are trimmed
 * and checked locally. When both pass, they go in a Bundle under UID and INHERIT_CODE to
 * FragmentMigrationCodeLoginEnsure, which performs the login. Going back, from the title bar or
 * the system back key, reports a cancel to the migration-code listener held in SessionCache, if
 * one is set, and then finishes.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.base.utils.StringUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
* 类名：离线兑换码登录
*/
public class FragmentMigrationCodeLogin extends BaseLanguageFragment {

    @ViewMapping(type = "id", str_ID ="global_nav_bar_migration_code")
    private SdkHeadTitleView mTitleView;

    @ViewMapping(type = "id", str_ID ="global_ed_uid")
    private EditText mInputUid;

    @ViewMapping(type = "id", str_ID ="global_ed_migration_code")
    private EditText mInputMiragtionCode;

    @ViewMapping(type = "id", str_ID ="global_btn_migration_login")
    private Button mLogin;

    /**
     * Bundle keys shared with FragmentMigrationCodeLoginEnsure, which reads the same constants.
     */
    public static final String UID = "uid";
    public static final String INHERIT_CODE = "inherit_code";

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_code_login";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initHeadTitle();
        initAction();
    }

    private void initHeadTitle() {
        mTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_migration_code_login"));
        // Only the back arrow is shown, and the close callback is left empty.
        mTitleView.setLeftVisibility(View.VISIBLE);
        mTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                migCodeLoginCallbackCancelAndFinish();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initAction() {
        mLogin.setOnClickListener(v -> {
            //sdk运营数据收集，记录兑换码登录点击
            RecordManager.getInstance().recordMigrationCodeLoginClick();
            String uid = mInputUid.getText().toString().trim();
            String inheritCode = mInputMiragtionCode.getText().toString().trim();
            // Both fields must pass; one shared toast covers either failure, so the user is not
            // told which field was wrong.
            if ((checkUid(uid)&&checkInheritCode(inheritCode))) {
                Bundle bundle = new Bundle();
                bundle.putString(UID, uid);
                bundle.putString(INHERIT_CODE, inheritCode);
                switchFragment(FragmentMigrationCodeLoginEnsure.class, bundle);
            } else {
                ToastUtil.showShort(ResourceUtil.getString(mActivity, "global_lib_uid_or_migrate_code_error_hint"));
            }
        });
    }

    /** uid校验 **/
    private boolean checkUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        // A uid must match StringUtil.matchesUid and have at most 19 characters, so a 20-character
        // value is rejected even if it matches the pattern.
        return StringUtil.matchesUid(uid) && uid.length()<=19;
    }

    /** 兑换码校验 **/
    private boolean checkInheritCode(String inheritCode) {
        if (TextUtils.isEmpty(inheritCode)) {
            return false;
        }
        // A code must match StringUtil.matchesInheritCode and have 4 to 8 characters, so a code of
        // 3 or 9 characters fails.
        return StringUtil.matchesInheritCode(inheritCode) && inheritCode.length()>=4 && inheritCode.length()<=8;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same cancel-and-finish path as the title bar's back arrow, so the
        // listener hears of the cancel either way.
        migCodeLoginCallbackCancelAndFinish();
    }

    private void migCodeLoginCallbackCancelAndFinish() {
        if (SessionCache.getInstance().getMigrationCodeLoginListener()!=null) {
            SessionCache.getInstance().getMigrationCodeLoginListener().onCancel();
        }
        finishSelf();
    }
}
