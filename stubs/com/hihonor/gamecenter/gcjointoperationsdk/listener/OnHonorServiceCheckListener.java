// Stand-in for Honor game centre joint-operation SDK (Honor repo only): the Honor service counts as installed, so no download is asked.
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;

public interface OnHonorServiceCheckListener {
    void onSuccess(boolean needDownload, ApkDownloadInfoBean apkDownloadInfoBean);

    void onFail(String msg);
}
