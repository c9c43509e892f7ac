// Stand-in for Honor game centre joint-operation SDK (Honor repo only): the Honor service counts as installed, so no download is asked.
package com.hihonor.gamecenter.gcjointoperationsdk.bean;

public class ApkDownloadInfoBean {
    @Override
    public String toString() {
        return "ApkDownloadInfoBean{}";
    }
}
