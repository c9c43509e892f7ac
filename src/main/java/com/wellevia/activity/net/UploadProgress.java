package com.wellevia.activity.net;

import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * 上传进度：记录本次上传文件的总大小，按已发送字节数输出进度日志
 */
public class UploadProgress {
    private long total;
    /**
     * Starts at -1, which no real percent equals, so the first update always logs.
     */
    private int lastPercent = -1;

    public void setFiles(List<String> files) {
        total = 0;
        for (String path : files) {
            // A path that does not exist adds 0, because File.length() returns 0 for it.
            total += new File(path).length();
        }
    }

    public void update(long bytesSent) {
        // A total of zero would divide by zero below, so update does nothing until setFiles has
        // found a non-empty size.
        if (total <= 0) {
            return;
        }
        // Integer math rounds down. For example, 1500 of 2000 bytes sent gives 150000 / 2000 = 75.
        int percent = (int) (bytesSent * 100 / total);
        if (percent != lastPercent) {
            lastPercent = percent;
            Logger.d("upload progress " + percent + "%");
        }
    }
}
