/*
 * Invoked by CaptureManager on its decode thread; returning false keeps scanning with the next
 * frame.
 */
package com.wellevia.global.core.zxing;

/**
 * 扫码结果回调，返回 true 表示结果已被处理，停止继续扫码
 */
public interface ScanResultCallback {
    boolean onResultCallback(String result);
}
