/*
 * Reports a redeem outcome: success, or a failure code with message.
 */
package com.wellevia.component.gcode.callback;

public interface OnRedeemListener {
    void onSuccess();

    void onFail(int code, String msg);
}
