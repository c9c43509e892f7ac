/*
 * Routes runtime permission requests to one of three support pages, and answers at once without
 * opening a page when everything asked for is already granted. Multi-permission requests become
 * PermissionBean objects in a shared queue, and next opens PermissionSupportActivity only while
 * the running flag is false. Single and settings-page requests skip the queue: they replace the
 * shared current bean and open their page directly. All state is static, so every caller shares
 * one queue, one flag and one current request.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.utils.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 运行时权限申请入口。
 * 多个权限：请求排队，每次由 PermissionSupportActivity 处理一个（map 为 <manifest 权限, 显示名>）；
 * 单个权限：SinglePermissionSupportActivity；特殊权限（精确闹钟）：SpecialPermissionSupportActivity。
 * 已全部授权时直接回调，不打开页面。
 */
public class PermissionRequester2 {

    /**
     * A concurrent FIFO, so request may be called from any thread and beans keep the order in
     * which they were offered.
     */
    static final Queue<PermissionBean> queue = new ConcurrentLinkedQueue<>();
    /**
     * Volatile so that a change made on one thread is seen by the check in next on another thread.
     */
    static volatile boolean running = false;
    /**
     * Holds only the latest single or settings-page request, so a second call made before the
     * first page finishes overwrites the first.
     */
    static SinglePermissionBean current;

    public interface PermissionResultListener {
        void onPermissionResult(List<String> granted, List<String> denied, List<String> deniedForever);
    }

    /**
     * result：0 已授权，1 被拒绝，2 被永久拒绝
     */
    public interface PermissionCallback {
        void onResult(int result);
    }

    public static void request(Context context, boolean showSetting, String[] tips,
                               LinkedHashMap<String, String> perms, PermissionResultListener listener) {
        // The shortcut needs both a map and a listener, and a null in either queues the request as
        // it is. An empty map also takes the shortcut, because 0 granted equals 0 asked for.
        if (perms != null && listener != null) {
            List<String> granted = new ArrayList<>();
            for (String perm : perms.keySet()) {
                if (isGranted(context, perm)) {
                    granted.add(perm);
                }
            }
            if (granted.size() == perms.size()) {
                listener.onPermissionResult(granted, new ArrayList<String>(), new ArrayList<String>());
                return;
            }
        }
        // Reached when at least one permission is missing. For example, 3 asked and 2 granted
        // queues the whole request, granted ones included.
        queue.offer(new PermissionBean(showSetting, tips, perms, listener));
        next(context);
    }

    public static void requestPermissions(Context context, boolean showSetting, String[] tips,
                                          LinkedHashMap<String, String> perms, PermissionResultListener listener) {
        request(context, showSetting, tips, perms, listener);
    }

    public static void requestPermission(Context context, boolean showSetting, String[] tips, String permissionName,
                                         String permissionManifest, PermissionCallback callback) {
        if (isGranted(context, permissionManifest)) {
            callback.onResult(0);
            return;
        }
        current = new SinglePermissionBean(showSetting, tips, permissionName, permissionManifest, callback);
        start(context, SinglePermissionSupportActivity.class);
    }

    public static void requestWithMessage(Context context, boolean showSetting, String[] tips, String permissionName,
                                          String permissionManifest, PermissionCallback callback) {
        requestPermission(context, showSetting, tips, permissionName, permissionManifest, callback);
    }

    /**
     * 需要到系统设置页打开的权限，settingsAction 为设置页的 action
     */
    public static void requestPermissions(Context context, String[] tips, String title, String settingsAction,
                                          PermissionCallback callback) {
        // No grant check here, so the page always opens. showSetting is forced to true, and title
        // and settingsAction travel in the name and manifest slots.
        current = new SinglePermissionBean(true, tips, title, settingsAction, callback);
        start(context, SpecialPermissionSupportActivity.class);
    }

    /**
     * 没有正在处理的请求时，打开页面处理队首的请求
     */
    static void next(Context context) {
        if (running || queue.isEmpty()) {
            return;
        }
        // Set before start, so a second next call made while this page is opening returns early.
        running = true;
        start(context, PermissionSupportActivity.class);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void start(Context context, Class<? extends Activity> clazz) {
        Logger2.info("---PermissionRequester2---start " + clazz.getSimpleName());
        Intent intent = new Intent(context, clazz);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
