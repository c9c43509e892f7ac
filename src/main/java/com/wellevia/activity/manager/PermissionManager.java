/*
 * Builds permission prompts for storage, camera, microphone and Bluetooth access. The
 * Activity-based methods read their texts from resources on each call and pass a permission-to-tip
 * map plus three dialog texts to PermissionUtil.requestPermission. The Fragment-based methods use
 * tip fields cached by loadTips and show a PermissionDialogFragment with request code 1, so
 * loadTips must run before them or their texts are null. LinkedHashMap keeps the permissions in
 * the order they are put.
 */
package com.wellevia.activity.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import com.wellevia.activity.dialog.PermissionDialogFragment;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Permission request manager with UI dialogs
 */
public class PermissionManager {
    /**
     * Cached tip texts used by the Fragment-based requests; each stays null until loadTips fills
     * it.
     */
    private String readExternalStorageTip;
    private String writeExternalStorageTip;
    private String openCameraTip;
    private String readWriteStorageTip;
    private String openCameraAndStoragePermissionTip;
    private String retryPermissionTip;
    private String openCameraPermissionTip;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    public void requestReadExternalStoragePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        // Texts come from ResourceUtils, so unlike UiResources.getString there is no English
        // fallback when a resource is missing.
        permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                ResourceUtils.getString(activity, "wp_act_tip_read_external_storage"));
        // The text array holds the read-write storage text twice and then the retry text. The
        // storage requests through PermissionUtil use this same three-slot layout, and the
        // microphone and Bluetooth requests fill the slots with their own texts.
        PermissionUtil.requestPermission(activity, true, new String[]{
                ResourceUtils.getString(activity, "wp_act_tip_read_write_storage"),
                ResourceUtils.getString(activity, "wp_act_tip_read_write_storage"),
                ResourceUtils.getString(activity, "wp_act_tip_retry_permission")
        }, permissionTips, callback);
    }

    /**
     * Request permissions with Fragment callback
     */
    public void requestPermissionsWithFragment(Fragment fragment, int requestCode,
                                               String[] permissions, Map<String, String> tips,
                                               PermissionDialogFragment.PermissionResultListener listener) {
        // Callers here pass their three dialog texts as permissions and the permission-to-tip map
        // as tips; both go unchanged to PermissionDialogFragment.newInstance.
        PermissionDialogFragment dialogFragment =
                PermissionDialogFragment.newInstance(requestCode, permissions, tips);
        dialogFragment.setResultListener(listener);
        // Fragment.getFragmentManager returns null when the fragment is not attached to an
        // activity, so it must be attached before this call.
        dialogFragment.showDialog(fragment.getFragmentManager());
    }

    /**
     * Request storage permissions using Fragment
     */
    public void requestStoragePermissions(Fragment fragment,
                                          PermissionDialogFragment.PermissionResultListener listener) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        // Below API 16 the map stays empty, while the dialog texts and request code are still
        // passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, readExternalStorageTip);
            permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeExternalStorageTip);
        }
        String[] messages = new String[]{readWriteStorageTip, readWriteStorageTip, retryPermissionTip};
        // Request code 1 is shared with requestCameraAndStoragePermissions, so a listener cannot
        // tell the two apart by code.
        requestPermissionsWithFragment(fragment, 1, messages, permissionTips, listener);
    }

    /**
     * Load all tips from resources
     */
    public void loadTips(Context context) {
        // Texts go through UiResources, so each one falls back to its English default when the
        // resource is missing or empty.
        readExternalStorageTip = UiResources.getString(context, "wp_act_tip_read_external_storage");
        writeExternalStorageTip = UiResources.getString(context, "wp_act_tip_write_external_storage");
        readWriteStorageTip = UiResources.getString(context, "wp_act_tip_read_write_storage");
        retryPermissionTip = UiResources.getString(context, "wp_act_tip_retry_permission");
        openCameraTip = UiResources.getString(context, "wp_act_tip_open_camera");
        openCameraPermissionTip = UiResources.getString(context, "wp_act_tip_open_camera_permission");
        openCameraAndStoragePermissionTip = UiResources.getString(context, "wp_act_tip_open_camera_and_storage_permission");
    }

    /**
     * Request write external storage permission
     */
    public void requestWriteExternalStoragePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceUtils.getString(activity, "wp_act_tip_write_external_storage"));
        PermissionUtil.requestPermission(activity, true, new String[]{
                ResourceUtils.getString(activity, "wp_act_tip_read_write_storage"),
                ResourceUtils.getString(activity, "wp_act_tip_read_write_storage"),
                ResourceUtils.getString(activity, "wp_act_tip_retry_permission")
        }, permissionTips, callback);
    }

    /**
     * Request camera and storage permissions using Fragment
     */
    public void requestCameraAndStoragePermissions(Fragment fragment,
                                                   PermissionDialogFragment.PermissionResultListener listener) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Camera is put first, then read and write storage, and the map keeps that order.
            permissionTips.put(Manifest.permission.CAMERA, openCameraTip);
            permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE, readExternalStorageTip);
            permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, writeExternalStorageTip);
        }
        String[] messages = new String[]{
                openCameraAndStoragePermissionTip,
                openCameraAndStoragePermissionTip,
                retryPermissionTip
        };
        requestPermissionsWithFragment(fragment, 1, messages, permissionTips, listener);
    }

    /**
     * Request microphone permission
     */
    public void requestMicrophonePermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        // wp_act_tip_microphone and wp_act_tip_mic_permission have no UiResources default, so a
        // missing resource gives a null text here. The retry text in this request comes from
        // ResourceUtils.
        permissionTips.put(Manifest.permission.RECORD_AUDIO,
                UiResources.getString(activity, "wp_act_tip_microphone"));
        PermissionUtil.requestPermission(activity, true, new String[]{
                UiResources.getString(activity, "wp_act_tip_mic_permission"),
                UiResources.getString(activity, "wp_act_tip_mic_permission"),
                ResourceUtils.getString(activity, "wp_act_tip_retry_permission")
        }, permissionTips, callback);
    }

    /**
     * Request Bluetooth connect permission
     */
    public void requestBluetoothConnectPermission(Activity activity, PermissionUtil.PermissionCallback callback) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        permissionTips.put(Manifest.permission.BLUETOOTH_CONNECT,
                UiResources.getString(activity, "wp_act_tip_blue_connect"));
        // Unlike the other Activity-based requests, this one passes false as the second argument
        // to requestPermission.
        PermissionUtil.requestPermission(activity, false, new String[]{
                ResourceUtils.getString(activity, "wp_act_tip_blue_connect_permission"),
                ResourceUtils.getString(activity, "wp_act_tip_blue_connect_permission"),
                ResourceUtils.getString(activity, "wp_act_tip_retry_permission")
        }, permissionTips, callback);
    }

    /**
     * Request read and write storage permissions
     */
    public void requestReadWriteStoragePermissions(Activity activity, PermissionUtil.PermissionCallback callback) {
        LinkedHashMap<String, String> permissionTips = new LinkedHashMap<>();
        // Read and write storage are asked for in one request, read first.
        permissionTips.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                ResourceUtils.getString(activity, "wp_act_tip_read_external_storage"));
        permissionTips.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ResourceUtils.getString(activity, "wp_act_tip_write_external_storage"));
        PermissionUtil.requestPermission(activity, true, new String[]{
                ResourceUtils.getString(activity, "wp_act_tip_read_write_storage"),
                ResourceUtils.getString(activity, "wp_act_tip_read_write_storage"),
                ResourceUtils.getString(activity, "wp_act_tip_retry_permission")
        }, permissionTips, callback);
    }
}
