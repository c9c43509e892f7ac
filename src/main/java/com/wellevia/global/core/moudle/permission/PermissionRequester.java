/*
 * Handles one permission request inside a host activity. request sorts the map's permissions into
 * already granted and still needed, explains the needed ones, then asks the system. The host must
 * forward permission and activity results to handlePermissionsResult and handleActivityResult.
 * Results fill three lists across these steps, and finish reports them, closes the activity and
 * lets PermissionRequester2 start the next queued request.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.utils.AlertDialogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 在 PermissionSupportActivity 中处理一个多权限请求：先提示(tips[0])，再系统申请；
 * 被拒绝时提示(tips[1])，被永久拒绝时提示(tips[2])并可去设置页。结束后关闭页面并处理下一个排队的请求。
 */
public class PermissionRequester {

    private static final String TAG = "---PermissionRequester---";

    private final Activity mActivity;
    private int mRequestCode;
    private boolean isShowSetting;
    private String[] mTips;
    private LinkedHashMap<String, String> mPerms;
    private PermissionRequester2.PermissionResultListener mListener;
    /**
     * Within a request these lists only grow, except that returning from settings moves granted
     * entries from the denied lists into mGranted.
     */
    private final List<String> mGranted = new ArrayList<>();
    private final List<String> mDenied = new ArrayList<>();
    private final List<String> mDeniedForever = new ArrayList<>();

    public PermissionRequester(Activity activity) {
        mActivity = activity;
    }

    public void request(int requestCode, boolean showSetting, String[] tips,
                        LinkedHashMap<String, String> perms, PermissionRequester2.PermissionResultListener listener) {
        mRequestCode = requestCode;
        isShowSetting = showSetting;
        mTips = tips;
        mPerms = perms;
        mListener = listener;
        final List<String> toRequest = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so prompts and reports list permissions in the
        // order the caller added them.
        for (String perm : perms.keySet()) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(perm);
            } else {
                toRequest.add(perm);
            }
        }
        // When everything is already granted, no dialog is shown and the result is reported at
        // once with empty denied lists.
        if (toRequest.isEmpty()) {
            finish();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setMessage(Html.fromHtml(buildTips(0, toRequest)))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(mActivity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The system request is sent only after the player confirms the
                        // explanation; the dialog cannot be cancelled, so this is the only way
                        // forward.
                        ActivityCompat.requestPermissions(mActivity, toRequest.toArray(new String[0]), mRequestCode);
                    }
                }).create();
        AlertDialogUtil.showAlertDialog(dialog);
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under another request code are ignored, and this request keeps waiting.
        if (requestCode != mRequestCode) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permissions[i]);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                mDenied.add(permissions[i]);
            } else {
                mDeniedForever.add(permissions[i]);
            }
        }
        // Permanent denials take priority: their dialog lists both denied groups and may offer
        // settings, while plain denials get only the tips[1] notice before finishing.
        if (!mDeniedForever.isEmpty()) {
            showDeniedDialog();
        } else if (!mDenied.isEmpty()) {
            new PermissionDialog2(mActivity).setMessage(buildTips(1, mDenied), 2)
                    .setListener(new PermissionDialog2.PermissionDialogListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * 从设置页返回：重新检查被拒绝和被永久拒绝的权限
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings page is launched with mRequestCode + 1, so only that return is handled
        // here; request code 100, for example, expects 101.
        if (requestCode != mRequestCode + 1) {
            return;
        }
        // Iterates over a copy because entries are removed from the list inside the loop.
        for (String perm : new ArrayList<>(mDeniedForever)) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) == PackageManager.PERMISSION_GRANTED) {
                mDeniedForever.remove(perm);
                mGranted.add(perm);
            }
        }
        for (String perm : new ArrayList<>(mDenied)) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) == PackageManager.PERMISSION_GRANTED) {
                mDenied.remove(perm);
                mGranted.add(perm);
            }
        }
        if (mDeniedForever.isEmpty() && mDenied.isEmpty()) {
            finish();
        } else {
            // Anything still refused shows the denied dialog again, so the flow ends only when the
            // player confirms it or grants everything.
            showDeniedDialog();
        }
    }

    private void showDeniedDialog() {
        List<String> names = new ArrayList<>(mDenied);
        names.addAll(mDeniedForever);
        PermissionDialog2 dialog = new PermissionDialog2(mActivity).setMessage(buildTips(2, names), 2)
                .setListener(new PermissionDialog2.PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                });
        // The settings button appears only when the caller asked for it and at least one
        // permission is permanently denied.
        if (isShowSetting && !mDeniedForever.isEmpty()) {
            dialog.setSecondaryButton(ResourceUtil.getString(mActivity, "global_lib_perm_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("package:" + mActivity.getPackageName());
                    mActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), mRequestCode + 1);
                }
            });
        }
        dialog.show();
    }

    /**
     * 例如 "tips[0]: <b>相机、存储</b>"，名称取自 map 的值
     */
    private String buildTips(int index, List<String> perms) {
        StringBuilder names = new StringBuilder();
        for (String perm : perms) {
            if (names.length() > 0) {
                names.append(", ");
            }
            // A permission missing from mPerms is appended as the text null.
            names.append(mPerms.get(perm));
        }
        // A missing tips entry gives an empty prefix: with two tips and index 2, the result starts
        // with ": <b>".
        String tip = mTips.length > index ? mTips[index] : "";
        // For example, tips[1] = "Needed" with names Camera and Storage gives "Needed: <b>Camera,
        // Storage</b> ".
        return tip + ": <b>" + names + "</b> ";
    }

    private void finish() {
        Logger2.info(TAG + "finish granted=" + mGranted + " denied=" + mDenied + " deniedForever=" + mDeniedForever);
        // Closes the host without animation, clears PermissionRequester2.running, reports the
        // three lists, then asks PermissionRequester2 for the next queued request.
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
        PermissionRequester2.running = false;
        mListener.onPermissionResult(mGranted, mDenied, mDeniedForever);
        PermissionRequester2.next(mActivity);
    }
}
