/*
 * Lets a signed-in user report a payment order by choosing a pay type and typing the order number.
 * setViews needs session user info and closes the screen without it. With a user present, it fills
 * the spinner from the session's bind type list and wires the buttons. Submitting sends the
 * selected row's id, the order text, and the user's uid and token through
 * ApiServiceManager.reportThirdPayOrder. Each server outcome closes the screen, and begin, success
 * and error events are reported through RecordManager.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.ButtonStyleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPayReplenishment extends BaseLanguageFragment {
    private static final String TAG = "---FragmentPayReplenishment---";
    @ViewMapping(str_ID = "global_lib_pay_rep_header", type = "id")
    SdkHeadTitleView mPayRepTitleView;
    @ViewMapping(str_ID = "global_order_hint", type = "id")
    ImageView mOrderHint;
    @ViewMapping(str_ID = "global_pay_type_spinner", type = "id")
    Spinner mPayTypeSpinner;
    @ViewMapping(str_ID = "global_edit_order", type = "id")
    EditText mEditOrder;
    @ViewMapping(str_ID = "global_order_replenishment_cancel", type = "id")
    Button mOrderCancel;
    @ViewMapping(str_ID = "global_order_replenishment_ensure", type = "id")
    Button mOrderEnsure;

    /**
     * Read once in setViews and reused for the uid and token in every report. The buttons are
     * wired only after it is found non-null.
     */
    private UserInfo mCurrentUserInfo;

    @Override
    protected String getLayoutId() {
        return "global_fragment_pay_replenishment";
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
        // 不重新刷新data
    }

    private void setViews() {
        mCurrentUserInfo = SessionCache.getInstance().getUserInfo();
        // Without a user there is no uid or token to send, so the screen closes before any
        // listener is attached.
        if (mCurrentUserInfo == null) {
            Logger2.log(TAG + "empty userinfo invalid status, back");
            finishSelf();
            return;
        }

        // 设置关闭即可
        mPayRepTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_replenishment_item"));
        // Only the close button is shown, and clickNavBack is left empty.
        mPayRepTitleView.setRightVisibility(View.VISIBLE);
        mPayRepTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {
                goBack();
            }

            @Override
            public void clickNavBack() {
            }
        });
        initSpinner();
        initOnClickAction();
    }

    private void initOnClickAction() {
        // The hint icon opens the receipt viewer and passes on this screen's previous bundle.
        mOrderHint.setOnClickListener(v -> switchFragment(FragmentPayReceiptShow.class, getPreviousBundle()));
        mOrderEnsure.setOnClickListener(v -> submitOrder());
        mOrderCancel.setOnClickListener(v -> goBack());
        mEditOrder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit. Until the first edit, the button keeps the style
                // the layout gives it.
                checkConfirmStatus();
            }
        });
    }

    // 订单检查补发状态
    private void checkConfirmStatus() {
        String text = mEditOrder.getText().toString().trim();
        // Whitespace-only input counts as empty. For example, three spaces trim to "" and the
        // button is styled with false.
        boolean isEnable = !TextUtils.isEmpty(text);
        ButtonStyleUtil.setPrimaryButtonStyle(mActivity, mOrderEnsure, isEnable);
    }

    private void submitOrder() {
        // The begin event is reported before the selection is checked, so it is sent even when
        // nothing is submitted.
        RecordManager.getInstance().reportAction("sdkSelSupAppBegin", mCurrentUserInfo.getUid());

        // The order text is sent as typed, without the trim used by checkConfirmStatus.
        String orderStr = mEditOrder.getText().toString();
        Object selectedItem = mPayTypeSpinner.getSelectedItem();
        // getSelectedItem is null when the spinner has no rows, which fails this check and ends
        // the submit without notice.
        if (!(selectedItem instanceof Map)) {
            Logger2.log(TAG + "submitOrder no pay type selected");
            return;
        }
        // The selected row carries its own bind type id.
        int payType = (Integer) ((Map<?, ?>) selectedItem).get("id");
        Logger2.log(TAG + "submitOrder payType=" + payType);
        ApiServiceManager.reportThirdPayOrder(mActivity, payType, orderStr, mCurrentUserInfo.getUid(), mCurrentUserInfo.getToken(), new ResultCallback(mActivity) {
            @Override
            protected String setTag() {
                // The callback is tagged with the activity's toString value.
                return mActivity.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                RecordManager.getInstance().reportActionError("sdkSelSupAppError", mCurrentUserInfo.getUid(), msg);
                goBack();
            }

            @Override
            protected void onSuccess(Object ret) {
                RecordManager.getInstance().reportAction("sdkSelSupAppSuccess", mCurrentUserInfo.getUid());
                goBack();
            }

            @Override
            public void onNext(Object retObj) {
                goBack();
            }
        });
    }

    private void initSpinner() {
        List<Map<String, Object>> payTypes = generatePayType();
        // The "icon" and "name" keys are bound to the row's icon and text views, and "id" is not
        // displayed.
        SimpleAdapter adapter = new SimpleAdapter(mActivity,
                payTypes, ResourceUtil.getLayoutId(mActivity, "global_item_pay_type"),
                new String[]{"icon", "name"}, new int[]{ResourceUtil.getId(mActivity, "global_pay_type_icon"), ResourceUtil.getId(mActivity,
                "global_pay_type_text")});
        mPayTypeSpinner.setAdapter(adapter);
    }

    private List<Map<String, Object>> generatePayType() {
        // For example, a bind list of 1, 5 and 22 yields two rows, for ids 1 and 22, and 5 is
        // logged as unsupported.
        List<Integer> bindTypes = SessionCache.getInstance().getBindTypeList();
        List<Map<String, Object>> payTypes = new ArrayList<>();
        for (int payTypeId : bindTypes) {
            // Each row holds its bind type id and the two display entries.
            Map<String, Object> itemData = new HashMap<>(4);
            itemData.put("id", payTypeId);
            // Each supported id adds its row inside its own case, so the default branch adds
            // nothing.
            switch (payTypeId) {
                case 21:
                    itemData.put("icon", ResourceUtil.getDrawableId(mActivity, "global_lib_gray_solid_bg"));
                    itemData.put("name", "Honor");
                    payTypes.add(itemData);
                    break;
                case 1:
                    itemData.put("icon", ResourceUtil.getDrawableId(mActivity, "global_lib_login_google_logo"));
                    itemData.put("name", "Google");
                    payTypes.add(itemData);
                    break;
                case 2:
                    itemData.put("icon", ResourceUtil.getDrawableId(mActivity, "global_lib_ios_logo"));
                    itemData.put("name", "Appstore");
                    payTypes.add(itemData);
                    break;
                case 11:
                    itemData.put("icon", ResourceUtil.getDrawableId(mActivity, "global_lib_gray_solid_bg"));
                    itemData.put("name", "Onestore");
                    payTypes.add(itemData);
                    break;
                case 24:
                    itemData.put("icon", ResourceUtil.getDrawableId(mActivity, "global_lib_gray_solid_bg"));
                    itemData.put("name", "Samsung");
                    payTypes.add(itemData);
                    break;
                case 22:
                    itemData.put("icon", ResourceUtil.getDrawableId(mActivity, "global_lib_gray_solid_bg"));
                    itemData.put("name", "Xsolla");
                    payTypes.add(itemData);
                    break;
                default:
                    Logger2.log(TAG + "payTypeId =" + payTypeId + " is not support");
                    break;
            }
        }

        return payTypes;
    }
}
