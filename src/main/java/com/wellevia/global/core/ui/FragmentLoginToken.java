/*
 * Quick-login screen that lists the accounts saved in the local account database for the current
 * app id and lets the user sign in again with the stored token of one of them. onInitView queries
 * the database. A non-empty result fills mAccountInfos, makes the first entry mCurrentAccountInfo
 * and builds the click handlers, the account popup and the labels. An empty result or a query
 * error switches to FragmentLogin instead. Deleting takes two steps: the row index waits in
 * deletePos while a confirmation fragment is shown, then onFragmentResult calls the server and
 * removes the account locally whatever the server answered.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.config.app.AppConfig2;
import com.wellevia.global.base.net.callback.HttpCallback;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.base.utils.DensityUtil;
import com.wellevia.global.base.utils.DialogUtils;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.adapter.TokenAdapter;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDatabase;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLoginFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类名：登录界面（token快捷登录）
 */
public class FragmentLoginToken extends BaseLoginFragment {
    private static final String TAG = "---FragmentLoginToken---";

    /**
     * Also caps the popup list height, which is one row height per account up to this many rows;
     * for example, 5 accounts give a list 3 rows high.
     */
    private static final int MAX_ITEM_COUNT = 3; // 弹框最多展示的account个数
    /**
     * Boolean key that the delete-confirmation result bundle must carry as true for
     * onFragmentResult to run the pending delete.
     */
    public static final String BUNDLE_CONFIRM_DELETE = "confirm_delete";

    @RepeatSkinMapping({@SkinMapping(view_id = "global_token_login_layout", attr_type = "background", attr_refValue = "global_lib_login_bg_img", attr_refType = "drawable")})
    View mRootLayout;
    @ViewMapping(type = "id", str_ID ="global_iv_token_login_logo")
    ImageView mTokenLoginLogo;
    @ViewMapping(type = "id" ,str_ID ="img_token_type")
    ImageView mImgTokenType;
    @ViewMapping(type = "id" ,str_ID ="tv_token_name")
    @RepeatSkinMapping({@SkinMapping(view_id = "tv_token_name", attr_type = "textColor", attr_refValue = "global_lib_login_username_color", attr_refType = "color")})
    TextView mTvTokenName;
    @ViewMapping(type = "id" ,str_ID ="tv_token_login_time")
    @RepeatSkinMapping({@SkinMapping(view_id = "tv_token_login_time", attr_type = "textColor", attr_refValue = "global_lib_login_last_color", attr_refType = "color")})
    TextView mTvTokenLoginTime;
    @ViewMapping(type = "id" ,str_ID ="btn_token_login")
    @RepeatSkinMapping({
            @SkinMapping(view_id = "btn_token_login", attr_type = "background", attr_refValue = "global_lib_login_login_img", attr_refType = "drawable"),
            @SkinMapping(view_id = "btn_token_login", attr_type = "textColor", attr_refValue = "global_lib_login_login_color", attr_refType = "color")})
    Button mBtnTokenLogin;
    @ViewMapping(type = "id" ,str_ID ="tv_token_login_other_ways")
    @RepeatSkinMapping({@SkinMapping(view_id = "tv_token_login_other_ways", attr_type = "textColor", attr_refValue = "global_lib_login_more_color", attr_refType = "color")})
    TextView mTvTokenLoginOtherWays;
    @ViewMapping(type = "id" ,str_ID ="global_close_token_login")
    @RepeatSkinMapping({@SkinMapping(view_id = "global_close_token_login", attr_type = "src", attr_refValue = "global_lib_login_close_img", attr_refType = "drawable")})
    ImageView mCloseBtn;
    @ViewMapping(type = "id" ,str_ID ="img_token_login_show_more")
    @RepeatSkinMapping({@SkinMapping(view_id = "img_token_login_show_more", attr_type = "src", attr_refValue = "global_lib_login_pull_img", attr_refType = "drawable")})
    ImageView mImgTokenLoginShowMore;
    /**
     * Row that shows the selected account; its measured size gives the popup width, each popup row
     * height and the popup's upward offset.
     */
    @ViewMapping(type = "id" ,str_ID ="view_last_token")
    View mViewLastToken;

    /**
     * Accounts in query order; the same list instance is handed to TokenAdapter, so it must be
     * changed in place rather than replaced.
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();
    /**
     * Account that the login button uses and the labels show; set to the first loaded account,
     * then changed by a popup row click or when the shown account is deleted.
     */
    private AccountInfo mCurrentAccountInfo;
    private PopupWindow mTokenPopupWindow;
    private RecyclerView mRvTokenList;
    private TokenAdapter mTokenAdapter;
    /**
     * Measured once in initPopupWindow, after the accounts have loaded.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;
    /**
     * Set by a popup delete click before the confirmation fragment is shown, and cleared once
     * onFragmentResult starts the delete, so a later result with nothing pending does nothing.
     */
    private int deletePos = -1;      // 代表未删除操作

    @Override
    protected void onInitView() {
        super.onInitView();
        // sdk运营数据收集，记录进入token界面
        RecordManager.getInstance().recordTokenPageShow();
        // The rest of the UI setup waits for this asynchronous query, because setViews runs only
        // when rows come back.
        getLocalAccountAndHandle();
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_token_login";
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
    }

    @Override
    protected void onFragmentResult(Bundle bundle) {
        // Runs the delete only when the bundle says true and a row index is pending; a cancel or a
        // missing bundle leaves deletePos unchanged.
        if (bundle!=null && bundle.getBoolean(BUNDLE_CONFIRM_DELETE, false) && deletePos!=-1){
            deleteFromServer(mAccountInfos.get(deletePos),deletePos);
            // Cleared right after the request starts, so a repeated result cannot start a second
            // delete for the same row.
            deletePos = -1;
        }
    }

    /**
     * 本地数据库获取完整可用的account数据
     */
    private void getLocalAccountAndHandle() {
        // The loading dialog stays up until onComplete or onError dismisses it.
        LoadingDialog dialog = DialogUtils.showLoadingDialog(mActivity);
        // Accounts are filtered by the app id taken from AppConfig2.
        String packageName = AppConfig2.getInstance().getAppId();
        AccountDatabase.getInstance().queryAccounts(packageName, new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfo) {
                // A null or empty result leaves nothing to quick-login with, so the full login
                // screen replaces this one.
                if (accountInfo != null && !accountInfo.isEmpty()) {
                    // addAll keeps the list instance that the adapter will later share in
                    // setViews.
                    mAccountInfos.addAll(accountInfo);
                    mCurrentAccountInfo = mAccountInfos.get(0);
                    // 设置初始数据
                    setViews();
                } else {
                    switchFragment(FragmentLogin.class, null, 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error path dismisses the dialog itself, because RxJava does not call
                // onComplete after onError.
                DialogUtils.dismissLoadingDialog(dialog);
                Logger2.error(TAG + "DB query fail：" + e.getMessage());
                switchFragment(FragmentLogin.class, null, 1);
            }

            @Override
            public void onComplete() {
                DialogUtils.dismissLoadingDialog(dialog);
            }

        });

    }


    /**
     * Runs only after mCurrentAccountInfo is set; initPopupWindow creates mTokenPopupWindow and
     * mTokenAdapter, which the show-more click, row clicks and deletes use later.
     */
    private void setViews() {
        initOnClickAction();
        initPopupWindow();
        refreshView();
    }

    /**
     * 初始化动态语言
     *
     * @param context
     */
    private void initResourcesView(Context context) {
        mBtnTokenLogin.setText(ResourceUtil.getString(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceUtil.getString(context, "global_lib_other_ways_login"));

        // Type 0 shows the guest label followed by the uid; any other type shows the name, or the
        // uid when the name is empty.
        if (mCurrentAccountInfo.getType() == 0) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s",
                    ResourceUtil.getString(mActivity, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {
            String show_username = TextUtils.isEmpty(mCurrentAccountInfo.getName()) ? mCurrentAccountInfo.getUid() : mCurrentAccountInfo.getName();
            mTvTokenName.setText(show_username);
        }

        // The localized last-login label followed by the last login time, which DateUtil formats
        // with the month-day pattern.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s",
                ResourceUtil.getString(mActivity, "global_lib_last_login"), DateUtil.formatTime(mCurrentAccountInfo.getLastLoginTime(), "MM-dd")));

        mTokenLoginLogo.setImageResource(getTokenLoginLogo());
    }

    /**
     * 获取Token页面的logo
     *
     * @return logo资源id
     */
    private int getTokenLoginLogo() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int gameLogoId = ResourceUtil.getDrawableId(mActivity, "game_token_login_logo");
        // A drawable named game_token_login_logo wins when it exists (id != 0). Otherwise the SDK
        // logo is used, with the iw variant when Constant.isTaiwanServer() is true.
        if (gameLogoId != 0) {
            return gameLogoId;
        }
        Logger2.info("---FragmentLoginToken---The game failed to set guest login logo");
        return ResourceUtil.getDrawableId(mActivity, Constant.isTaiwanServer() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
    }

    private void refreshView() {
        // The type icon changes only when ConvertUtil returns a non-empty drawable name for the
        // type; otherwise the icon from the previously shown account stays.
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(mCurrentAccountInfo.getType()))) {
            mImgTokenType.setImageResource(ResourceUtil.getDrawableId(mActivity,
                    ConvertUtil.getTypeLogo(mCurrentAccountInfo.getType())));
        }
        // Rebuilds every label and the logo from mCurrentAccountInfo, so calling refreshView after
        // any change of the current account keeps the header in step.
        initResourcesView(mActivity);

    }

    /**
     * 初始化点击事件
     */
    private void initOnClickAction() {
        // Close tells the login callback registered in SessionCache, if any, that login was
        // cancelled, and then finishes.
        mCloseBtn.setOnClickListener(v -> {
            if (SessionCache.getInstance().getLoginCallback()!=null) {
                SessionCache.getInstance().getLoginCallback().onLoginCancel();
            }
            finishSelf();
        });

    // 快速登录
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sdk运营数据收集，记录快速登录点击
                RecordManager.getInstance().recordTokenLoginClick();
                // Logs in through the inherited tokenLogin with the stored token of the account
                // shown at the moment of the click.
                tokenLogin(mActivity, FragmentLoginToken.this, mCurrentAccountInfo);
            }
        });

        //其他登录方式(跳转EditFragment)
        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sdk运营数据收集，记录其他登录方式点击
                RecordManager.getInstance().recordOtherWaysClick();
                switchFragment(FragmentLogin.class, null);
            }
        });

        //弹窗账号列表
        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sdk运营数据收集，记录显示账号点击
                RecordManager.getInstance().recordShowMoreClick();
                // List height is the row height times the smaller of the account count and
                // MAX_ITEM_COUNT; with 60px rows, 2 accounts give 120px and 7 accounts give 180px,
                // and the RecyclerView scrolls through the rest.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(mViewLastTokenWidth, mViewLastTokenHeight * (mAccountInfos.size() <= MAX_ITEM_COUNT ? mAccountInfos.size() : MAX_ITEM_COUNT));
                mRvTokenList.setLayoutParams(lp);

                // The showAsDropDown overload that takes a gravity exists from KITKAT on; both
                // branches shift the popup up by one row height so its top lines up with the top
                // of the anchor row.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, Gravity.CENTER_HORIZONTAL);
                } else {
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight);
                }
            }
        });
    }

    private void initPopupWindow() {
        // Size of the shown row, cached for the popup width, the per-row list height and the
        // drop-down offset.
        mViewLastTokenWidth = DensityUtil.getViewWidth(mViewLastToken);
        mViewLastTokenHeight = DensityUtil.getViewHeight(mViewLastToken);

        View popView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_popupwindow_token"), null);
        // The popup is as wide as the row and wraps its content in height, while the list inside
        // is given an explicit height each time the popup is shown.
        mTokenPopupWindow = new PopupWindow(popView, mViewLastTokenWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(ResourceUtil.getStyleId(mActivity, "pop_anim_style"));
        // Touching outside dismisses the popup; on older Android releases that only works once a
        // background drawable is set, as on the next line.
        mTokenPopupWindow.setOutsideTouchable(true);
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mRvTokenList = popView.findViewById(ResourceUtil.getId(mActivity, "rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));

        // The adapter receives mAccountInfos itself, so the in-place removal in notifyRecycle is
        // what the list shows after notifyDataSetChanged.
        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setListener(new TokenAdapter.TokenListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the shared list, so the tapped row becomes the current
                // account and the header is redrawn before the popup closes.
                mCurrentAccountInfo = mAccountInfos.get(position);
                refreshView();
                mTokenPopupWindow.dismiss();
            }

            @Override
            public void onDeleteClick(int position) {
                //sdk运营数据收集，记录删除token点击
                RecordManager.getInstance().recordTokenDeleteClick();
                // Only the index is kept; the delete waits until the confirmation fragment returns
                // confirm_delete through onFragmentResult.
                deletePos = position;
                mTokenPopupWindow.dismiss();
                switchFragment(FragmentTokenDeleteHint.class, null);
            }
        });
        mRvTokenList.setAdapter(mTokenAdapter);

        popView.findViewById(ResourceUtil.getId(mActivity, "view_token_login_add")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //sdk运营数据收集，记录显示账号中添加按钮点击
                RecordManager.getInstance().recordTokenAddClick();
                if (mTokenPopupWindow != null) {
                    mTokenPopupWindow.dismiss();
                }
                switchFragment(FragmentLogin.class, null);
            }
        });
        TextView tvAddToken = popView.findViewById(ResourceUtil.getId(mActivity, "tv_token_login_add"));
        tvAddToken.setTextColor(DrawableUtil.getColor(mActivity, "global_lib_login_add_color", "global_lib_primary_orange_tx"));
        staticResUpdate(tvAddToken, "global_lib_add_new_token");
    }


    /**
     * 服务端删除账号信息
     * 服务请求结束后，更新本地数据(包括数据库),并刷新界面
     *
     * @param accountInfo
     */
    private void deleteFromServer(AccountInfo accountInfo, int pos) {
        // Sends the account's token and uid to the server; the tag from setTag ties the request to
        // this fragment instance, and both outcomes end in the same local removal.
        ApiServiceManager.verifyAccount((Context) mActivity, accountInfo.getToken(), accountInfo.getUid(), (HttpCallback) new ResultCallback<Object>(mActivity) {
            @Override
            protected String setTag() {
                return FragmentLoginToken.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger2.error(TAG + "tokenDelete error: " + " code:" + code + "    errorMsg:" + errorMsg);
                // 失败也要删除缓存数据
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected void onSuccess(Object t) {
                Logger2.info(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, pos);
            }
        });
    }

    /**
     * 删除缓存token，更新当前界面状态
     *
     * @param accountInfo
     * @param pos
     */
    private void notifyRecycle(AccountInfo accountInfo, int pos) {
        // Removes the account from the database, then from the shared list by equality, then
        // redraws the popup list.
        AccountDatabase.getInstance().removeAccount(accountInfo);
        mAccountInfos.remove(accountInfo);
        mTokenAdapter.notifyDataSetChanged();
        // When the removed account was the one shown (matched by uid) and others remain, the first
        // remaining account becomes current; deleting the shown one of three accounts therefore
        // shows whichever is now first.
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid()) && mAccountInfos.size() != 0) {
            mCurrentAccountInfo = mAccountInfos.get(0);
        }
        // With no accounts left, the popup closes and the full login screen replaces this one;
        // otherwise the header is redrawn for a current account that may have changed.
        if (mAccountInfos.size() == 0) {
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, 1);
        } else {
            refreshView();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the privacy-notified flag in SessionCache each time this fragment is destroyed.
        SessionCache.getInstance().setPrivacyNotified(false);
    }

    @Override
    public void onBackPressed() {
        Logger2.error("onBackPressed");
        // Runs the base back handling first, then reports a cancel to the registered login
        // callback, as the close button does.
        super.onBackPressed();
        if (SessionCache.getInstance().getLoginCallback()!=null) {
            SessionCache.getInstance().getLoginCallback().onLoginCancel();
        }
    }
}
