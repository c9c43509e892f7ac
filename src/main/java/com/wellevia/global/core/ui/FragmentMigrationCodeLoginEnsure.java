/*
 * Confirmation step for migration-code login. It takes the uid and code from the arguments set by
 * FragmentMigrationCodeLogin and, when the user confirms, sends them to
 * ApiServiceManager.loginByInheritCode. The result goes to the migration-code listener in
 * SessionCache, if one is set. Only success finishes the screen, while cancel returns to the entry
 * screen through goBack.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

/**
* 类名：兑换码账号信息确认页
*/
public class FragmentMigrationCodeLoginEnsure extends BaseLanguageFragment {

    @ViewMapping(type = "id", str_ID ="global_btn_migration_login_ensure")
    private TextView mLoginBtn;

    @ViewMapping(type = "id", str_ID ="global_migration_login_cancel")
    private TextView mCancelBtn;

    /**
     * Filled from the arguments in onInitData; both stay null when no arguments were passed and
     * are sent as they are.
     */
    private String mUid;
    private String mCode;

    @Override
    protected String getLayoutId() {
        return "global_fragment_migration_login_ensure";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        initEvent();
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle!=null) {
            mUid = bundle.getString(FragmentMigrationCodeLogin.UID);
            mCode = bundle.getString(FragmentMigrationCodeLogin.INHERIT_CODE);
        }
    }

    private void initEvent() {
        mCancelBtn.setOnClickListener(v -> {
            //sdk运营数据收集，记录兑换码登录取消点击
            RecordManager.getInstance().recordMigrationCancelClick();
            goBack();
        });
        mLoginBtn.setOnClickListener(v -> {
            //sdk运营数据收集，记录兑换码登录确定点击
            RecordManager.getInstance().recordMigrationEnsureClick();
            // The request is tagged with this fragment's toString.
            ApiServiceManager.loginByInheritCode(mActivity, mUid, mCode, new ApiCallback<LoginBean>(mActivity) {
                @Override
                protected String setTag() {
                    return FragmentMigrationCodeLoginEnsure.this.toString();
                }

                @Override
                protected void onError(int erroCode, String errorMsg) {
                    // Error code -1 also shows the warm-prompt toast; every error, -1 included, is
                    // passed to the listener and the screen stays open for another try.
                    if (erroCode==-1) {
                        ToastUtil.showLong(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                    }
                    if (SessionCache.getInstance().getMigrationCodeLoginListener()!=null) {
                        SessionCache.getInstance().getMigrationCodeLoginListener().onFail(erroCode, errorMsg);
                    }
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    if (SessionCache.getInstance().getMigrationCodeLoginListener()!=null) {
                        SessionCache.getInstance().getMigrationCodeLoginListener().onSuccess(loginBean);
                    }
                    // Finishes only after the listener has received the LoginBean.
                    finishSelf();
                }
            });
        });

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }
}
