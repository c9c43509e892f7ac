// Stand-in for Honor game centre joint-operation SDK (Honor repo only): the Honor service counts as installed, so no download is asked.
package com.hihonor.gamecenter.gcjointoperationsdk.listener;

public interface OnHonorServiceInstallListener {
    void onCancel();

    void onSuccess();

    void onError();
}
