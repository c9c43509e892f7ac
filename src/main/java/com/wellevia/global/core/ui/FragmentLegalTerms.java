/*
 * Builds a consent screen from the privacy state held in SessionCache, where the first two
 * contract entries always get a checkbox and a linked text, and a third entry gets them only when
 * the list has exactly three items. Each checkbox listener copies its state into a boolean flag
 * and calls updateButtonState, which enables the go-login button only when every flag is true.
 * Both the go-login and agree-all buttons end in onClickLoginGame, which saves the acceptance,
 * calls the LegalTermsCallback stored in SessionCache and finishes the host activity. With fewer
 * than two contracts, the callback fires straight away and the activity closes without showing
 * anything.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.account.BusinessPlatform;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.StyleTextView;
import com.wellevia.activity.ActivityConfig;

/**
 * 隐私条款-合规
 */
public class FragmentLegalTerms extends BaseLanguageFragment {

    /**
     * Agree-all ticks every visible checkbox and proceeds at once, whatever the current checkbox
     * state is.
     */
    @ViewMapping(str_ID = "global_agree_all_terms", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_legal_agreeall_img", attr_type = "background", view_id = "global_agree_all_terms"),
            @SkinMapping(attr_refType = "color", attr_refValue = "global_lib_legal_agreeall_color", attr_type = "textColor", view_id = "global_agree_all_terms")
    })
    private Button mAgreeAllBtn;
    /**
     * Starts unclickable in setViews and is enabled only through showCanClickView once all
     * required flags are true.
     */
    @ViewMapping(str_ID = "global_go_login_game", type = "id")
    @RepeatSkinMapping({
            @SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_legal_notentergame_img", attr_type = "background", view_id = "global_go_login_game"),
            @SkinMapping(attr_refType = "color", attr_refValue = "global_lib_legal_entergame_color", attr_type = "textColor", view_id = "global_go_login_game")
    })
    private Button mGoLoginBtn;

    @ViewMapping(str_ID = "global_legal_terms_title", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refType = "color", attr_refValue = "global_lib_legal_title_color", attr_type = "textColor", view_id = "global_head_title"))
    private SdkHeadTitleView mTitle;

    @ViewMapping(str_ID = "global_legal_terms_check", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_legal_checkbox_selector", attr_type = "checkbox", view_id = "global_legal_terms_check"))
    private CheckBox mLegalCheck;
    @ViewMapping(str_ID = "global_privacy_policy_check", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_legal_checkbox_selector", attr_type = "checkbox", view_id = "global_privacy_policy_check"))
    private CheckBox mPrivacyCheck;
    @ViewMapping(str_ID = "global_other_policy_check", type = "id")
    @RepeatSkinMapping(@SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_legal_checkbox_selector", attr_type = "checkbox", view_id = "global_other_policy_check"))
    private CheckBox mThirdPrivacyCheck;
    /**
     * Filled in setViews with contract content, and the whole text is the clickable span that
     * opens the contract URL.
     */
    @ViewMapping(str_ID = "global_legal_terms_text", type = "id")
    private StyleTextView mLegalText;
    @ViewMapping(str_ID = "global_privacy_policy_text", type = "id")
    private StyleTextView mPrivacyText;
    @ViewMapping(str_ID = "global_other_policy_text", type = "id")
    private StyleTextView mThirdPrivacyText;
    public static final String TAG = "---FragmentLegalTerms---";

    /**
     * These flags mirror the checkboxes, and updateButtonState reads only these flags, never the
     * checkboxes themselves.
     */
    private boolean mLegalChecked;
    private boolean mPrivacyChecked;
    /**
     * Defaults to true so a two-contract list needs only the first two boxes ticked; setViews sets
     * it to false only when a third contract is shown.
     */
    private boolean mThirdPrivacyChecked = true;

    @RepeatSkinMapping(@SkinMapping(attr_refType = "drawable", attr_refValue = "global_lib_legal_bg_img", attr_type = "background", view_id = "global_legal_terms_layout"))
    View mLegalLayout;

    /**
     * Stored in SessionCache; onAgreed runs either when there is nothing to show or after the user
     * agrees, and the activity is finished right after it in both cases.
     */
    public interface LegalTermsCallback {
        void onAgreed();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_legal_terms";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate(mAgreeAllBtn, "global_lib_agree_all_terms");
        staticResUpdate(mGoLoginBtn, "global_lib_go_login_game");

        setViews();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context mContext) {

    }

    private void setViews() {
        // The show event is recorded before the data check, so it is counted even when the screen
        // closes at once.
        RecordManager.getInstance().recordLegalTermsShow();
        PrivacyStateBean data = SessionCache.getInstance().getPrivacyState();
        // At least two contract entries are required because indexes 0 and 1 are read without
        // further checks below.
        if (data == null || data.getPrivacyContractV3() == null || data.getPrivacyContractV3().size() < 2) {
            if (SessionCache.getInstance().getLegalTermsCallback() != null) {
                SessionCache.getInstance().getLegalTermsCallback().onAgreed();
            }
            // The return keeps the rest of setViews from touching views or data when the screen is
            // skipped.
            mActivity.finish();
            return;
        }

        mTitle.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_legal_item"));

        mLegalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mLegalChecked = isChecked;
                updateButtonState();
            }
        });

        // Entry 0 supplies the first text; passing the same string to setAllText and setSubOneText
        // makes the entire text the clickable, underlined part.
        final String content = data.getPrivacyContractV3().get(0).getContent();
        final String legalUrl =  data.getPrivacyContractV3().get(0).getUrl();

        mLegalText.setAllText(content).setSubOneText(content)
                .setHasUnderLine(true)
                .setClickTextColor(DrawableUtil.getColor(
                        mActivity, "global_lib_legal_text_color", "global_lib_primary_orange_tx"))
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View source) {
                        // With an empty URL a tap only logs and nothing opens.
                        if (!TextUtils.isEmpty(legalUrl)) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder().setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, legalUrl, true);
                        } else {
                            LogUtil.d(TAG + "legalUrl is empty");
                        }
                    }
                })
                .complete();

        mPrivacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPrivacyChecked = isChecked;
                updateButtonState();
            }
        });

        // Entry 1 is wired the same way as entry 0, with its own checkbox flag and URL.
        final String privacyContent = data.getPrivacyContractV3().get(1).getContent();
        final String privacyUrl =  data.getPrivacyContractV3().get(1).getUrl();
        mPrivacyText.setAllText(privacyContent).setSubOneText(privacyContent)
                .setClickTextColor(DrawableUtil.getColor(
                        mActivity, "global_lib_legal_text_color", "global_lib_primary_orange_tx"))
                .setHasUnderLine(true)
                .setSubOneListener(new StyleTextView.OnClickItemListener() {
                    @Override
                    public void onClick(View source) {
                        if (!TextUtils.isEmpty(privacyUrl)) {
                            ActivityConfig.Builder builder = new ActivityConfig.Builder().setLoadWithOverMode(true);
                            BusinessPlatform.openUrlByGame(mActivity, builder, privacyUrl, true);
                        } else {
                            LogUtil.d(TAG + "privacyUrl is empty");
                        }
                    }
                })
                .complete();

        // Only a size of exactly three shows the third row. For example, with four entries the row
        // stays in its default state, mThirdPrivacyChecked stays true and entries from index 2
        // onward are ignored.
        if (data.getPrivacyContractV3().size() == 3) {
            mThirdPrivacyCheck.setVisibility(View.VISIBLE);
            mThirdPrivacyText.setVisibility(View.VISIBLE);
            // Resetting the flag makes the third checkbox a requirement before the go-login button
            // unlocks.
            mThirdPrivacyChecked = false;
            mThirdPrivacyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mThirdPrivacyChecked = isChecked;
                    updateButtonState();
                }
            });
            final String thirdPrivacyContent = data.getPrivacyContractV3().get(2).getContent();
            final String thirdPrivacyUrl =  data.getPrivacyContractV3().get(2).getUrl();
            mThirdPrivacyText.setAllText(thirdPrivacyContent).setSubOneText(thirdPrivacyContent)
                    .setClickTextColor(DrawableUtil.getColor(
                            mActivity, "global_lib_legal_text_color", "global_lib_primary_orange_tx"))
                    .setHasUnderLine(true)
                    .setSubOneListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View source) {
                            if (!TextUtils.isEmpty(thirdPrivacyUrl)) {
                                ActivityConfig.Builder builder = new ActivityConfig.Builder().setLoadWithOverMode(true);
                                BusinessPlatform.openUrlByGame(mActivity, builder, thirdPrivacyUrl, true);
                            } else {
                                LogUtil.d(TAG + "thirdPrivacyUrl is empty");
                            }
                        }
                    })
                    .complete();
        }

        mGoLoginBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                onClickLoginGame();
                RecordManager.getInstance().recordGoLoginClick();
            }
        });
        // The initial disabled state matches the "notentergame" background applied by the skin
        // mapping on this button.
        mGoLoginBtn.setClickable(false);

        mAgreeAllBtn.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // setChecked fires the listeners above, so the flags and button style are updated
                // before onClickLoginGame runs. A hidden third box is skipped, and its flag is
                // already true in that case.
                mLegalCheck.setChecked(true);
                mPrivacyCheck.setChecked(true);
                if (mThirdPrivacyCheck.getVisibility() == View.VISIBLE) {
                    mThirdPrivacyCheck.setChecked(true);
                }
                onClickLoginGame();
                RecordManager.getInstance().recordAgreeAllClick();
            }
        });
    }


    /**
     * 根据所有 CheckBox 的状态切换进入游戏按钮的样式
     */
    private void updateButtonState() {
        // Example: with two contracts and only the first box ticked, the flags are true, false,
        // true, so the button stays disabled. Ticking the second box makes all three true and
        // enables it.
        if (mLegalChecked && mPrivacyChecked && mThirdPrivacyChecked) {
            showCanClickView();
        } else {
            showCannotClickView();
        }
    }

    private void showCanClickView() {
        // Clickability, not setEnabled, gates the button, so the SafeOnClickListener set in
        // setViews only fires while this state holds.
        mGoLoginBtn.setClickable(true);
        mGoLoginBtn.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_legal_entergame_img", "global_lib_btn_normal_selector"));
    }

    private void showCannotClickView() {
        // Called on every uncheck, so clearing any required box locks the button again and
        // restores the disabled background.
        mGoLoginBtn.setClickable(false);
        mGoLoginBtn.setBackground(DrawableUtil.getDrawable(mActivity, "global_lib_legal_notentergame_img", "global_lib_btn_disable_selector"));
    }

    private void onClickLoginGame() {
        // The resume flag is set before the callback runs, so the callback already sees it.
        SessionCache.getInstance().setResumeFlag(true);
        // 记录已同意隐私条款
        PreferenceUtils.put(mActivity, "preference_permission_accept_privacy", true);
        // If no callback was registered, agreement is still saved and the activity still closes.
        if (SessionCache.getInstance().getLegalTermsCallback() != null) {
            SessionCache.getInstance().getLegalTermsCallback().onAgreed();
        }
        mActivity.finish();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {


    }
}
