/*
 * Runs a licence check with the given key; on success, it compares each expansion file the check
 * reports against the app's OBB directory. The game's callback gets one of three results: a list
 * of file statuses, a separate call when no files are registered, or a failure code when the
 * licence is refused.
 */
package com.wellevia.global.core.moudle.files;

import android.app.Activity;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ObbFileStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import licensing.LicenceServer;

/**
 * Google Play 扩展文件（OBB）状态。先用游戏的公钥做授权检查，授权通过才返回商店登记的扩展文件及其是否已在本机。
 */
public class ExternalFilesHelper {

    public static void getExternalFilesStatus(final Activity activity, String base64PublicKey,
                                              final IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        LicenceServer.check(activity, base64PublicKey, new LicenceServer.Callback() {
            @Override
            public void onAllowed(String[] fileNames, long[] fileSizes) {
                if (fileNames.length == 0) {
                    callback.noObbFileInGooglePlay();
                    return;
                }
                List<ObbFileStatus> list = new ArrayList<>();
                // fileNames and fileSizes are read at the same index, so each size belongs to the
                // name beside it.
                for (int i = 0; i < fileNames.length; i++) {
                    File file = new File(activity.getObbDir(), fileNames[i]);
                    ObbFileStatus status = new ObbFileStatus();
                    status.setFileName(fileNames[i]);
                    status.setFileSize(fileSizes[i]);
                    // Names beginning with "main." count as main files; any other name does not.
                    status.setMainFile(fileNames[i].startsWith("main."));
                    // A file counts as present only if it exists and its byte length equals the
                    // reported size. A download that stopped at 100 of 200 bytes is reported as
                    // missing.
                    status.setExist(file.exists() && file.length() == fileSizes[i]);
                    list.add(status);
                }
                callback.onObbInfo(list);
            }

            @Override
            public void onRefused(int reason) {
                Logger2.error("---ExternalFilesHelper--- licence refused: " + reason);
                callback.onFailed(reason);
            }
        });
    }
}
