/*
 * Sends a link or an image to one chosen app with an ACTION_SEND intent aimed at that app's
 * package, and reports the outcome to a ShareResultListener. share turns the platform code into a
 * package name, checks that the package is installed, then builds and starts the intent. When
 * started from an Activity, the listener waits in pendingListener until the host forwards its
 * result to handleActivityResult; from any other Context, success is reported as soon as the
 * intent starts. getInstance returns one shared object, so every caller shares that waiting slot.
 */
package com.wellevia.global.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.share.factory.ShareObj;

/**
 * 通过系统分享（ACTION_SEND）把链接或图片交给目标平台的应用；结果从宿主界面的 onActivityResult 回来。
 */
public class SharePlatform {

    private static final int REQUEST_CODE_SHARE = 0x5348;

    /**
     * Holds at most one listener; a second share from an Activity before the first result arrives
     * replaces it.
     */
    private ShareResultListener pendingListener;

    public static SharePlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Codes outside the nine listed, such as 0 or 2, give null, which share reports to the
     * listener as IllegalArgumentException.
     */
    private static String getTargetPackage(int sharePlatform) {
        switch (sharePlatform) {
            case 1:
                return "com.facebook.katana";
            case 3:
                return "com.twitter.android";
            case 4:
                return "jp.naver.line.android";
            case 9:
                return "com.vkontakte.android";
            case 12:
                return "com.tencent.mm";
            case 16:
                return "com.instagram.android";
            case 17:
                return "com.zhiliaoapp.musically";
            case 18:
                return "org.telegram.messenger";
            case 19:
                return "com.discord";
            default:
                return null;
        }
    }

    public void share(Context context, ShareObj shareObj, ShareResultListener listener) {
        String targetPackage = getTargetPackage(shareObj.getSharePlatform());
        if (targetPackage == null) {
            listener.onFail(new IllegalArgumentException("unsupported share platform " + shareObj.getSharePlatform()));
            return;
        }
        try {
            // A missing package throws NameNotFoundException, which is reported as
            // AppUninstallException before any intent is built.
            context.getPackageManager().getPackageInfo(targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFail(new AppUninstallException(targetPackage + " is not installed"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(targetPackage);
        // Type 2 streams imgUri and lets the target read it; any other type, 0 included, sends
        // webLink as plain text.
        if (shareObj.getShareType() == 2) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, shareObj.getImgUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareObj.getWebLink());
        }
        try {
            if (context instanceof Activity) {
                pendingListener = listener;
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SHARE);
            } else {
                // A non-Activity context needs NEW_TASK to start an activity and gets no result
                // back, so success here only means the intent started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                listener.onSuccess();
            }
        } catch (Exception e) {
            // Clears the slot filled above, so a failed start is answered once, by onFail.
            pendingListener = null;
            Logger2.error("---SharePlatform--- share error: " + e.toString());
            listener.onFail(e);
        }
    }

    /**
     * 目标应用返回后由 onNewIntent 转来，分享结果只从 onActivityResult 取，这里只记日志。
     */
    public void handleIntent(Intent intent) {
        Logger2.info("---SharePlatform--- handleIntent " + intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SHARE || pendingListener == null) {
            return;
        }
        // The listener is taken out of the slot before it is called, so each share is answered at
        // most once. RESULT_OK means success, and any other code, RESULT_CANCELED included, means
        // cancel.
        ShareResultListener listener = pendingListener;
        pendingListener = null;
        if (resultCode == Activity.RESULT_OK) {
            listener.onSuccess();
        } else {
            listener.onCancel();
        }
    }

    private static class SingletonHolder {
        private static final SharePlatform INSTANCE = new SharePlatform();
    }
}
