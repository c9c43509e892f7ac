/*
 * Displays an invite code passed in through the arguments under SHARE_CODE_OBJ, along with its
 * image. The image is fetched with Glide as a Bitmap, shown, and kept in shareCodeBitmap for
 * saving. One button copies the shown code to the clipboard. The other saves the kept bitmap
 * through ShareCodeImageUtil, first requesting storage-write permission below Android 10. The
 * header's close action returns with refresh and exit flags.
 */
package com.wellevia.global.core.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.moudle.permission.PermissionRequester2;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ShareCodeImageUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分享码展示页面
 */
public class FragmentShareCodeShow extends BaseLanguageFragment {

    /**
     * Argument key shared with FragmentShareCodeCreate, which stores the created ShareCode under
     * it.
     */
    public static final String SHARE_CODE_OBJ = "SHARE_CODE_OBJ";
    private static final String TAG = "---FragmentShareCodeShow---";
    @ViewMapping(str_ID = "global_share_show_header", type = "id")
    SdkHeadTitleView mHeaderView;
    @ViewMapping(str_ID = "global_share_show_code", type = "id")
    TextView mShowCode;
    @ViewMapping(str_ID = "global_share_copy_code", type = "id")
    Button mCopyCode;
    @ViewMapping(str_ID = "global_share_show_img", type = "id")
    ImageView mShowImg;
    @ViewMapping(str_ID = "global_share_save_img", type = "id")
    Button mSaveImg;

    /**
     * Taken from the arguments in onInitData. initActionClick reads its code and image URL
     * directly, so the arguments need to carry it.
     */
    private ShareCode mShareCodeObj;
    /**
     * Null until Glide delivers the image; until then, saving does nothing.
     */
    private Bitmap shareCodeBitmap;

    @Override
    protected String getLayoutId() {
        return "global_fragment_share_show";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "textView9")), "global_lib_share_code");
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "textView11")), "global_lib_share_img");
        staticResUpdate(mCopyCode, "global_lib_share_copy");
        staticResUpdate(mSaveImg, "global_lib_share_save");
        initTitleView();
        initActionClick();
    }

    private void initActionClick() {
        // The copy button later reads this TextView, so whatever is shown here is what gets
        // copied.
        mShowCode.setText(mShareCodeObj.getShareCode());

        // Loaded into a CustomTarget rather than straight into the ImageView, so the same Bitmap
        // can be kept for saving.
        Glide.with(mActivity)
                .asBitmap()
                .load(mShareCodeObj.getImageUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        mShowImg.setImageBitmap(resource);
                        shareCodeBitmap = resource;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

        mCopyCode.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                ClipboardManager cmb = (ClipboardManager) FragmentShareCodeShow.this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text comes from the displayed view under the clip label "share_code".
                ClipData clipData = ClipData.newPlainText("share_code", mShowCode.getText());
                // If no clipboard service is returned, the copy is skipped without any message.
                if (cmb != null) {
                    cmb.setPrimaryClip(clipData);
                }
            }
        });

        mSaveImg.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                saveShareQrWithPermissionCheck();
            }
        });
    }

    /**
     * 保存图片
     */
    private void saveShareQrWithPermissionCheck() {
        // Only below Android 10 is WRITE_EXTERNAL_STORAGE requested before saving; from Android 10
        // on, the save runs directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {  // Android 10之前先检查有没有读写权限
            final LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceUtil.getString(mActivity, "global_lib_share_code_save_title"));
            // Three localized texts in a fixed order, taken from the resources ending in
            // _permission, _permission_retry and _permission_denied.
            final String[] messages = new String[3];
            messages[0] = ResourceUtil.getString(mActivity, "global_lib_share_code_save_permission");
            messages[1] = ResourceUtil.getString(mActivity, "global_lib_share_code_save_permission_retry");
            messages[2] = ResourceUtil.getString(mActivity, "global_lib_share_code_save_permission_denied");
            PermissionRequester2.requestPermissions(mActivity, true,
                    messages,
                    map, new PermissionRequester2.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(List<String> granted, List<String> denied,
                                                       List<String> alwaysDenied) {
                            // Only one permission is requested, so a non-empty granted list means
                            // storage write was granted; on denial nothing is saved and no toast
                            // is shown here.
                            if (granted.size() > 0) {
                                saveShareQr();
                            }
                        }
                    });
        } else {
            saveShareQr();
        }
    }

    /**
     * 保存图片
     */
    private void saveShareQr() {
        // If the image hasn't loaded yet, the tap is ignored without a toast.
        if (shareCodeBitmap != null) {
            boolean isSaveSuccess = ShareCodeImageUtil.saveShareCodeImage(mActivity, mShareCodeObj.getShareCode(), shareCodeBitmap);
            // The toast reflects the boolean returned by ShareCodeImageUtil.saveShareCodeImage.
            ToastUtil.show(isSaveSuccess ? ResourceUtil.getString(mActivity, "global_lib_share_code_save_success") : ResourceUtil.getString(mActivity, "global_lib_share_code_save_fail"));
        }
    }

    private void initTitleView() {
        mHeaderView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_share_show_title"));
        mHeaderView.setRightVisibility(View.VISIBLE);
        // Back does nothing here; only the close action leaves this page.
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                // Reuses the previous bundle and sets both flags to true for the screen returned
                // to.
                Bundle previousBundle = getPreviousBundle();
                previousBundle.putBoolean("user_center_need_refresh", true);
                previousBundle.putBoolean("isExitShareCode", true);
                goBack(previousBundle);
            }
        });
    }

    @Override
    protected void onInitData() {
        // Without arguments, mShareCodeObj stays null.
        if (getArguments() != null) {
            mShareCodeObj = getArguments().getParcelable(SHARE_CODE_OBJ);
        }

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
