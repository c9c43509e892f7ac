/*
 * Takes the next PermissionBean off the shared PermissionRequester2.queue and hands its settings
 * flag, tips, permission map and listener to a PermissionRequester bound to this activity. If the
 * queue is empty or the bean lacks tips, perms or callbacks, it finishes with no transition and
 * clears PermissionRequester2.running instead. Permission and activity results, with their request
 * codes, are passed on to the requester created in onCreate.
 */
package com.wellevia.global.core.moudle.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

public class PermissionSupportActivity extends BaseLanguageActivity {

    private final int REQUEST_CODE = 3;

    private PermissionRequester requester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //从队列中获取当前要申请的权限数据
        PermissionBean permissionBean = PermissionRequester2.queue.poll();
        // Any missing part means nothing can be requested, so the activity ends at once rather
        // than passing nulls to the requester.
        if (permissionBean == null || permissionBean.getTips() == null || permissionBean.getPerms() == null
                || permissionBean.getCallbacks() == null) {

            finish();
            overridePendingTransition(0, 0);
            // No requester exists on this path, so the running flag is reset here.
            PermissionRequester2.running = false;

            return;
        }

        requester = new PermissionRequester(this);
        // REQUEST_CODE is 3, the code this requester is given for its request.
        requester.request(
                REQUEST_CODE,
                permissionBean.isShowSetting(),
                permissionBean.getTips(),
                permissionBean.getPerms(),
                permissionBean.getCallbacks());
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requester stays null when onCreate took the early-finish path, so late results are
        // dropped then.
        if (requester != null) {
            requester.handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override protected void onInitViews() {}
    @Override protected void onInitData(Intent intent) {}
    @Override protected void refreshViewForLanguageChanged(Context newBase) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requester != null) {
            requester.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
