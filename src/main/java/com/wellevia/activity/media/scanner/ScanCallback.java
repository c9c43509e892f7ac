/*
 * Callback that receives the folder list once a media scan ends.
 */
package com.wellevia.activity.media.scanner;

import com.wellevia.activity.media.bean.MediaFolder;

import java.util.List;

/**
 * 扫描完成回调（后台线程），第 0 项为“全部”
 */
public interface ScanCallback {
    void onScanFinished(List<MediaFolder> folders);
}
