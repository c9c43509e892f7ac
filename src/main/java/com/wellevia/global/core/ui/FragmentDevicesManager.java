/*
 * Shows the signed-in user's devices in one of two modes, chosen by the SHARE_CODE_MANAGER
 * argument. In the plain device-list mode a row action unbinds the device. In share-code mode a
 * row action disables the device, and extra buttons show or invalidate the share code. onInitData
 * captures the session user and the mode, and onInitView builds the header, buttons and
 * RecyclerView, whose setup starts the matching fetch. Each successful fetch sorts the result and
 * hands the same list object to both mDevices and the adapter, so delete callbacks can find an
 * index in mDevices and remove that adapter row; each successful load or delete ends with
 * refreshHint.
 */
package com.wellevia.global.core.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.ui.view.SdkHeadTitleView;
import com.wellevia.global.core.adapter.DeviceAdapter;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.bean.DeviceBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.api.observer.callback.ApiCallback;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.ui.base.BaseLanguageFragment;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDevicesManager extends BaseLanguageFragment {

    /**
     * share code manager
     */
    public static final String SHARE_CODE_MANAGER = "share_code_manager";

    /**
     * Number of clicks on the sdk version needed to copy the device id
     */
    private static final int CLICK_TIMES = 10;

    /**
     * Time window for the clicks, in milliseconds
     */
    private static final long DURATION = 2000;

    /**
     * Image shown when there are no share code devices
     */
    @ViewMapping(str_ID = "global_lib_image_share_login_empty", type = "id")
    private ImageView mShareCodeDeviceEmpty;

    /**
     * Navigation Bar
     */
    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;

    /**
     * Bind Information Hint
     */
    @ViewMapping(str_ID = "global_manager_hint", type = "id")
    private TextView mTvManagerHint;

    /**
     * Device list
     */
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;

    /**
     * Holds the views visible only in share-code mode; in device-list mode onInitView hides the
     * whole group with GONE.
     */
    @ViewMapping(str_ID = "global_group", type = "id")
    private Group mGroup;

    /**
     * On click, fetches the current share code and forwards it to FragmentShareCodeShow.
     */
    @ViewMapping(str_ID = "global_show_share_code", type = "id")
    private Button mBtnShowShareCode;

    /**
     * Its text is localized in onInitView, while the click handler is attached through
     * mShareCodeInvalidate, which maps to the same view id.
     */
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mBtnInvalidateShareCode;

    /**
     * share code invalidate
     */
    @ViewMapping(str_ID = "global_share_code_invalidate", type = "id")
    private Button mShareCodeInvalidate;

    @ViewMapping(str_ID = "rt_sdk_version", type = "id")
    private TextView mSdkVersionTextView;

    /**
     * Put before the version string in mSdkVersionTextView, giving text such as "v2.78.0".
     */
    private final static String SDK_VERSION_PREFIX = "v";

    private static final String TAG = "FragmentDevicesManager---";

    private DeviceAdapter mDeviceAdapter;

    /**
     * The list the adapter displays. It starts empty, and each successful fetch replaces it rather
     * than appending, after which it is the same object the adapter holds.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();
    private UserInfo mUserInfo;

    /**
     * Mode flag; stays false unless the arguments carry SHARE_CODE_MANAGER set to true.
     */
    private boolean isShareCodeManager = false;

    /**
     * Captures the session user, whose uid and token every request here sends, and the mode flag;
     * both are read during onInitView and its request methods, so they need to be set before those
     * run.
     */
    @Override
    protected void onInitData() {
        mUserInfo = SessionCache.getInstance().getUserInfo();
        if (getArguments() != null) {
            isShareCodeManager = getArguments().getBoolean(SHARE_CODE_MANAGER);
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        staticResUpdate(mBtnShowShareCode, "global_lib_share_code_show");
        staticResUpdate(mBtnInvalidateShareCode, "global_lib_share_code_invalidate");

        if (isShareCodeManager) {
            // share code device view
            mGroup.setVisibility(View.VISIBLE);
        } else {
            // device list view
            mGroup.setVisibility(View.GONE);
            // Device-list mode clears RecordManager's records each time the view is set up;
            // share-code mode leaves them untouched.
            RecordManager.getInstance().resetRecords();
        }
        initHeaderView();
        // Attaches the share-code button listeners in both modes; in device-list mode those
        // buttons sit inside the hidden group.
        initShareCodeCode();
        // Creates the adapter before starting the first fetch, so mDeviceAdapter exists when a
        // callback calls refreshHint.
        initRecycleView();
        mSdkVersionTextView.setText(SDK_VERSION_PREFIX + "2.78.0");
        // Copies the device id only once ClickUtil reports CLICK_TIMES (10) clicks within DURATION
        // (2000 ms); fewer or slower clicks do nothing.
        mSdkVersionTextView.setOnClickListener(v -> {
            if (ClickUtil.isFastClick(CLICK_TIMES, DURATION))
                copyIDToClipboard();
        });
    }

    @Override
    protected String getLayoutId() {
        return "global_fragment_devices_manager";
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    /**
     * Picks text from the adapter's item count and the mode. With 0 items, share-code mode shows
     * its empty hint plus the empty image, while device-list mode shows the device empty hint and
     * leaves the image as it is. With 3 items, either mode hides the image and shows its normal
     * hint. Only success callbacks call this, so the hint keeps its layout text until the first
     * response.
     */
    private void refreshHint() {
        if (mDeviceAdapter.getItemCount() == 0) {
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceUtil.getString(mActivity, "global_lib_share_code_manager_empty_hint"));
                mShareCodeDeviceEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvManagerHint.setText(ResourceUtil.getString(mActivity, "global_lib_device_empty_hint"));
            }
        } else {
            mShareCodeDeviceEmpty.setVisibility(View.GONE);
            if (isShareCodeManager) {
                mTvManagerHint.setText(ResourceUtil.getString(mActivity, "global_lib_share_code_manager_hint"));
            } else {
                mTvManagerHint.setText(ResourceUtil.getString(mActivity, "global_lib_device_hint"));
            }
        }
    }

    private void initRecycleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One row action serves both modes; the mode flag at click time decides whether the row's
        // device is disabled as a share-code device or unbound.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, new DeviceAdapter.OnDeviceOperateListener() {
            @Override
            public void onClick(View view, int position) {
                if (isShareCodeManager) {
                    deleteDeviceShareByDevice(position);
                } else {
                    deleteDevice(position);
                }
            }
        });
        mRecyclerView.setAdapter(mDeviceAdapter);
        // Only one list is fetched per view setup, picked by mode.
        if (isShareCodeManager) {
            // share code Device Obtained
            getShareCodeDevice();
        } else {
            // Device List Device Obtained
            getDevicesDate();
        }
    }

    /**
     * Deleting shared devices
     *
     * @param position Current position of device data
     */
    private void deleteDeviceShareByDevice(int position) {
        // The bean is captured now because the position can be stale by the time the response
        // arrives.
        final DeviceBean device = mDevices.get(position);
        ApiServiceManager.disableDevice(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), device.getNdid(),
                new ApiCallback<Object>(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // Only code -1 produces the network toast; other codes are logged and
                        // recorded without one.
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_net_error_hint"));
                        }
                        Logger2.e(TAG + "删除分享码设备失败：" + errorMsg);
                        // Failure and success both record the device name, last login time, OS
                        // type and ndid, with the outcome as the first argument.
                        RecordManager.getInstance().recordDeviceEvent("failed", device.getDeviceName(),
                                String.valueOf(device.getLastLoginTime()), String.valueOf(device.getOsType()), device.getNdid());
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        Logger2.d("---UIObserver---   删除" + device);
                        RecordManager.getInstance().recordDeviceEvent("success", device.getDeviceName(),
                                String.valueOf(device.getLastLoginTime()), String.valueOf(device.getOsType()), device.getNdid());
                        // Looks the captured bean up again instead of reusing position: if row 3
                        // was clicked and row 1 was removed meanwhile, indexOf returns 2, the row
                        // to remove. A result of -1 removes nothing, and refreshHint still runs.
                        int index = mDevices.indexOf(device);
                        if (index >= 0) {
                            // The index comes from mDevices but is applied to the adapter, which
                            // lines up because both hold the same list after a fetch.
                            mDeviceAdapter.removeDevice(index);
                        }
                        refreshHint();
                    }
                });
    }

    /**
     * data for getting shared codes
     */
    private void getShareCodeDevice() {
        // Share-code mode loads bound devices; its rows are removed through disableDevice.
        ApiServiceManager.getBoundDevices(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                new ApiCallback<DeviceList>(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.mActivity.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected void onSuccess(DeviceList deviceList) {
                        Logger2.d(TAG + deviceList);
                        // Sorts the response list in place by DeviceBean's natural ordering before
                        // it is shown.
                        Collections.sort(deviceList.getDevices());
                        // The response list replaces mDevices and the adapter gets the same
                        // object, keeping the index lookups in delete callbacks aligned with
                        // adapter rows.
                        mDevices = deviceList.getDevices();
                        mDeviceAdapter.setDevices(mDevices);
                        mDeviceAdapter.notifyDataSetChanged();
                        refreshHint();
                    }
                });
    }

    private void initHeaderView() {
        // The title follows the mode; only the back action is wired, calling goBack.
        String title = isShareCodeManager ? ResourceUtil.getString(mActivity, "global_lib_share_code_manager")
                : ResourceUtil.getString(mActivity, "global_lib_center_device_manager");
        mSdkHeadTitleView.setTitleText(title);
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                goBack();
            }

            @Override
            public void clickNavClose() {

            }
        });
    }

    private void initShareCodeCode() {
        // Asks for confirmation first: only the positive button sends resetAccountState, and the
        // negative button has no listener, so it just closes the dialog.
        mShareCodeInvalidate.setOnClickListener(v -> {
            // invalidate shareCode
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                    .setMessage(ResourceUtil.getString(mActivity, "global_lib_share_code_invalidate_hint"))
                    .setPositiveButton(ResourceUtil.getString(mActivity, "global_lib_alert_ok"), (dialog, which) -> {
                        ApiServiceManager.resetAccountState(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new ApiCallback<Object>(mActivity) {

                            @Override
                            protected String setTag() {
                                return FragmentDevicesManager.this.toString();
                            }

                            @Override
                            protected void onError(int code, String errorMsg) {
                                Logger2.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                                if (code == -1) {
                                    ToastUtil.show(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_net_error_hint"));
                                }
                                RecordManager.getInstance().recordShareCodeEvent("failed");
                            }

                            @Override
                            protected void onSuccess(Object data) {
                                // Returns to the previous screen with flags saying the user is not
                                // exiting share code and that the user center needs a refresh; the
                                // success event is recorded after navigation starts.
                                Bundle bundle = getPreviousBundle();
                                bundle.putBoolean("isExitShareCode", false);
                                bundle.putBoolean("user_center_need_refresh", true);
                                goBack(bundle);
                                RecordManager.getInstance().recordShareCodeEvent("success");
                            }

                        });
                    }).setNegativeButton(ResourceUtil.getString(mActivity, "global_lib_cancel"), null).create();
            alertDialog.show();
        });

        mBtnShowShareCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the share code again on every click rather than caching it.
                ApiServiceManager.getShareCode(mActivity, mUserInfo.getUid(), mUserInfo.getToken(), new ApiCallback<ShareCode>(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.mActivity.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.e("---UIObserver---   code : " + code + " errorMsg : " + errorMsg);
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected void onSuccess(ShareCode shareCode) {
                        // A null code leaves the user here with no message; a non-null one travels
                        // as a Parcelable under "SHARE_CODE_OBJ" in the previous bundle.
                        if (shareCode != null) {
                            Bundle bundle = getPreviousBundle();
                            bundle.putParcelable("SHARE_CODE_OBJ", shareCode);
                            switchFragment(FragmentShareCodeShow.class, bundle);
                        }
                    }
                });
            }
        });
    }

    private void getDevicesDate() {
        // Device-list mode loads with getDeviceList; its rows are removed through unbindDevice.
        ApiServiceManager.getDeviceList(mActivity, mUserInfo.getUid(), mUserInfo.getToken(),
                new ApiCallback<DeviceList>(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        Logger2.e(TAG + "getDevices error");
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_net_error_hint"));
                        }
                    }

                    @Override
                    protected void onSuccess(DeviceList deviceList) {
                        Logger2.d(TAG + deviceList);
                        // Same in-place sort and list handover as the share-code fetch.
                        Collections.sort(deviceList.getDevices());
                        mDevices = deviceList.getDevices();
                        mDeviceAdapter.setDevices(mDevices);
                        mDeviceAdapter.notifyDataSetChanged();
                        refreshHint();
                    }
                });
    }

    /**
     * Deleting Devices
     *
     * @param position Current position of device data
     */
    private void deleteDevice(int position) {
        final DeviceBean device = mDevices.get(position);
        // This call takes the token before the device id and uid, unlike the other requests here.
        ApiServiceManager.unbindDevice(mActivity, mUserInfo.getToken(), device.getNdid(), mUserInfo.getUid(),
                new ApiCallback<Object>(mActivity) {

                    @Override
                    protected String setTag() {
                        return FragmentDevicesManager.this.toString();
                    }

                    @Override
                    protected void onError(int code, String errorMsg) {
                        // Records only the outcome, unlike the share-code delete, which also
                        // records device details.
                        RecordManager.getInstance().recordDeviceRemoval("failed");
                        if (code == -1) {
                            ToastUtil.show(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_net_error_hint"));
                        }
                        Logger2.e(TAG + "删除设备失败：" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        RecordManager.getInstance().recordDeviceRemoval("success");
                        Logger2.d("---UIObserver---   删除" + device);
                        // Inserts the removed device's name into the localized template before
                        // showing it.
                        ToastUtil.show(String.format(ResourceUtil.getString(FragmentDevicesManager.this.mActivity, "global_lib_delete_device_hint"), device.getDeviceName()));
                        // Same lookup as the share-code delete: the captured bean is found again
                        // in mDevices, and -1 removes nothing.
                        int index = mDevices.indexOf(device);
                        if (index >= 0) {
                            mDeviceAdapter.removeDevice(index);
                        }
                        refreshHint();
                    }
                });
    }

    private void copyIDToClipboard() {
        // Copies the id from GlobalDeviceUtil as plain text labeled "ID" and shows it in a toast;
        // if no clipboard service comes back, neither the copy nor the toast happens.
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        String NDID = GlobalDeviceUtil.getCoreDeviceId(mActivity);
        ClipData clipData = ClipData.newPlainText("ID", NDID);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clipData);
            ToastUtil.show("ndid:" + NDID);
        }
    }
}
