/*
 * Shows the signed-in account and asks the user to confirm a QR-code login for it. The scanned
 * code comes in through the fragment arguments, and the account comes from SessionCache when the
 * views are built. If there is no account, the screen closes before any view is bound. The confirm
 * button sends the code, uid and token to ApiServiceManager.confirmQrLogin and goes back to the
 * previous screen on success. The switch-account link logs the session out, closes this screen and
 * notifies JsBridge instead.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ServiceInitializer;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.bridge.JsBridge;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.Locale;

public class FragmentQrLoginConfirm extends BaseLanguageFragment {

    private static final String TAG = "---FragmentQrLoginConfirm---";

    public static final String KEY_QR_RESULT = "qr_result";

    /**
     * ARGB color that the ForegroundColorSpan in setViews applies to the app name inside the hint
     * text.
     */
    public static final int APP_NAME_COLOR = 0xFFCF5E54;

    @ViewMapping(str_ID = "global_lib_qr_login_header", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "global_lib_qr_login_hint_tx", type = "id")
    TextView mQrLoginHint;

    @ViewMapping(str_ID = "global_lib_qr_login_logo", type = "id")
    ImageView mLogo;

    @ViewMapping(str_ID = "global_lib_qr_login_confirm", type = "id")
    Button mQrLoginConfirm;

    @ViewMapping(str_ID = "global_lib_qr_login_avatar", type = "id")
    ImageView mAccountAvatar;

    @ViewMapping(str_ID = "global_lib_center_id", type = "id")
    TextView mAccountId;

    @ViewMapping(str_ID = "global_lib_account_type", type = "id")
    ImageView mAccountType;

    @ViewMapping(str_ID = "global_lib_login_name", type = "id")
    TextView mAccountName;

    @ViewMapping(str_ID = "global_lib_switch_account", type = "id")
    TextView mSwitch;

    /**
     * Captured once in setViews; the click listeners and the request callbacks all read this same
     * snapshot, not SessionCache.
     */
    private UserInfo mCurrentUserInfo;
    /**
     * Stays null when the fragment has no arguments, and is then passed unchanged to
     * confirmQrLogin.
     */
    private String qrCode;

    @Override
    protected void onInitData() {
        // onInitData has to run before the confirm button is pressed, because qrRequestLogin sends
        // whatever qrCode holds at that point.
        if (getArguments() !=null ) {
            qrCode = getArguments().getString(KEY_QR_RESULT);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    private void setViews() {

        mCurrentUserInfo = SessionCache.getInstance().getUserInfo();

        // With no account there is nothing to confirm, so the return also skips setUserInfoView
        // and the listener setup that would dereference the user.
        if (mCurrentUserInfo == null) {
            Logger2.i(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }

        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_qr_login_title"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            // Close is a no-op here; only the back arrow leaves the screen.
            @Override
            public void clickNavClose() {

            }
        });

        String gameName = ServiceInitializer.getAppName(mActivity);

        // An empty app name falls back to a generic hint, so no span is needed.
        if (TextUtils.isEmpty(gameName)) {
            mQrLoginHint.setText(ResourceUtil.getString(mActivity, "global_lib_qr_login_hint_default"));
        } else {

            String msg = String.format(ResourceUtil.getString(mActivity, "global_lib_qr_login_hint"), gameName);

            // Relies on the formatted hint containing gameName and colours its first occurrence: a
            // hint "Log in to %s?" with "Foo" gives "Log in to Foo?", startIndex 10 and endIndex
            // 13.
            int startIndex = msg.indexOf(gameName);
            int endIndex = gameName.length() + startIndex;

            SpannableStringBuilder spannableString = new SpannableStringBuilder(msg);
            spannableString.setSpan(new ForegroundColorSpan(APP_NAME_COLOR), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mQrLoginHint.setText(spannableString);
        }
        setUserInfoView();
        mLogo.setImageResource(getTokenLoginLogo());

        mQrLoginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrRequestLogin();
            }
        });

        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded with the uid from the snapshot, then the guest bind prompt
                // is marked skipped and the session cleared. The host's logout callback, if one is
                // set, gets "ui_switch" before this screen finishes and JsBridge is told.
                RecordManager.getInstance().recordEvent("QRCodeClickChangeAccountButton",
                        mCurrentUserInfo.getUid());
                SessionCache.getInstance().setGuestBindPromptSkipped(true);
                SessionCache.getInstance().clearForLogout();
                if (SessionCache.getInstance().getLogoutCallback() != null) {
                    SessionCache.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
                }
                finishSelf();
                JsBridge.notifyAccountSwitched();
            }
        });


    }

    private void qrRequestLogin() {
        // The uid and token come from the snapshot taken in setViews, not from a fresh session
        // read.
        ApiServiceManager.confirmQrLogin(mActivity, qrCode, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(), new ApiCallback<Object>(mActivity) {

            @Override
            protected String setTag() {
                // The tag is the hosting activity's toString, so the request is tied to that
                // activity instance.
                return FragmentQrLoginConfirm.this.mActivity.toString();
            }

            @Override
            protected void onSuccess(Object result) {
                Logger2.i("---UIObserver---   qrRequestLogin success : " + result.toString());
                RecordManager.getInstance().recordEvent("QRCodeLoginSuccess",
                        mCurrentUserInfo.getUid());
                // Leaves with the bundle from getPreviousBundle so the earlier screen gets its own
                // arguments back.
                goBack(getPreviousBundle());
            }

            @Override
            protected void onError(int code, String msg) {
                Logger2.e("---UIObserver---   qrRequestLogin onError : " + msg);
                // Only code -1 shows the generic prompt toast. Every error is recorded with the
                // uid and message, and the screen stays open so the user can press confirm again.
                if (code == -1) {
                    ToastUtil.show(ResourceUtil.getString(FragmentQrLoginConfirm.this.mActivity, "global_lib_warm_prompt_hint"));
                }

                RecordManager.getInstance().recordError("QRCodeLoginError",
                        mCurrentUserInfo.getUid(), msg);
            }
        });
    }

    private void setUserInfoView() {
        // getType must hold a decimal integer string; Integer.parseInt throws otherwise.
        int userType = Integer.parseInt(mCurrentUserInfo.getType());

        String accountTypeStr = ConvertUtil.getTypeLogo(userType);
        // The type badge is set only when ConvertUtil maps the type to a non-empty drawable name;
        // otherwise the layout's image is kept.
        if (!TextUtils.isEmpty(accountTypeStr)) {
            mAccountType.setImageResource(ResourceUtil.getDrawableId(mActivity, ConvertUtil.getTypeLogo(userType)));
        }
        // type 0 is a guest account
        if (userType == 0) {
            mAccountName.setText(String.format(Locale.getDefault(),
                    "%s %s",
                    ResourceUtil.getString(mActivity, "global_lib_guest"),
                    mCurrentUserInfo.getUid()));
            // A guest shows "guest label + uid" as its name and hides the id row. The id text is
            // still filled in below for both cases.
            mAccountId.setVisibility(View.GONE);
        } else {
            // A named account shows its name, and an account without one falls back to the uid.
            String accountName = TextUtils.isEmpty(mCurrentUserInfo.getName()) ?
                    mCurrentUserInfo.getUid() : mCurrentUserInfo.getName();
            mAccountName.setText(accountName);
            mAccountId.setVisibility(View.VISIBLE);
        }
        mAccountId.setText(String.format(Locale.getDefault(),
                "%s %s",
                ResourceUtil.getString(mActivity, "global_lib_create_hint_id"),
                mCurrentUserInfo.getUid()));
        // One placeholder drawable covers both loading and a failed load, and the avatar is
        // cropped to a circle.
        Glide.with(mActivity).load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions.errorOf(avatarPlaceholder()))
                .apply(RequestOptions.placeholderOf(avatarPlaceholder()))
                .apply(RequestOptions.circleCropTransform())
                .into(mAccountAvatar);
    }

    private int avatarPlaceholder() {
        // A drawable id of 0 means the game supplies no "game_guest_avatar", so the library's own
        // avatar is used.
        int result = ResourceUtil.getDrawableId(mActivity, "game_guest_avatar");
        if (result != 0) {
            return result;
        }
        return ResourceUtil.getDrawableId(mActivity, "global_lib_center_avatar");
    }

    private int getTokenLoginLogo() {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;

        // A game-supplied logo wins; otherwise the library logo is picked, with a separate variant
        // when Constant.isTaiwanServer is true.
        int logoRes = ResourceUtil.getDrawableId(mActivity, "game_token_login_logo");
        if (logoRes != 0) {
            return logoRes;
        }

        Logger2.i(TAG + "The game failed to set guest login logo");
        return ResourceUtil.getDrawableId(mActivity, Constant.isTaiwanServer() ? "global_lib_login_iw_logo" : "global_lib_login_logo");
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_qr_login_confirm";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
