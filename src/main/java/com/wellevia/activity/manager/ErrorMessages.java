/*
 * Maps the SDK's error codes -1 to -6 to localized text and wraps code and text as JSON through
 * ResponseResult. loadMessages must run first for the texts to appear. Before that,
 * getErrorResponse still returns JSON with the code and a null message.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.wellevia.activity.models.ResponseResult;
import com.wellevia.activity.utils.Logger;

/**
 * Error messages manager for loading and caching error messages
 */
public class ErrorMessages {
    /**
     * Null until loadMessages runs. It is filled once and never reloaded, so a later locale change
     * is not picked up.
     */
    private SparseArray<String> messages;

    private ErrorMessages() {
    }

    public static ErrorMessages getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Get error response JSON by code
     */
    public String getErrorResponse(int errorCode) {
        String message = null;

        if (messages != null) {
            try {
                // A code with no entry, such as -7, gets null from SparseArray.get, so the
                // response carries the code with a null message.
                message = messages.get(errorCode);
            } catch (NullPointerException e) {
                Logger.e(e.getMessage());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        ResponseResult result = new ResponseResult(errorCode, message);
        return result.toJson();
    }

    /**
     * Load error messages from resources
     */
    public void loadMessages(Context context) {
        // Only the first call fills the table; the contexts passed to later calls are ignored.
        if (messages == null) {
            messages = new SparseArray<>();
            messages.put(-1, UiResources.getString(context, "wp_act_error_function_not_exist"));
            messages.put(-2, UiResources.getString(context, "wp_act_error_param"));
            messages.put(-3, UiResources.getString(context, "wp_act_error_net"));
            messages.put(-4, UiResources.getString(context, "wp_act_error_app_not_implement"));
            messages.put(-5, UiResources.getString(context, "wp_act_error_cancel"));
            messages.put(-6, UiResources.getString(context, "wp_act_error_no_permission"));
        }
    }

    private static class InstanceHolder {
        private static final ErrorMessages INSTANCE = new ErrorMessages();
    }
}
