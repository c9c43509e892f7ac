/*
 * Shows the payment receipt image in a zoomable view and returns to the previous screen when the
 * user taps outside the photo.
 */
package com.wellevia.global.core.ui;

import android.content.Context;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.ui.view.ZoomImageView;

public class FragmentPayReceiptShow extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPayReceiptShow---";

    @ViewMapping(str_ID = "global_order_hint_detail", type = "id")
    ZoomImageView mZoomImageView;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_receipt";
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        setViews();
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // 不做处理
    }

    private void setViews() {
        // Passes getPreviousBundle() to goBack, so the screen it returns to receives that bundle.
        mZoomImageView.setOnOutsidePhotoTapListener(v -> goBack(getPreviousBundle()));
    }
}
