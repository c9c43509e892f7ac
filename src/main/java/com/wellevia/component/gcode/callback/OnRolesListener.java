/*
 * Delivers the fetched role list on success, or a failure code and message.
 */
package com.wellevia.component.gcode.callback;

import com.wellevia.component.gcode.model.RoleBean;

import java.util.List;

public interface OnRolesListener {
    void onSuccess(List<RoleBean> list);

    void onFail(int code, String msg);
}
