/*
 * Extends IAudioBaseCallback with one success method carrying two string values, the same shape as
 * IAudioDownloadCallback.
 */
package com.wellevia.activity.audio;

public interface IAudioUploadCallback extends  IAudioBaseCallback{
    void onSuccess(String params1, String params2);
}
