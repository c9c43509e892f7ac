/*
 * Turns the server answer on whether a third-party account already exists into one of three caller
 * callbacks: found, not found or failed.
 */
package com.wellevia.global.core.observer;

import android.content.Context;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.api.observer.callback.ResultCallback;
import com.wellevia.global.core.utils.ConvertUtil;

public class CheckThirdUserCallback extends ResultCallback {
    private IGlobalSdkAPICallback.ICheckThirdUserCallback callback;

    @Override
    protected void onSuccess(Object value) {
        handleCheck((LoginBean) value);
    }

    public CheckThirdUserCallback(Context context, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }


    @Override
    protected void onError(int errorCode, String errorMsg) {
        Logger2.error("---GameThirdGetInfoObserver---onError："
                + errorCode + errorMsg);
        callback.onCheckFail(errorCode, errorMsg);
    }

    protected void handleCheck(LoginBean bean) {

        // exist 1 reports the uid, the login type mapped through ConvertUtil, the name and the
        // avatar; exist 0 reports an empty check; any other value produces no callback at all.
        if (bean.getExist()==1){
            callback.onCheckSuccess(bean.getUid(), ConvertUtil.getLoginType(bean.getLoginType()), bean.getUsername(), bean.getAvatar());
        }else if (bean.getExist()==0){
            callback.onCheckIsNull();
        }
    }
}
