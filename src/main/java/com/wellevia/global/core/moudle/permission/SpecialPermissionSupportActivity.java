/*
 * Handles the exact-alarm special access, which is granted on a system settings screen rather than
 * through requestPermissions. With a bean in PermissionRequester2.current it reports 0 and
 * finishes at once if exact alarms are already allowed, otherwise it shows a tip dialog whose
 * confirm button opens the exact-alarm settings with code 7. On return it reports 0 and finishes
 * if the access was granted, else shows a dialog that can reopen settings or report 2 and finish.
 * The bean is saved in instance state, and a restored bean has no callback.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class SpecialPermissionSupportActivity extends BaseLanguageActivity {

    /**
     * Only used as REQUEST_CODE + 5 = 7 for the settings launch and its result check.
     */
    private final int REQUEST_CODE = 2;
    private SinglePermissionBean permissionBean;
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        //从单例中获取当前要申请的权限数据
        permissionBean = PermissionRequester2.current;

        // Recreation restores the bean from the parcel without a callback, and no dialog is shown
        // again.
        if (permissionBean == null) {
            if (savedInstanceState != null) {
                permissionBean = savedInstanceState.getParcelable("data_bean");
                Logger2.info("SpecialPermissionSupportActivity---Activity recreate and mSinglePermissionBean=" + permissionBean);
            } else {
                Logger2.error("SpecialPermissionSupportActivity---mSinglePermissionBean=null, should not happen");
                finishSelf();
            }
        } else {
            // Already granted access skips all dialogs, reporting 0 and finishing straight away.
            if (hasExactAlarmPermission()) {
                Logger2.info("SpecialPermissionSupportActivity---hasPermission() = true");
                notifyCallback(0);
                finishSelf();
            } else {
                showTipsDialog();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger2.info("SpecialPermissionSupportActivity---onSaveInstanceState call");
        outState.putString("flag_activity_recreated", "");
        outState.putParcelable("data_bean", permissionBean);
    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData(Intent intent) {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context newBase) {

    }


    /**
     * A restored bean has a null callback, so the result is then only logged as a warning.
     */
    private void notifyCallback(int resultCode) {
        if (permissionBean.getCallback() != null) {
            permissionBean.getCallback().onResult(resultCode);
        } else {
            Logger2.warning("SpecialPermissionSupportActivity---mSinglePermissionBean.getCallback() is empty");
        }
    }

    protected void openExactAlarmSettings() {
        // This settings action and canScheduleExactAlarms both belong to Android 12 (API 31).
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CODE + 5);
    }

    /**
     * Below API 31 there is no exact-alarm grant to check, so the method falls through and returns
     * true, which callers treat as granted.
     */
    protected boolean hasExactAlarmPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // 检查权限
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            return alarmManager.canScheduleExactAlarms();
        } else {
            Logger2.info("SpecialPermissionSupportActivity---Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT + " should not happen");
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after each return from the exact-alarm settings, whether opened from the tip dialog
        // or the settings dialog.
        if (requestCode == REQUEST_CODE + 5) {
            if (hasExactAlarmPermission()) {
                notifyCallback(0);
                finish();
            } else {
                showSettingsDialog();
            }
        }
    }

    private void showTipsDialog() {

        Logger2.info("SpecialPermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());

        if (permissionBean == null || permissionBean.getTips() == null) {

            Logger2.error("SpecialPermissionSupportActivity---mSinglePermissionBean=" + permissionBean.toString());
            return;
        }

        // Same message shape as the single-permission flow: tips[0], a colon, then the permission
        // name in bold.
        StringBuilder tips = new StringBuilder(permissionBean.getTips()[0] + ":");
        tips.append(" <b>");
        tips.append(permissionBean.getPermissionName());
        tips.append("</b> ");

        Logger2.info("SpecialPermissionSupportActivity---First Tips:\n" + tips);

        // Not cancelable, so the confirm button is the only way out of the tip dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(tips.toString()))
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(activity, "global_lib_perm_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            openExactAlarmSettings();
                        }
                    }
                }).create();

        AlertDialogUtil.showAlertDialog(dialog);
    }
    private void showSettingsDialog() {

        // Uses tips[2], so tips must have at least three entries; a new dialog is built on each
        // failed return from settings.
        StringBuilder tips = new StringBuilder(permissionBean.getTips()[2] + ":");
        tips.append(" <b>");
        tips.append(permissionBean.getPermissionName());
        tips.append("</b> ");

        PermissionDialog2 dialog = new PermissionDialog2(activity);
        dialog.setMessage(tips.toString(), 2)
                .setListener(new PermissionDialog2.PermissionDialogListener() {
                    @Override
                    public void onClick() {
                        // Dismissing without granting reports 2, the same code the
                        // single-permission flow uses for a permanent denial.
                        notifyCallback(2);
                        finish();
                    }
                });

        dialog.setSecondaryButton(
                ResourceUtil.getString(activity, "global_lib_perm_setting"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reopens settings with code 7, so onActivityResult checks the access
                        // again on return.
                        openExactAlarmSettings();
                    }
                });

        dialog.show();
    }
}
