/*
 * Init-phase hooks over RecordManager: they mark the start and end of initialisation with events,
 * report its duration and can drop buffered events.
 */
package com.wellevia.global.core.moudle.record;

/**
 * 初始化阶段埋点
 */
public class InitRecorder {

    static final InitRecorder INSTANCE = new InitRecorder();

    private InitRecorder() {
    }

    /**
     * 初始化在此回调之后继续，必须回调。
     */
    public void onPrepared(RecordManager.OnResultListener listener) {
        // Answers true at once, on the caller's thread, with no preparation step.
        listener.onResult(true);
    }

    /**
     * 丢弃尚未上报的缓存事件
     */
    public void clearPending() {
        // Discards the events buffered before startTasks, so they are never sent.
        RecordManager.getInstance().resetRecords();
    }

    public void logInitDuration(String adid, String duration) {
        RecordManager.getInstance().upload("sdkInitDuration", RecordManager.params("adid", adid, "duration", duration));
    }

    public void startRecording() {
        RecordManager.getInstance().recordEvent("sdkInitRecordBegin");
    }

    public void stopRecording() {
        RecordManager.getInstance().recordEvent("sdkInitRecordEnd");
    }
}
