/*
 * Runs one runtime permission request for the bean in PermissionRequester2.current. A tip dialog's
 * confirm button calls requestPermissions with code 3; the result either finishes and reports 0,
 * shows a retry dialog when a rationale can still be shown, or shows a denied dialog when the
 * permission is permanently refused. The denied dialog can open the app's details settings with
 * code 5, and on return the permission is checked again, reshowing the denied dialog until it is
 * granted. The bean's callback gets 0 for granted, 1 for declined or cancelled and 2 for
 * permanently denied.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.base.BaseLanguageActivity;
import com.wellevia.global.core.utils.AlertDialogUtil;

public class SinglePermissionSupportActivity extends BaseLanguageActivity {

    /**
     * The permission request itself uses the literal 3; only the settings launch derives from
     * this, as REQUEST_CODE + 3 = 5.
     */
    private final int REQUEST_CODE = 2;
    private SinglePermissionBean permissionBean;
    private Activity activity;
    AlertDialog dialog;

    PermissionDialog2 retryDialog;
    PermissionDialog2 deniedDialog;
    /**
     * Set when settings is opened and cleared in onActivityResult; while set, the retry and denied
     * listeners return without finishing or reporting.
     */
    private boolean waitingForSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        //从单例中获取当前要申请的权限数据
        permissionBean = PermissionRequester2.current;

        // A null current with saved state means the system recreated the activity; the bean comes
        // back from the parcel without its callback, and no tip dialog is shown again.
        if (permissionBean == null) {
            if (savedInstanceState != null) {
                permissionBean = savedInstanceState.getParcelable("data_bean");
                Logger2.info("---SinglePermissionSupportActivity---Activity recreate and mSinglePermissionBean=" + permissionBean);
            } else {
                Logger2.error("---SinglePermissionSupportActivity---mSinglePermissionBean=null, should not happen");
                finishSelf();
            }
        } else {
            showTipsDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.info("---SinglePermissionSupportActivity---onSaveInstanceState call");
        outState.putString("flag_activity_recreated", "");
        // Saves the bean so a recreated activity can restore it when PermissionRequester2.current
        // is no longer set.
        outState.putParcelable("data_bean", permissionBean);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the code passed to requestPermissions from the tip dialog's confirm button.
            case 3:
                // Only one permission is requested, so this loop runs at most once. If the arrays
                // are empty, as after a cancelled request, the activity finishes and reports 1.
                if (grantResults.length == 0) {
                    finishNoAnimation();
                    notifyCallback(1);
                    break;
                }
                // Each pass ends the flow: a grant finishes and reports 0, a denial picks the
                // retry or denied dialog by whether a rationale may still be shown.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRationale(activity, permissionBean.getPermissionManifest())) {
                            //之前已经申请过权限，但是被拒绝，下次还可以继续申请
                            showRetryDialog();
                        } else {
                            //权限被永久拒绝，不能再次弹出系统申请
                            Logger2.info("---SinglePermissionSupportActivity---onRequestPermissionsResult showPermanentlyDeniedDialog");
                            showDeniedDialog();
                        }
                    } else {
                        //权限申请成功，佬子别忘记回调
                        finishNoAnimation();
                        notifyCallback(0);
                    }
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE + 3) {
            // Cleared first so the dialog listeners respond normally again after the return from
            // settings.
            waitingForSettings = false;
            // 从设置页返回后，检查权限是否申请成功
            if (checkPermission(permissionBean.getPermissionManifest(), android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                //权限申请成功，佬子别忘记回调
                Logger2.info("---SinglePermissionSupportActivity---onActivityResult finishNoAnimation");
                finishNoAnimation();
                notifyCallback(0);
            } else {
                //显示申请失败弹窗，直到申请成功为止
                Logger2.info("---SinglePermissionSupportActivity---onActivityResult showPermanentlyDeniedDialog");
                showDeniedDialog();
            }
        }
    }

    /**
     * After recreation from a parcel the callback is null, so only a warning is logged and no
     * result is delivered.
     */
    private void notifyCallback(int resultCode) {
        if (permissionBean.getCallback() != null) {
            permissionBean.getCallback().onResult(resultCode);
        } else {
            Logger2.warning("---SinglePermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
        }
    }

    @Override protected void onInitViews() {}
    @Override protected void onInitData(Intent intent) {}
    @Override protected void refreshViewForLanguageChanged(Context newBase) {}

    private void showTipsDialog() {

        Logger2.info("---SinglePermissionSupportActivity---showTipsDialog mSinglePermissionBean=" + permissionBean.toString());

        if (permissionBean == null || permissionBean.getTips() == null) {

            Logger2.error("---SinglePermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());
            return;
        }

        // Builds the message from tips[0] and the bold name, e.g. tips[0] "Allow" and name
        // "Camera" give "Allow: <b>Camera</b> ", rendered through Html.fromHtml.
        StringBuilder tips = new StringBuilder(permissionBean.getTips()[0] + ":");
        tips.append(" <b>");
        tips.append(permissionBean.getPermissionName());
        tips.append("</b> ");

        Logger2.info("---SinglePermissionSupportActivity---First Tips:\n" + tips);

        // An already built dialog is reused instead of creating a second one.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(Html.fromHtml(tips.toString()))
                    .setCancelable(false)
                    .setPositiveButton(ResourceUtil.getString(activity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // requestPermissions exists from API 23; below that the click makes no
                            // request and reports nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{permissionBean.getPermissionManifest()}, 3);
                            }
                        }
                    }).create();
        } else {
            Logger2.warning("---SinglePermissionSupportActivity---dialog is not empty");
        }
        AlertDialogUtil.showAlertDialog(dialog);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they do not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            Logger2.info("---SinglePermissionSupportActivity---dialog dismiss");
            dialog.dismiss();
        }
        if (retryDialog != null) {
            Logger2.info("---SinglePermissionSupportActivity---retryDialog dismiss");
            retryDialog.dismiss();
        }
        if (deniedDialog != null) {
            Logger2.info("---SinglePermissionSupportActivity---deniedDialog dismiss");
            deniedDialog.dismiss();
        }
    }


    private void showRetryDialog() {

        Logger2.info("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");

        // The retry message uses tips[1], so tips needs at least two entries here and three for
        // the denied dialog.
        StringBuilder tips = new StringBuilder(permissionBean.getTips()[1] + ":");
        tips.append(" <b>");
        tips.append(permissionBean.getPermissionName());
        tips.append("</b> ");
        retryDialog = new PermissionDialog2(activity);
        retryDialog.setMessage(tips.toString(), 2)
                .setListener(new PermissionDialog2.PermissionDialogListener() {
                    @Override
                    public void onClick() {

                        // A tap while settings is open is ignored; onActivityResult decides the
                        // outcome on return.
                        if (waitingForSettings) {
                            //如果触发了去设置页面，等待返回按钮自行处理，不回退
                            return;
                        }

                        finishNoAnimation();
                        notifyCallback(1);
                    }
                })
                .show();
    }

    private void showDeniedDialog() {

        Logger2.info("---SinglePermissionSupportActivity---showTipsDialog showRetryDialog");

        StringBuilder tips = new StringBuilder(permissionBean.getTips()[2] + ":");
        tips.append(" <b>");
        tips.append(permissionBean.getPermissionName());
        tips.append("</b> ");
        deniedDialog = new PermissionDialog2(activity);
        deniedDialog.setMessage(tips.toString(), 2)
                .setListener(new PermissionDialog2.PermissionDialogListener() {
                    @Override
                    public void onClick() {

                        if (waitingForSettings) {
                            //如果触发了去设置页面，等待返回按钮自行处理，不回退
                            return;
                        }

                        finishNoAnimation();
                        notifyCallback(2);
                    }
                });

        // The settings button is offered only when the bean allows it; otherwise the dialog can
        // only end the flow with result 2.
        if (permissionBean.isShowSetting()) {
            deniedDialog.setSecondaryButton(
                            ResourceUtil.getString(activity, "global_lib_perm_setting"),
                            new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAppSettings();
                            }
                    });
        }

        deniedDialog.show();
    }

    /**
     * 是否应向用户说明权限用途，false 表示权限被永久拒绝；低于 Android M 时始终返回 false
     */
    private boolean shouldShowRationale(Activity activity, String permission) {

        if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    private void openAppSettings() {
        waitingForSettings = true; // 标志位表示用户在前往设置

        // The package URI makes the details screen open on this app.
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // Code 5 is what onActivityResult checks to recheck the permission.
        startActivityForResult(intent, REQUEST_CODE + 3);
    }

    private void finishNoAnimation() {
        Logger2.info("---SinglePermissionSupportActivity---SinglePermissionSupportActivity finish");
        finish();
        // Called right after finish so the activity closes without an exit animation.
        overridePendingTransition(0, 0);
    }

}
