/*
 * Lists the bridge actions a concrete handler must add to BaseJsAction: app info, events, custom
 * actions, resource release and forwarding of Android activity results.
 */
package com.wellevia.global.core.web.imagechooser;

import android.content.Intent;

import com.wellevia.global.core.web.innerbridge.JsResponder;
import com.wellevia.global.core.web.models.ActionInfo;
import com.wellevia.global.core.web.models.EventInfo;

public interface JsActionHandler extends BaseJsAction {
    
    /**
     * 获得APP信息
     *
     * @param jsResponder 接收方
     */
    void getAppInfo(JsResponder jsResponder);

    void handleEvent(EventInfo info, JsResponder responder);

    void handleCustomAction(ActionInfo info, JsResponder responder);

    /**
     * 资源释放
     */
    void release();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
