/*
 * Shows a consent screen for push-notification terms, using the session's game config key as the
 * hint text, and stores the user's choice in preferences and reports it through RecordManager. The
 * NOTIFICATION_SHOW_FROM_OPEN argument picks the agree path. When it is true, the choice goes to
 * the server first. Otherwise it is stored locally and passed to the static AgreeStateListener.
 * Disagreeing turns the stored push state off and returns NOTIFICATION_STATE_ROLL so the opener
 * can undo its switch.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.observer.PushTermsCallback;
import com.wellevia.global.core.login.NotificationAssist;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;

public class FragmentNotificationAgreeHint extends BaseLanguageFragment {

    public static final String TAG = "FragmentNotificationAgreeHint";

    public static final String NOTIFICATION_STATE_ROLL = "notification_state_roll";

    public static final String NOTIFICATION_SHOW_FROM_OPEN = "notification_show_from_open";

    /**
     * Set only from the arguments in onInitData, and false when there are no arguments or the key
     * is absent.
     */
    private boolean fromOpen;

    /**
     * Static, so every instance shares it. It must be set before a button is tapped, and onDestroy
     * of any instance clears it.
     */
    public static AgreeStateListener mAgreeListener;

    public static void setAgreeStateListener(AgreeStateListener agreeListener){
        mAgreeListener = agreeListener;
    }

    @ViewMapping(str_ID = "global_notification_agree_title", type = "id")
    TextView mTitle;

    @ViewMapping(str_ID = "global_notification_agree_hint_text", type = "id")
    TextView mHintContent;

    @ViewMapping(str_ID = "global_notification_disagreed", type = "id")
    TextView mCancel;

    @ViewMapping(str_ID = "global_notification_agreed", type = "id")
    TextView mSure;

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null){
            fromOpen = bundle.getBoolean(NOTIFICATION_SHOW_FROM_OPEN, false);
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_notification_agree_hint";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();

        staticResUpdate(mTitle, "global_lib_dialog_important_title");
        staticResUpdate(mSure, "global_lib_agree");
        staticResUpdate(mCancel, "global_lib_disagree");
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // 语言更改刷新不作处理
    }

    private void setViews(){
        // The game config key's value is shown as the hint body exactly as stored.
        String str = SessionCache.getInstance().getGameConfigKey();
        mHintContent.setText(str);

        // 存储为无效状态
        PreferenceUtils.put(mActivity, "preference_param_show_push_terms", Boolean.valueOf(false));

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel();
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSure();
            }
        });
    }

    private void goBackByCancel(){
        // FragmentOtherSettings reads this key when it builds its list, so it will show the
        // notification switch off.
        PreferenceUtils.put(mActivity, "preference_param_settings_push_state", Boolean.valueOf(false));
        Bundle bundle = new Bundle();
        // FragmentOtherSettings.onFragmentResult reads this flag and flips its notification switch
        // back.
        bundle.putBoolean(NOTIFICATION_STATE_ROLL, true);
        goBack(bundle);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears the shared listener so it does not outlive this screen.
        mAgreeListener = null;
    }

    private void onClickCancel(){
        // The listener is told first, then the screen closes, then the refusal is reported. The
        // report is skipped when there is no user info.
        if (mAgreeListener != null){
            mAgreeListener.onDisagreed();
        }

        goBackByCancel();

        recordDisagreePushTerms();
    }

    private void onClickSure(){
        // When opened from the settings switch, the server must accept value 1 before anything is
        // stored. On error only a toast is shown, and the screen stays open for another try.
        if (fromOpen){
            NotificationAssist.updatePushInfo(mActivity, 1, new PushTermsCallback(mActivity){
                @Override
                protected void onError(int code, String msg) {
                    super.onError(code, msg);

                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }

                @Override
                protected void onSuccess(Object map) {
                    super.onSuccess(map);

                    PreferenceUtils.put(mActivity, "preference_param_push_terms", Boolean.valueOf(true));
                    PreferenceUtils.put(mActivity, "preference_param_settings_push_state", Boolean.valueOf(true));

                    // The toast text is formatted with today's date as yyyy-MM-dd.
                    ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_agree_push_terms"), DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));

                    recordAgreePushTerms();

                    // A plain goBack carries no roll flag, so the opener keeps its switch on.
                    goBack();  // 跳转会原 ui 页
                }
            });
        }else{
            // This path makes no server call. Consent is stored locally and the listener is
            // notified.
            recordAgreePushTerms();
            ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_agree_push_terms"), DateUtil.format(DateUtil.now(), "yyyy-MM-dd")));

            PreferenceUtils.put(mActivity, "preference_param_push_terms", Boolean.valueOf(true));
            PreferenceUtils.put(mActivity, "preference_param_settings_push_state", Boolean.valueOf(true));

            // The screen closes itself only when a listener is set. Without one it stays open
            // after storing consent.
            if (mAgreeListener != null){
                mAgreeListener.onAgreed();
                finishSelf();
            }
        }
    }

    private void recordAgreePushTerms() {
        // Reporting needs the user's uid, so it is skipped without notice when the session has no
        // user info.
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo != null){
            RecordManager.getInstance().reportAgreePushTerms(userInfo.getUid());
        }
    }

    private void recordDisagreePushTerms() {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        if (userInfo != null){
            RecordManager.getInstance().reportDisagreePushTerms(userInfo.getUid());
        }
    }

    public interface AgreeStateListener{
        void onAgreed();
        void onDisagreed();
    }

    /**
     * Left empty so the hardware back key cannot dismiss the screen before a choice is made.
     */
    @Override
    public void onBackPressed() {
        // 处理物理back事件
    }
}
