/*
 * Shows the signed-in account's page: avatar, name, UID, a switch-account button and a grid of
 * entries that open other screens. setViews loads the user from SessionCache and finishes the
 * fragment if none is cached. Otherwise refreshView rebuilds the entry list from the account type
 * and session flags, fills the header and hands the list to the adapter. A tapped entry comes back
 * through setOnItemClickAction, which matches its id against the same drawable ids used to build
 * the list. The list is rebuilt on a language change, on a child screen's refresh result, and on
 * resume after the APJ settings activity.
 */
package com.wellevia.global.core.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ScreenUtil;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.account.GameAccountApi;
import com.wellevia.global.core.adapter.CenterFunctionAdapter;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.bridge.JsBridge;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.apj.FragmentAPJSettings;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentUserCenter extends BaseLanguageFragment {

    private static final String TAG = "---FragmentUserCenter---";

    //传入的标志
    public final static String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";
    /**
     * These keys are read from the fragment arguments in onInitData and from a refresh result
     * bundle. A missing key reads as false.
     */
    public final static String IS_EXIST_SHARE_CODE = "isExitShareCode";
    public final static String IS_EXIST_GUEST_CODE = "isExistGuestCode";

    //画面所需数据
    private boolean isExitShareCode = false;
    private boolean isExistGuestAct = false;//游客角色是否存在，用来管理游客注销的菜单
    /**
     * Set just before the APJ settings activity starts, so that the next onResume rebuilds the
     * list once and then clears the flag.
     */
    private boolean refreshViewOnResume = false;

    /**
     * Account shown on the page. Every caller of refreshView first makes sure this is non-null,
     * because the list and header both read its type.
     */
    private UserInfo mCurrentUserInfo;
    /**
     * Entries in display order. Each refresh builds a new list and passes it to the adapter.
     */
    private List<FunctionBean> mFunctionBeans;
    /**
     * Created on the first refresh only; later refreshes hand the new list to this same instance.
     */
    CenterFunctionAdapter centerFunctionAdapter;

    //UI
    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;
    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;
    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;
    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;
    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;
    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;
    @ViewMapping(str_ID = "img_copy_uid", type = "id")
    ImageView mCopyUid;
    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "global_user_info", type = "id")
    ConstraintLayout cLayoutUserInfo;

    public FragmentUserCenter() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        if (mCurrentUserInfo == null) {
            Logger2.d(TAG + "refreshViewForLanguageChanged mCurrentUserInfo is null");
            finishSelf();
            return;
        }
        refreshView(context);
        refreshTextView(context);
    }

    @Override
    protected void onInitData() {
        // With no arguments, both flags keep their false defaults, so no share manager and no
        // guest delete entries are shown.
        if (getArguments() != null) {
            isExitShareCode = getArguments().getBoolean(IS_EXIST_SHARE_CODE);
            isExistGuestAct = getArguments().getBoolean(IS_EXIST_GUEST_CODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the rebuild only once per APJ settings visit. It reuses mCurrentUserInfo rather
        // than re-reading SessionCache.
        if (refreshViewOnResume) {
            refreshViewOnResume = false;
            if (mCurrentUserInfo == null) {
                Logger2.d(TAG + "onResume mCurrentUserInfo is null");
                finishSelf();
                return;
            }
            refreshView(mActivity);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {
        // Order matters here. The page finishes before any view is touched when no user is cached,
        // and refreshView needs mCurrentUserInfo set.
        mCurrentUserInfo = SessionCache.getInstance().getUserInfo();
        if (mCurrentUserInfo == null) {
            finishSelf();
            return;
        }

        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });

        refreshView(mActivity);
        initOnClickAction();
        refreshTextView(mActivity);

        //进入个人中心打点
        RecordManager.getInstance().recordUserCenterShow();
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        super.onFragmentResult(bundle);
        // Only a result carrying the refresh flag does any work. If SessionCache is now empty, the
        // flags are still updated, but the old user and view are kept.
        if (bundle != null && bundle.getBoolean(USER_CENTER_NEED_REFRESH, false)) {
            Logger2.info(TAG + "back from bind view, need and need refresh bundle=" + bundle.toString());
            isExitShareCode = bundle.getBoolean(IS_EXIST_SHARE_CODE,false);
            isExistGuestAct = bundle.getBoolean(IS_EXIST_GUEST_CODE,false);

            UserInfo userInfo = SessionCache.getInstance().getUserInfo();
            if (userInfo != null) {
                mCurrentUserInfo = userInfo;
                refreshView(mActivity);
            }
        }
    }

    private void refreshView(Context context){
        refreshDataForRefreshView();
        setUserInfoView(context);
        setRecycleView();
    }

    private void refreshDataForRefreshView() {
        // A fresh list on each call keeps entries from piling up across refreshes. parseInt throws
        // NumberFormatException if the type string is not numeric.
        mFunctionBeans = new ArrayList<>();
        int type = Integer.parseInt(mCurrentUserInfo.getType());
        // Type 18 ends up with at most two entries: replenishment, when bind types exist, and
        // legal. Every other type-gated block below also excludes 18.
        if (type != 18) {
            mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_bind_account"), ResourceUtil.getString(mActivity, "global_lib_center_bind_account")));

            //APJ账号设置入口
            if (type == 24) {
                mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_apj_setting"), ResourceUtil.getString(mActivity, "global_lib_center_apj_setting_txt")));
            }
            if (type == 7 || type == 8) {
                // For types 7 and 8, the password entry appears only when SessionCache holds a
                // non-empty game code; otherwise its absence is logged.
                boolean hasPublicKey = !TextUtils.isEmpty(SessionCache.getInstance().getGameCode());
                if (hasPublicKey) {
                    mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_pwd_setting"), ResourceUtil.getString(mActivity, "global_lib_set_pwd_item")));
                } else {
                    Logger2.info(TAG + "login type is " + type + ",but hasPublicKey=" + hasPublicKey + ",don't show change pwd item");
                }
            }
        }

        // Added for any account type, provided the cached bind type list is non-empty.
        if (SessionCache.getInstance().getBindTypeList() != null && SessionCache.getInstance().getBindTypeList().size() > 0) {
            mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_replenishment_item"), ResourceUtil.getString(mActivity, "global_lib_center_replenishment_item")));
        }

        //是否显示扫码登录
        if (type != 0 && type != 18 && isSupportQr()) {
            // Reached only for types other than 0 and 18, and only once the guest bind prompt has
            // been shown (see isSupportQr).
            mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_qr_login_item"), ResourceUtil.getString(mActivity, "global_lib_center_qr_login_item")));
        }

        // Requires legal acceptance. The share-code flag chooses the manager entry or the create
        // entry, never both.
        if (type != 18 && SessionCache.getInstance().isLegalAccepted()) {
            if (isExitShareCode) {
                mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_share_manager"), ResourceUtil.getString(mActivity, "global_lib_center_share_manager")));
            } else {
                mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_share_create"), ResourceUtil.getString(mActivity, "global_lib_center_share_create")));
            }
        }

        // The legal entry is added for every account type.
        mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_legal_item"), ResourceUtil.getString(mActivity, "global_lib_center_legal_item")));

        // Example: type 24, legal accepted, no share code, empty bind list, QR available, new
        // guest off and no guest role. The list ends as bind, APJ setting, QR, share create,
        // legal, device manager, other settings: seven entries.
        if (type != 18) {
            if (type != 0) {
                mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_device_manager"), ResourceUtil.getString(mActivity, "global_lib_center_device_manager")));
            }
            if (Constant.isNewGuestEnabled()) {
                mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_new_guest"), ResourceUtil.getString(mActivity, "global_lib_center_new_guest")));
            }
            if (isExistGuestAct) {
                mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_guest_delete_item"), ResourceUtil.getString(mActivity, "global_lib_center_guest_delete_item")));
            }
            mFunctionBeans.add(new FunctionBean(ResourceUtil.getDrawableId(mActivity, "global_lib_center_other_settings"), ResourceUtil.getString(mActivity, "global_lib_center_other_settings")));
        }
    }

    private boolean isSupportQr() {
        return SessionCache.getInstance().isGuestBindPromptShown();
    }

    /**
     * Sets only the title and the button label. Entry labels come from the list built in
     * refreshView.
     */
    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceUtil.getString(context, "global_lib_center_change_account"));
    }

    //复制图标放在用户名的水平方向
    private void relocateCopyUIDImage() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(cLayoutUserInfo);
        constraintSet.connect(mCopyUid.getId(), ConstraintSet.START, mTvCenterName.getId(), ConstraintSet.END);
        constraintSet.connect(mCopyUid.getId(), ConstraintSet.TOP, mTvCenterName.getId(), ConstraintSet.TOP);
        constraintSet.connect(mCopyUid.getId(), ConstraintSet.BOTTOM, mTvCenterName.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(cLayoutUserInfo);
    }

    private void setRecycleView() {
        // The span count (2 in landscape, 1 otherwise) and the decoration are set up on first
        // creation only. A later refresh does not re-read the orientation, and the decoration is
        // never added twice.
        if (centerFunctionAdapter == null) {
            int spanCount = ScreenUtil.isLandscape(mActivity) ? 2 : 1;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
            mRvCenterFunction.setLayoutManager(gridLayoutManager);
            centerFunctionAdapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
            mRvCenterFunction.setAdapter(centerFunctionAdapter);
            mRvCenterFunction.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(6.0F)));
            centerFunctionAdapter.setItemClickListener(new CenterFunctionAdapter.OnFunctionClickListener() {
                @Override
                public void onItemClick(int viewId) {
                    setOnItemClickAction(viewId);
                }
            });
        } else {
            centerFunctionAdapter.replaceFunctions(mFunctionBeans);
        }
    }

    private void setUserInfoView(Context context) {
        // The type logo is set only when ConvertUtil returns a non-empty name; otherwise the image
        // keeps whatever it showed before.
        int type = Integer.parseInt(mCurrentUserInfo.getType());
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(type))) {
            mImgCenterAccountType.setImageResource(ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogo(type)));
        }
        if (type == 0) {
            mTvCenterName.setText(ResourceUtil.getString(context, "global_lib_guest"));
        } else {
            // Type 0 shows the guest label. Other types show the name, falling back to the UID
            // when the name is empty.
            String username = TextUtils.isEmpty(mCurrentUserInfo.getName()) ? mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mTvCenterName.setText(username);
        }
        // The ID line is formatted as the localized label, a space, then the UID.
        mTvCenterId.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_create_hint_id"), mCurrentUserInfo.getUid()));
        // The avatar is circle-cropped. The same fallback drawable shows while loading and when
        // the load fails.
        Glide.with(context).load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(avatarPlaceholder()))
                .apply(RequestOptions.placeholderOf(avatarPlaceholder()))
                .apply(RequestOptions.circleCropTransform())
                .into(mImgCenterAvatar);
    }

    private int avatarPlaceholder() {
        // A drawable id of 0 is treated as not found. The game's guest avatar is used when
        // present; otherwise the library's own center avatar is the fallback.
        int defaultAvatar = ResourceUtil.getDrawableId(mActivity, "game_guest_avatar");
        if (defaultAvatar != 0) {
            return defaultAvatar;
        }
        return ResourceUtil.getDrawableId(mActivity, "global_lib_center_avatar");
    }

    /**
     * The id is checked against each entry's drawable id in independent if blocks. The drawable
     * names here must stay in step with those used in refreshDataForRefreshView, or a tap will do
     * nothing.
     */
    private void setOnItemClickAction(int id) {

        //账号绑定
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_bind_account")) {
            RecordManager.getInstance().recordBindAccountClick();
            switchFragment(FragmentAccountBind.class, getArguments());
        }

        //APJ账号设置
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_apj_setting")) {
            // The flag is set before the activity starts, so the list is rebuilt in onResume when
            // the user returns.
            refreshViewOnResume = true;
            Intent intent = ActivityPhone.getIntent(mActivity, FragmentAPJSettings.class, null);
            mActivity.startActivity(intent);
        }

        //设备管理
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_device_manager")) {
            RecordManager.getInstance().recordDeviceManagerClick();
            // Device manager and share manager open the same screen; the share_code_manager flag
            // (false here) tells them apart.
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("share_code_manager", false);
            switchFragment(FragmentDevicesManager.class, bundle);
        }

        //帮助
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_help")) {
            RecordManager.getInstance().recordHelpClick();
            // Help opens only with a non-empty login session; otherwise a prompt toast is shown.
            if (!TextUtils.isEmpty(SessionCache.getInstance().getLoginSession())) {
                goToWebViewLoad(0);
            } else {
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
        }

        //新游客
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_new_guest")) {
            RecordManager.getInstance().recordNewGuestClick();
            if (SessionCache.getInstance().getUserInfo() != null) {
                // Type 0 goes to FragmentEnsure and all other types to FragmentCreateHint. Nothing
                // happens when no user is cached.
                if (Integer.parseInt(SessionCache.getInstance().getUserInfo().getType()) == 0) {
                    switchFragment(FragmentEnsure.class, null);
                } else {
                    switchFragment(FragmentCreateHint.class, null);
                }
            }
        }

        //法务
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_legal_item")) {
            RecordManager.getInstance().recordLegalClick();
            // Legal opens only with a non-empty session secret; otherwise the same prompt toast is
            // shown.
            if (!TextUtils.isEmpty(SessionCache.getInstance().getLoginSessionSecret())) {
                goToWebViewLoad(1);
            } else {
                ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
            }
        }

        //其他设置
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_other_settings")) {
            RecordManager.getInstance().recordSettingsClick();
            switchFragment(FragmentOtherSettings.class, null);
        }

        //分享码生成
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_share_create")) {
            switchFragment(FragmentShareCodeCreate.class, getArguments());
        }

        //分享码管理
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_share_manager")) {
            RecordManager.getInstance().recordSettingsClick();
            // Same screen as device manager, opened with share_code_manager set to true.
            Bundle bundle = getPreviousBundle();
            bundle.putBoolean("share_code_manager", true);
            switchFragment(FragmentDevicesManager.class, bundle);
        }

        //游客注销
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_guest_delete_item")) {
            //打点和跳转
            if (SessionCache.getInstance().getUserInfo() != null) {
                // Both the deletion record and the switch need a cached user. The hint screen
                // receives delete_type 0.
                RecordManager.getInstance().recordGuestDeleteClick(SessionCache.getInstance().getUserInfo().getUid(), GlobalDeviceUtil.getCoreDeviceId(mActivity));
                Bundle bundle = getPreviousBundle();
                bundle.putInt("delete_type", 0);
                switchFragment(FragmentGuestDeleteHint.class, bundle);
            }
        }

        //修改密码
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_pwd_setting")) {
            //打点和跳转
            if (SessionCache.getInstance().getUserInfo() != null) {
                RecordManager.getInstance().recordPwdSettingClick(SessionCache.getInstance().getUserInfo().getUid());
                switchFragment(FragmentPhoneResetPwd.class, getPreviousBundle());
            }
        }

        //扫码登录入口
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_qr_login_item")) {
            // The click is recorded with the current UID before scanning starts.
            RecordManager.getInstance().recordQrEvent("clickQRCodeButton", mCurrentUserInfo.getUid());
            onClickQrLogin();
        }

        //充值补发
        if (id == ResourceUtil.getDrawableId(mActivity, "global_lib_center_replenishment_item")) {
            switchFragment(FragmentPayReplenishment.class, getPreviousBundle());
        }
    }

    private void initOnClickAction() {
        //切换账号
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: the guest bind prompt is marked skipped, and the session is cleared
                // before the logout callback runs with reason ui_switch. The page then finishes,
                // and the JS bridge is notified last.
                RecordManager.getInstance().recordChangeAccountClick();
                SessionCache.getInstance().setGuestBindPromptSkipped(true);
                SessionCache.getInstance().clearForLogout();
                if (SessionCache.getInstance().getLogoutCallback() != null) {
                    SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
                JsBridge.notifyLogout();
            }
        });
        //UID复制
        mCopyUid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the clipboard service is unavailable, nothing is copied and no toast is
                // shown.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("uid", mCurrentUserInfo.getUid());
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_copy_uid_hint"));
                }
            }
        });
    }

    //扫码登录
    private void onClickQrLogin() {
        // Scans only when a user is cached. An empty scan result is logged, and failure or cancel
        // leaves the page unchanged.
        if (SessionCache.getInstance().getUserInfo() != null) {
            GameAccountApi.scanQrCode(mActivity, new IGlobalSdkAPICallback.IQrScanResultCallback() {
                @Override
                public void onSuccess(String qr) {
                    if (!TextUtils.isEmpty(qr)) {
                        requestQrExist(qr);
                    } else {
                        Logger2.e(TAG + "scan qr empty, invalid status");
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    Logger2.e(TAG + errCode + errMsg);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    //扫码登录之前首先检查被扫码的角色是否存在
    private void requestQrExist(final String qrCode) {
        // Only exist == 1 leads to the confirm screen, which receives the scanned code. Any other
        // value opens the retry screen with a not-found message. On error, a toast is shown only
        // for code -1.
        ApiServiceManager.checkQrLogin(mActivity, qrCode, new ApiCallback<GuestCodeExist>(mActivity) {

            @Override
            protected String setTag() {
                return mActivity.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                Logger2.e("---UIObserver---   requestQrExist onError : " + msg);
                if (code == -1) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
            }

            @Override
            protected void onSuccess(GuestCodeExist guestCodeExist) {
                Logger2.info("---UIObserver---   requestQrExist success : " + guestCodeExist.toString());
                Bundle bundle = getPreviousBundle();
                if (guestCodeExist.getExist() == 1) {
                    //存在直接跳转二次确认界面
                    bundle.putString("qr_result", qrCode);
                    switchFragment(FragmentQrLoginConfirm.class, bundle);
                } else {
                    bundle.putString("qr_scan_error", ResourceUtil.getString(mActivity, "global_lib_qr_code_no_exist_tip"));
                    switchFragment(FragmentQrRetryScan.class, bundle);
                }
            }
        });
    }

    //打开帮助或者法务WebView
    private void goToWebViewLoad(int type) {
        // Type 0 maps to show type 1001. Any other value, including the legal caller's 1, maps to
        // 1002.
        Bundle bundle = new Bundle();
        if (type == 0) {
            bundle.putInt("webview_show_type", 1001);
        } else {
            bundle.putInt("webview_show_type", 1002);
        }
        switchFragment(FragmentTitleWebView.class, bundle);
    }

    /**
     * Every item gets a bottom gap. In landscape, items at even positions also get a right gap of
     * mSpace. With mSpace at 18, a portrait item gets bottom 36, while landscape positions 0, 2
     * and 4 get bottom 18 and right 18.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;
        boolean isLandSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
            // The orientation is captured once at construction, matching the span count chosen in
            // setRecycleView.
            this.isLandSpace = ScreenUtil.isLandscape(mActivity);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = mSpace;
            if (isLandSpace) {
                int position = parent.getChildAdapterPosition(view);
                // Even positions form the first column of the two-span grid when every item takes
                // one span, so this gap separates the two columns.
                if ((position & 1) == 0) {
                    outRect.right = mSpace;
                }
                outRect.bottom = mSpace;
            } else {
                outRect.bottom = mSpace + mSpace;
            }
        }
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_user_center";
    }

    //显示的菜单类，需要文字图标
    public static class FunctionBean {
        int functionImage;
        String funcText;

        FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }

        public String getFuncText() {
            return funcText;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }
    }

}
