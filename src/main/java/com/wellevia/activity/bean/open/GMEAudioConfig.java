/*
 * Read-only model of the voice config reply. Because it carries the server's currentTime next to
 * expiredTime, a caller can judge expiry by server time rather than by the device clock.
 */
package com.wellevia.activity.bean.open;

/**
 * /api/gme/config 的结果：语音鉴权串、secretId，过期时间与服务端当前时间（毫秒）。
 */
public class GMEAudioConfig {
    private String authBuffer;
    private String secretId;
    private long expiredTime;
    private long currentTime;

    public String getAuthBuffer() {
        return authBuffer;
    }

    public String getSecretId() {
        return secretId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}
