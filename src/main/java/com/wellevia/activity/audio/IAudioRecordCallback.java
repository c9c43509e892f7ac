/*
 * Extends IAudioBaseCallback with progress updates as two strings and a completion carrying a
 * response code and response text.
 */
package com.wellevia.activity.audio;

public interface IAudioRecordCallback extends IAudioBaseCallback{

    void onProgress(String duration, String amplitude);

    void onComplete(int responseCode, String response);


}
