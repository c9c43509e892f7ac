// Stand-in for Honor game centre joint-operation SDK (Honor repo only): the Honor service counts as installed, so no download is asked.
package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

public class GCJointOperation {
    public static final Companion Companion = new Companion();
    private static final GCJointOperation INSTANCE = new GCJointOperation();

    public void init(Application application) {
    }

    public void updateHonorService(Activity activity, boolean showDialog, OnHonorServiceCheckListener listener) {
        listener.onSuccess(false, new ApkDownloadInfoBean());
    }

    /** Never called back: the service never needs installing here. */
    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {
    }

    public void dealInstallResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public static class Companion {
        public GCJointOperation get() {
            return INSTANCE;
        }

        public Builder builder() {
            return new Builder();
        }
    }

    public static class Builder {
        public Builder enableLog(boolean enable) {
            return this;
        }

        public Builder retry(int times, long intervalMillis) {
            return this;
        }

        public GCJointOperation build() {
            return INSTANCE;
        }
    }
}
