/*
 * One method receives every voice event, and the type tells an implementation which extras to
 * read.
 */
package com.wellevia.activity.audio;

import android.content.Intent;

import com.gme.TMG.ITMGContext;

/**
 * Voice SDK events; the result and its values are Intent extras ("result", "error_info", "file_path"...).
 */
public interface ITMGCallback {
    void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data);
}
