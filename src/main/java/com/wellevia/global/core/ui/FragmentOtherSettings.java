/*
 * Lists extra account settings: an account-delete entry and, when the session has role info, a
 * push-notification switch. The switch is kept in step with the server and the stored push
 * preference. A switch change goes through onNotificationCheckChanged, which either opens
 * FragmentNotificationAgreeHint or calls updatePushState directly. Each change first stores a
 * RollCheckStateListener that can flip the switch back. That listener runs on a server error, or
 * when the hint screen returns NOTIFICATION_STATE_ROLL.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.adapter.OtherSettingsAdapter;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.observer.PushTermsCallback;
import com.wellevia.global.core.login.NotificationAssist;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentOtherSettings extends BaseLanguageFragment {

    final public static String TAG = "FragmentOtherSettings";

    @ViewMapping(str_ID = "global_other_settings_list", type = "id")
    RecyclerView mRecyclerView;

    @ViewMapping(str_ID = "global_other_settings_header", type = "id")
    SdkHeadTitleView mHeaderView;

    private List<OtherSettingsAdapter.SettingData> mSettingDatas;
    private OtherSettingsAdapter mOtherSettingsAdapter;
    /**
     * Holds the undo for the latest switch change. It is replaced on every change and cleared only
     * after a rollback requested by the hint screen.
     */
    private RollCheckStateListener mRollCheckState;
    /**
     * False only while rollback runs, so a checked-change callback caused by that flip is not
     * treated as a new user change.
     */
    private boolean needProcessCheckChange = true;

    @Override
    protected String getLayoutId() {
        return "global_fragment_other_settings_view";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    private void setViews(){

        // Reports the screen as shown each time its views are set up.
        RecordManager.getInstance().reportOtherSettingsShow();

        mHeaderView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_other_settings"));
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {
            }
        });

        initRecyclerViewData();
        mOtherSettingsAdapter = new OtherSettingsAdapter(mActivity, mSettingDatas);
        // Defaults to on when the push state has never been stored.
        mOtherSettingsAdapter.setSwitchChecked(PreferenceUtils.getBoolean(mActivity, "preference_param_settings_push_state", true));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(mOtherSettingsAdapter);

        mOtherSettingsAdapter.setItemClickListener(new OtherSettingsAdapter.ItemClickListener() {
            @Override
            public void onClickItem(View view, int position) {
                onClickSettingItem(position);
            }
        });

        mOtherSettingsAdapter.setCheckedChangeListener(new OtherSettingsAdapter.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onNotificationCheckChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);

        if (bundle != null){
            // FragmentNotificationAgreeHint puts this flag when the user disagrees. Any other
            // return leaves the switch as it is.
            boolean rollState = bundle.getBoolean(FragmentNotificationAgreeHint.NOTIFICATION_STATE_ROLL, false);
            if (rollState){
                if (mRollCheckState != null){
                    mRollCheckState.rollback();
                    // Cleared so a later result cannot undo the same change twice.
                    mRollCheckState = null;
                }
            }
        }
    }

    private void initRecyclerViewData() {
        mSettingDatas = new ArrayList<>();
        // 账号删除
        mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceUtil.getDrawableId(mActivity, "global_lib_account_delete"),
                ResourceUtil.getString(mActivity, "global_lib_other_setting_delete")));

        // The notification row is added only when the session has role info, so the list holds one
        // or two rows.
        if (SessionCache.getInstance().getRoleInfo() != null){
            // 通知设置
            mSettingDatas.add(new OtherSettingsAdapter.SettingData(ResourceUtil.getDrawableId(mActivity, "global_lib_account_notification"),
                    ResourceUtil.getString(mActivity, "global_lib_other_settings_notification"),
                    1));
        }

    }

    private void onClickSettingItem(int position) {
        OtherSettingsAdapter.SettingData settingData = mSettingDatas.get(position);
        // Rows are told apart by drawable id, and only the delete row reacts to a click.
        // Notification changes arrive through the checked-change listener instead.
        if (settingData.typeImgId == ResourceUtil.getDrawableId(mActivity, "global_lib_account_delete")){
            showDeleteEnsureView();

            RecordManager.getInstance().reportAccountDeleteClick();
        }
    }

    private void showDeleteEnsureView() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fragment_from_delete", true);
        switchFragment(FragmentEnsure.class, bundle);
    }

    private void onNotificationCheckChanged(final CompoundButton buttonView, final boolean isChecked){
        // The undo is built before the flag check. It captures the button and the new state, and
        // restores the opposite state.
        mRollCheckState = new RollCheckStateListener() {
            // 回退
            @Override
            public void rollback() {
                // Lowering the flag around setChecked makes the re-entrant callback skip the
                // server update and the hint screen.
                needProcessCheckChange = false;
                buttonView.setChecked(!isChecked);
                needProcessCheckChange = true;
            }
        };
        if (needProcessCheckChange){
            // 打开需要特殊处理
            boolean needShowHint = isChecked && (!TextUtils.isEmpty(SessionCache.getInstance().getGameConfigKey()));
            if (needShowHint){
                goToHint();
            }else{
                updatePushState(isChecked);
            }
        }
    }

    private void updatePushState(final boolean isChecked){
        // The server receives 1 for on and 0 for off. The preference is stored only after success.
        NotificationAssist.updatePushInfo(mActivity, isChecked? 1 : 0, new PushTermsCallback(mActivity){
            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);

                // On failure the switch is flipped back through the stored undo. The undo is not
                // cleared here.
                netErrorAndRollback();
            }

            @Override
            protected void onSuccess(Object map) {
                super.onSuccess(map);

                onUpdatePushStateSuccess(isChecked);
            }
        });
    }

    private void goToHint(){
        Bundle bundle = new Bundle();
        // Tells the hint screen it was opened from the switch, so it sends the consent to the
        // server itself.
        bundle.putBoolean(FragmentNotificationAgreeHint.NOTIFICATION_SHOW_FROM_OPEN, true);
        switchFragment(FragmentNotificationAgreeHint.class, bundle);
    }

    private void netErrorAndRollback(){
        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));

        if (mRollCheckState != null){
            mRollCheckState.rollback();
        }
    }

    private void onUpdatePushStateSuccess(boolean isChecked){
        recordPushTerms(isChecked);

        // Stored after the report, so the next build of this list starts with the new switch
        // state.
        PreferenceUtils.put(mActivity, "preference_param_settings_push_state", Boolean.valueOf(isChecked));

        if (isChecked) {
            // Both toasts are formatted with today's date as yyyy-MM-dd.
            ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_agree_push"), DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));
        }else{
            ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_disagree_push"), DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));
        }
    }

    private void recordPushTerms(boolean isAgree) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // Without user info nothing is reported, but the preference and the toast in
        // onUpdatePushStateSuccess still run.
        if (userInfo == null){
            return;
        }

        if (isAgree){
            RecordManager.getInstance().reportAgreePushTerms(userInfo.getUid());
        }else{
            RecordManager.getInstance().reportDisagreePushTerms(userInfo.getUid());
        }
    }

    /**
     * Package-private undo hook for a single switch change.
     */
    interface RollCheckStateListener{
        void rollback();
    }
}
