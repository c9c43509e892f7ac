/*
 * Lets the user create an invite code by picking a maximum use count and a validity period in days
 * from two spinners. The selected spinner positions index straight into numItems and dateItems.
 * The days are converted to seconds, and both values go as strings to
 * ApiServiceManager.createShareCode with the session user's uid and token. On success the returned
 * ShareCode is put in a bundle and the page switches to FragmentShareCodeShow. Both outcomes are
 * recorded through RecordManager.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建邀请码
 */
public class FragmentShareCodeCreate extends BaseLanguageFragment {

    private static final String TAG = "---FragmentShareCodeCreate---";
    @ViewMapping(str_ID = "global_share_create_header", type = "id")
    SdkHeadTitleView mHeaderView;
    @ViewMapping(str_ID = "global_share_num_spinner", type = "id")
    Spinner mSpinnerNum;
    @ViewMapping(str_ID = "global_share_date_spinner", type = "id")
    Spinner mSpinnerDate;
    @ViewMapping(str_ID = "global_share_create", type = "id")
    Button mBtnCreate;

    /**
     * Position i in the count spinner maps to numItems[i], because initSpinnerNum builds its
     * labels in this array order; the labels and the sent value stay in step as long as both come
     * from this array.
     */
    private final int[] numItems = {
            1,
            3,
            5,
            10
    };
    /**
     * Validity periods in days. Position i in the date spinner maps to dateItems[i], which the
     * click handler converts to seconds.
     */
    private final int[] dateItems = {
            1,
            3,
            7,
            15,
            30
    };

    @Override
    protected String getLayoutId() {
        return "global_fragment_share_create";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        final UserInfo userInfo = SessionCache.getInstance()
                .getUserInfo();
        // Without a session user the method returns right after super, so the labels, header,
        // spinners and create button are never set up.
        if (userInfo == null) {
            return;
        }
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "textView7")), "global_lib_share_code_num");
        staticResUpdate((TextView) mActivity.findViewById(ResourceUtil.getId(mActivity, "textView8")), "global_lib_share_code_date");
        staticResUpdate(mBtnCreate, "global_lib_share_code_title");
        initTitleView();

        initSpinnerNum();

        initSpinnerDate();

        mBtnCreate.setOnClickListener(new SafeOnClickListener(mActivity) {
            @Override
            public void onSafeClick(View v) {
                // Days become seconds. For example, 7 gives 7*24*60*60 = 604800, sent as "604800";
                // the largest entry, 30, gives 2592000, well within int range.
                String validSecond = String.valueOf(dateItems[mSpinnerDate.getSelectedItemPosition()] * 24 * 60 * 60);
                // The selected position picks the count; position 2, for example, sends "5".
                String maxUseNumber = String.valueOf(numItems[mSpinnerNum.getSelectedItemPosition()]);
                ApiServiceManager.createShareCode(FragmentShareCodeCreate.this.mActivity, userInfo.getUid(), userInfo.getToken(), validSecond, maxUseNumber,
                        new ApiCallback<ShareCode>(FragmentShareCodeCreate.this.mActivity) {
                            @Override
                            protected String setTag() {
                                return FragmentShareCodeCreate.this.mActivity.toString();
                            }

                            @Override
                            protected void onError(int code, String errorMsg) {
                                Logger2.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                                // Failures are recorded too, with empty strings for the code and
                                // the image URL.
                                RecordManager.getInstance()
                                        .recordShareCodeCreate(userInfo.getUid(), "", "");
                                // Only -1 shows the network toast; other error codes are only
                                // logged.
                                if (code == -1) {
                                    ToastUtil.show(ResourceUtil.getString(FragmentShareCodeCreate.this.mActivity, "global_lib_net_error_hint"));
                                }
                            }

                            @Override
                            protected void onSuccess(ShareCode response) {
                                // The ShareCode goes into the previous bundle under
                                // FragmentShareCodeShow.SHARE_CODE_OBJ, which is the key that
                                // screen reads back in onInitData.
                                Bundle bundle = getPreviousBundle();
                                bundle.putParcelable(FragmentShareCodeShow.SHARE_CODE_OBJ, response);
                                switchFragment(FragmentShareCodeShow.class, bundle, 1);
                                // Recorded after the switch, with the created code and its image
                                // URL.
                                RecordManager.getInstance()
                                        .recordShareCodeCreate(userInfo.getUid(), response.getShareCode(), response.getImageUrl());
                            }
                        });
            }
        });
    }

    private void initSpinnerNum() {
        List<String> strArr = new ArrayList<>();
        for (int item : numItems) {
            // Each label is the number followed by a localized suffix, e.g. "3" plus the text for
            // global_lib_share_code_num_text.
            strArr.add(item + ResourceUtil.getString(mActivity, "global_lib_share_code_num_text"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, strArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerNum.setAdapter(adapter);
    }

    private void initSpinnerDate() {
        List<String> strArr = new ArrayList<>();
        for (int item : dateItems) {
            // Same pattern as the count spinner, pairing each day count with its localized suffix.
            strArr.add(item + ResourceUtil.getString(mActivity, "global_lib_share_code_date_text"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, strArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerDate.setAdapter(adapter);
    }

    private void initTitleView() {
        mHeaderView.setLeftVisibility(View.VISIBLE);
        mHeaderView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_share_code_title"));
        mHeaderView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                // Header back leaves without passing any bundle.
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }
}
