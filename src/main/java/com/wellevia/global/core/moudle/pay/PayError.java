/*
 * Pairs a failure code with a player-facing message; of() always loads the same
 * global_lib_pay_error string, so only the code tells failures apart.
 */
package com.wellevia.global.core.moudle.pay;

import android.content.Context;

import com.wellevia.global.base.resource.ResourceUtil;

/**
 * A store or pay-flow failure code with the message shown to the player.
 */
public class PayError {
    public int code;
    public String errorMsg;

    public static PayError of(Context context, int code) {
        PayError error = new PayError();
        error.code = code;
        error.errorMsg = ResourceUtil.getString(context, "global_lib_pay_error");
        return error;
    }
}
