/*
 * Builds the login screen and reacts to its buttons. onInitData copies the login-type list from
 * SessionCache into mLoginTypes. onInitView then reads that list: it fills up to four buttons,
 * decides whether to show the privacy text, and re-lays out the ConstraintLayout according to how
 * many types there are. So the list must be filled before onInitView runs. A click on a login
 * button is matched to its integer type and handed to one of the base class's login methods, and a
 * click event is then recorded. The close button and back key tell the SessionCache login callback
 * that login was cancelled.
 */
package com.wellevia.global.core.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.ui.view.StyleTextView;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentLogin extends BaseLoginFragment {

    /**
     * DURATION and MAXCOUNT are the time window and tap count given to
     * ClickUtil.isClickCountReached by the logo listener. That listener is registered only when
     * Logger2.isDebugMode() is true.
     */
    private static final long DURATION = 3000;
    private static final int MAXCOUNT = 10;

    @ViewMapping(str_ID = "global_iv_login_logo", type = "id")
    ImageView mGuestLoginLogo;
    /**
     * Becomes visible only through the debug tap gesture on the logo. A tap on it then copies the
     * device id to the clipboard.
     */
    @ViewMapping(str_ID = "global_get_ndid", type = "id")
    Button mClipInfo;
    @ViewMapping(str_ID = "global_btn_login_above", type = "id")
    Button mGlobalBtnLoginAbove;
    @ViewMapping(str_ID = "global_btn_login_middle", type = "id")
    Button mGlobalBtnLoginMiddle;
    @ViewMapping(str_ID = "global_close_login", type = "id")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_close_login", attr_type = "src", attr_refType = "drawable", attr_refValue = "global_lib_login_close_img"))
    ImageView mCloseBtn;
    @ViewMapping(str_ID = "global_tv_login_other", type = "id")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_tv_login_other", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_more_color"))
    TextView mGlobalTvLoginOther;
    @ViewMapping(str_ID = "global_tv_privacy", type = "id")
    @RepeatSkinMapping(@SkinMapping(view_id = "global_tv_privacy", attr_type = "textColor", attr_refType = "color", attr_refValue = "global_lib_login_notclick_color"))
    StyleTextView mGlobalTvPrivacy;
    @ViewMapping(str_ID = "global_btn_login_bottom", type = "id")
    Button mGlobalBtnLoginBottom;
    @ViewMapping(str_ID = "global_btn_login_fourth", type = "id")
    Button mGlobalBtnLoginFourth;
    @ViewMapping(str_ID = "global_cc_login", type = "id")
    ConstraintLayout mGlobalCcLogin;
    @RepeatSkinMapping(@SkinMapping(view_id = "global_cc_login", attr_type = "background", attr_refType = "drawable", attr_refValue = "global_lib_login_bg_img"))
    View mRootLayout;
    /**
     * Hidden together with the privacy text when the privacy block is not shown.
     */
    @ViewMapping(str_ID = "global_login_divider", type = "id")
    View mDivider;

    private static final String TAG = "---FragmentLogin---";

    /**
     * Reused by every layout branch. Each branch first clones the live layout into it, so edits
     * left over from an earlier use are replaced.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();

    /**
     * Ordered login types. Indexes 0 to 3 feed the Above, Middle, Bottom and Fourth buttons, and
     * the list size picks the layout branch in both privacy methods.
     */
    private List<Integer> mLoginTypes = new ArrayList<>();

    /**
     * Set by the debug gesture for the toast only. copyIDToClipboard asks GlobalDeviceUtil for the
     * id again instead of reading this field.
     */
    String ndid;

    @Override
    protected String getLayoutId() {
        // The layout is given by resource name, not by a generated id.
        return "global_fragment_login_view";
    }


    @Override
    protected void refreshViewForLanguageChanged(Context tempContext) {
    }

    @Override
    protected void onInitData() {
        // Copies only while mLoginTypes is still empty, so a repeated call on the same instance
        // does not append duplicates. A null cached list leaves it empty, and initLoginBtn then
        // hides the buttons.
        List<Integer> legacyLoginTypes = SessionCache.getInstance().getLegacyTypeList();
        if (mLoginTypes.size() == 0 && legacyLoginTypes != null) {
            mLoginTypes.addAll(SessionCache.getInstance().getLegacyTypeList());
        }

    }

    @Override
    protected void onInitView() {
        // initLoginBtn runs before initPrivacyView, so the privacy methods can hide unused buttons
        // and move the layout after the texts and listeners are in place.
        super.onInitView();
        RecordManager.getInstance().onLoginViewShow();
        mGuestLoginLogo.setImageResource(getGuestLoginLogo());
        initLoginBtn();
        initPrivacyView();
        initOtherWayClick();
        staticResUpdate(mGlobalTvLoginOther,"global_lib_view_login_more");
    }

    //3秒内连续点击10次，显示NDID
    private void initOtherWayClick() {
        // Opens the other-ways screen with no arguments.
        mGlobalTvLoginOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(FragmentLoginOtherWays.class, null);
            }
        });

        // When no login callback is registered, the screen simply closes. Otherwise the cancel is
        // reported before finishSelf.
        mCloseBtn.setOnClickListener(v -> {
            if (SessionCache.getInstance().getLoginCallback() != null) {
                SessionCache.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        });

        // In non-debug mode the logo and mClipInfo get no click listener at all.
        if(Logger2.isDebugMode()){

            mGuestLoginLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On each logo tap the id is fetched again, and the copy button becomes
                    // visible once ClickUtil reports the count reached.
                    if (ClickUtil.isClickCountReached(MAXCOUNT, DURATION)) {
                        mClipInfo.setVisibility(View.VISIBLE);
                        ndid = GlobalDeviceUtil.getCoreDeviceId(mActivity);
                        ToastUtil.show("ndid:"+ndid);
                    }
                }
            });

            mClipInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyIDToClipboard();
                }
            });


        }

    }

    private void copyIDToClipboard() {
        // getSystemService may return null. In that case nothing is copied and no toast appears.
        ClipboardManager clipboardManager = (ClipboardManager) (mActivity.getSystemService(Context.CLIPBOARD_SERVICE));
        // The clip text carries the same "ndid:" prefix as the debug toast, under the clip label
        // "ID".
        String id = String.format("ndid:%s", GlobalDeviceUtil.getCoreDeviceId(mActivity));
        ClipData clipData = ClipData.newPlainText("ID", id);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_copy_id_hint"));
        }
    }

    private void initLoginBtn() {
        // Only the first four entries get a button, so a fifth or later type has none here.
        // Example: a size of 3 fills Above, Middle and Bottom, and Fourth is then hidden by the
        // privacy layout code.
        if (mLoginTypes.isEmpty()) {
            Logger2.e("登录类型列表为空");
            setEmptyLoinType();
        } else {
            Logger2.e(mLoginTypes.toString());

            // at least one
            setLoginButton(mGlobalBtnLoginAbove, mLoginTypes.get(0));

            if (mLoginTypes.size() > 1) {
                setLoginButton(mGlobalBtnLoginMiddle, mLoginTypes.get(1));
            }

            if (mLoginTypes.size() > 2) {
                setLoginButton(mGlobalBtnLoginBottom, mLoginTypes.get(2));
            }
            if (mLoginTypes.size() > 3) {
                setLoginButton(mGlobalBtnLoginFourth, mLoginTypes.get(3));
            }
        }

    }

    /**
     * Above is made INVISIBLE rather than GONE, so it still takes its space in the layout. The
     * other buttons and the other-ways link are removed entirely.
     */
    private void setEmptyLoinType() {
        mGlobalBtnLoginAbove.setVisibility(View.INVISIBLE);
        mGlobalTvLoginOther.setVisibility(View.GONE);
        mGlobalBtnLoginMiddle.setVisibility(View.GONE);
        mGlobalBtnLoginBottom.setVisibility(View.GONE);
        mGlobalBtnLoginFourth.setVisibility(View.GONE);
    }

    /**
     * The icon comes from the drawable whose name ConvertUtil.getTypeLogo returns for this type,
     * and it is placed at the start side. The label is the shared prefix string, a space, then the
     * type's name string.
     */
    private void setLoginButton(Button btn, int loginType) {
        btn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtil.getDrawable(mActivity,
                ResourceUtil.getDrawableId(mActivity, ConvertUtil.getTypeLogo(loginType))), null, null, null);
        btn.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceUtil.getString(mActivity, "global_lib_view_login_prefix"),
                ResourceUtil.getString(mActivity, ConvertUtil.getTypeName(loginType))));

        // The listener captures loginType, so each button always dispatches the type it was built
        // with.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoginType(loginType);
            }
        });
    }

    private void handleLoginType(int type) {
        // Debounces on the key "handleLoginType". A rejected click neither logs in nor records an
        // event.
        if (ClickUtil.isContinuousClick("handleLoginType")) {
            Logger2.i("ContinuousClick handleLoginType logintype = " + type);
            return;
        }

        // Types 0, 7, 8, 13 and 18 go to their own base-class methods. Every other value,
        // including 25, goes to thirdAuth along with the type.
        if (type == 0) {
            guestLogin(mActivity, this);
        } else if (type == 7) {
            phoneLogin(mActivity, this);
        } else if (type == 8) {
            emailLogin(mActivity, this);
        } else if (type == 13) {
            migrationCodeLogin(mActivity, this);
        } else if (type == 18) {
            shareCodeLogin(mActivity, this);
        } else {
            thirdAuth(mActivity, this, type);
        }

        // Recorded after dispatch for every accepted click. Type 25 also records
        // "openCRLoginView", so it produces two events.
        RecordManager.getInstance().onLoginTypeClick(ConvertUtil.getLoginEventName(type));
        if (type == 25) {
            RecordManager.getInstance().recordEvent("openCRLoginView", null);
        }
    }

    private void initPrivacyView() {
        // The privacy block is shown for any login status other than 0 and 2. Example: status 1
        // shows it, and status 2 hides it.
        boolean isPrivatyNeedShow = false;
        if (SessionCache.getInstance().getLoginStatus() != 0
                && SessionCache.getInstance().getLoginStatus() != 2) {
            isPrivatyNeedShow = true;
        }
        if (!isPrivatyNeedShow) {
            hideVPrivacyView();
        } else {
            showPrivacyView();
        }
    }

    /**
     * The privacy text and divider are removed in every case. For sizes 1 to 3, the unused buttons
     * and the other-ways link are hidden, the logo's bottom anchor is dropped, and its top is
     * pinned under the close button. Each branch uses the dimension resources for its count.
     */
    private void hideVPrivacyView() {
        mGlobalTvPrivacy.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        if (mLoginTypes.size() == 1) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginMiddle.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            // clone copies the layout's current constraints, so applyTo later changes only the
            // anchors and margins edited in between.
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM,
                    DensityUtil.getDimensionPixel(mActivity, "global_lib_one_above_no_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 2) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM,
                    DensityUtil.getDimensionPixel(mActivity, "global_lib_two_middle_no_privacy"));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM,
                    DensityUtil.getDimensionPixel(mActivity, "global_lib_two_above_no_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 3) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            // For three types, Middle and Above share one margin value, and Bottom gets its own.
            int bottom = DensityUtil.getDimensionPixel(mActivity, "global_lib_three_bottom_no_privacy");
            int middle = DensityUtil.getDimensionPixel(mActivity, "global_lib_three_other_no_privacy");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, bottom);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, middle);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, middle);
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 4) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            int four_other_no_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_four_other_no_privacy");
            int four_fourth_no_privacy_no_more = DensityUtil.getDimensionPixel(mActivity, "global_lib_four_fourth_no_privacy_no_more");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, four_other_no_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, four_other_no_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, four_other_no_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginFourth.getId(), ConstraintSet.BOTTOM, four_fourth_no_privacy_no_more);
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtil.dp2px(8.0F));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else {
            int four_other_no_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_four_other_no_privacy");
            int four_fourth_no_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_four_fourth_no_privacy");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.setMargin(mGlobalTvLoginOther.getId(), ConstraintSet.BOTTOM, DensityUtil.dp2px(15.0F));
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, four_other_no_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, four_other_no_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, four_other_no_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginFourth.getId(), ConstraintSet.BOTTOM, four_fourth_no_privacy);
            applyConstraintSet.setMargin(mGuestLoginLogo.getId(), ConstraintSet.TOP, DensityUtil.dp2px(4.0F));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }
    }

    /**
     * Follows hideVPrivacyView but uses the with-privacy dimensions. It has no branch for zero or
     * five-plus types, so the inflated layout is kept as is. The four-type branch leaves the
     * logo's margin unchanged. The privacy text's visibility is not set here; only its content is
     * filled in.
     */
    private void showPrivacyView() {
        if (mLoginTypes.size() == 1) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginMiddle.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM,
                    DensityUtil.getDimensionPixel(mActivity, "global_lib_one_above_with_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 2) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginBottom.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM,
                    DensityUtil.getDimensionPixel(mActivity, "global_lib_two_middle_with_privacy"));
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM,
                    DensityUtil.getDimensionPixel(mActivity, "global_lib_two_above_with_privacy"));
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 3) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            mGlobalBtnLoginFourth.setVisibility(View.GONE);
            int three_other_with_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_three_other_with_privacy");
            int three_bottom_with_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_three_bottom_with_privacy");
            applyConstraintSet.clone(mGlobalCcLogin);
            applyConstraintSet.clear(mGuestLoginLogo.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.connect(mGuestLoginLogo.getId(), ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, three_bottom_with_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, three_other_with_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, three_other_with_privacy);
            applyConstraintSet.applyTo(mGlobalCcLogin);
        } else if (mLoginTypes.size() == 4) {
            mGlobalTvLoginOther.setVisibility(View.GONE);
            applyConstraintSet.clone(mGlobalCcLogin);
            int four_other_with_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_four_other_with_privacy");
            int four_fourth_with_privacy = DensityUtil.getDimensionPixel(mActivity, "global_lib_four_fourth_with_privacy");
            applyConstraintSet.setMargin(mGlobalBtnLoginAbove.getId(), ConstraintSet.BOTTOM, four_other_with_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginMiddle.getId(), ConstraintSet.BOTTOM, four_other_with_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginBottom.getId(), ConstraintSet.BOTTOM, four_other_with_privacy);
            applyConstraintSet.setMargin(mGlobalBtnLoginFourth.getId(), ConstraintSet.BOTTOM, four_fourth_with_privacy);
            applyConstraintSet.applyTo(mGlobalCcLogin);
        }
        // When no content is found, the privacy view keeps whatever text the layout gave it.
        PrivacyContentBean privacyContentBean = getMatchPrivacyConent();
        if (privacyContentBean != null) {
            String content = privacyContentBean.getContent();
            String privacy = privacyContentBean.getPrivacy();
            String protocol = privacyContentBean.getProtocol();
            // The whole sentence is set first, then the privacy and protocol sub-texts. Both
            // sub-texts are made clickable and drawn in the colour resolved from the two colour
            // names.
            mGlobalTvPrivacy.setAllText(content)
                    .setSubOneText(privacy).setClickTextColor(
                    DrawableUtil.getColor(mActivity, "global_lib_login_click_color", "global_lib_primary_orange_tx")
            )
                    .setSubOneListener(new StyleTextView.OnClickItemListener() {
                        @Override
                        public void onClick(View view) {
                            // The URL is the pending-account string from SessionCache followed by
                            // the html suffix string. The protocol link below builds the same URL
                            // and records the same privacy-click event.
                            String privacyUrl = SessionCache.getInstance().getPendingAccount() +
                                    ResourceUtil.getString(mActivity, "global_lib_html_suffix");
                            GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity,
                                    privacyUrl, true);
                            RecordManager.getInstance().onPrivacyClick();
                        }
                    })
                    .setSubTwoText(protocol).setSubTwoListener(new StyleTextView.OnClickItemListener() {
                @Override
                public void onClick(View view) {
                    String privacyUrl = SessionCache.getInstance().getPendingAccount() +
                            ResourceUtil.getString(mActivity, "global_lib_html_suffix");
                    GlobalSDKUIPlatform.getInstance().openUrlByGame(mActivity,
                            privacyUrl, true);
                    RecordManager.getInstance().onPrivacyClick();
                }
            })
                    .complete();
        }
    }


    /**
     * A drawable named by the game wins when ResourceUtil finds it. A result of 0 is treated as
     * not found, and the library logo is used instead, with the variant chosen by
     * Constant.isTaiwanServer().
     */
    private int getGuestLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int defaultLogoId = ResourceUtil.getDrawableId(mActivity, "game_guest_login_logo");
        if (defaultLogoId != 0) {
            return defaultLogoId;
        }
        Logger2.i(TAG + "The game failed to set guest login logo");
        defaultLogoId = Constant.isTaiwanServer() ? ResourceUtil.getDrawableId(mActivity,
                "global_lib_login_iw_logo") : ResourceUtil.getDrawableId(mActivity,
                "global_lib_login_logo");
        return defaultLogoId;
    }

    /**
     * The app locale is turned into a language tag and compared with each entry's language by
     * exact string equality, and the first match wins. Example: an entry holding only a base
     * language does not match a tag that also carries a region. If the list is null or nothing
     * matches, the single cached privacy content is returned, and that value may itself be null.
     */
    private PrivacyContentBean getMatchPrivacyConent() {
        List<PrivacyContentBean> privacyContentList = SessionCache.getInstance().getPrivacyContentList();
        if (privacyContentList != null) {
            String language = LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(mActivity));
            Logger2.i(TAG + "language = " + language);
            for (PrivacyContentBean privacyContent : privacyContentList) {
                String languageTmp = privacyContent.getLanguage();
                if (language.equals(languageTmp)) {
                    Logger2.i(TAG + "find match language and privacy");
                    return privacyContent;
                }
            }
        }
        return SessionCache.getInstance().getPrivacyContent();
    }


    @Override
    public void onBackPressed() {
        if (currentFragmentIsTheLastOne(this) && SessionCache.getInstance().getLoginCallback() != null) {
            SessionCache.getInstance().getLoginCallback().onLoginCancel();
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The privacy-notified flag in SessionCache is cleared every time this screen is
        // destroyed, after the base teardown has run.
        super.onDestroy();
        SessionCache.getInstance().setPrivacyNotified(false);
    }
}
