/*
 * Waits for two server answers, whether a guest code and a share code exist, and opens the user
 * center once both are in. Each answer or error raises consumeCount. When the count reaches 2,
 * openUserCenterIfReady starts the user center activity with a bundle of the flags that arrived
 * and tells the caller it opened. A failed answer leaves its flag out of the bundle but still
 * counts.
 */
package com.wellevia.global.core.observer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.exception.ApiException;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentUserCenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.util.List;

public class ResultObserver implements Observer {

    protected Context context;
    protected IGlobalSdkAPICallback.IOpenUserCenterCallback callback;
    /**
     * Number of answers handled; the screen opens only when this equals exactly 2, so a third
     * event opens nothing.
     */
    private int consumeCount = 0;
    /**
     * Flags handed to the user center; isExistGuestCode and isExitShareCode are present only if
     * their answer succeeded.
     */
    Bundle args;
    public ResultObserver(Context context, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        this.context = context;
        this.callback = callback;
        args = new Bundle();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object t) {
        handleResult((StandardBaseResult) t);
    }

    public void handleResult(StandardBaseResult result) {
        if (result == null) {
            handleError(-1, "data from server is null");
            return;
        }
        // Code 0 carries a result, -1 is treated as a network error, and any other code is logged
        // with the server message; all three count toward the two answers.
        switch (result.getCode()) {
            case 0:
                handleSuccess(result.getResult());
                break;
            case -1:
                handleError(-1, "network error");
                break;
            default:
                Logger2.error("---EnterUserCenterObserver---code : "+result.getCode() +" message : "+result.getMessage());
                handleError(result.getCode(), result.getMessage());

                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger2.error("---EnterUserCenterObserver---actual error:" + e.getMessage());
        if (e instanceof CompositeException) {
            List<Throwable> throwables = ((CompositeException) e).getExceptions();
            // A combined error from fewer than two sources is ignored: nothing is counted and the
            // screen does not open.
            if (throwables==null||throwables.size()<=1) return;//没有2个请求，不处理

            // Two or more combined errors set the count straight to 2, so the screen opens with
            // whatever flags are in the bundle.
            consumeCount = 2;
            Logger2.error("---EnterUserCenterObserver---CompositeException  error size:" + throwables.size());
            openUserCenterIfReady();
        } else {
            handleError(-1, ApiException.handleException(e).getMessage());
        }
    }


    @Override
    public void onComplete() {
        Logger2.info("---EnterUserCenterObserver---onComplete");
    }

    private void handleSuccess(Object o) {
        consumeCount++;
        Logger2.info("---EnterUserCenterObserver---onSuccess consumTimes=" + consumeCount + "  --thread:" + Thread.currentThread().getName());

        // Example: a GuestCodeExist with exist 1 puts true under isExistGuestCode and brings the
        // count to 1; the other answer, success or error, then brings it to 2 and opens the
        // screen.
        if (o instanceof GuestCodeExist) {
            GuestCodeExist guestCodeExist = (GuestCodeExist) o;
            args.putBoolean("isExistGuestCode", guestCodeExist.getExist() == 1);
        } else if (o instanceof ShareCodeExit) {
            ShareCodeExit shareCodeExit = (ShareCodeExit) o;
            args.putBoolean("isExitShareCode", shareCodeExit.getExist() == 1);
        }else {
            // An unknown type still counts as an answer but adds no flag.
            Logger2.error("---EnterUserCenterObserver---should not happen " +(o.getClass().getName()));
        }

         openUserCenterIfReady();
    }

    private void handleError(int code, String errorMsg) {
        consumeCount++;
        Logger2.info("---EnterUserCenterObserver---onError consumTimes=" + consumeCount + " code=" + code+" errorMsg="+errorMsg + "  --thread:" + Thread.currentThread().getName());
         openUserCenterIfReady();
    }

    private void openUserCenterIfReady() {
        if (consumeCount == 2) {
            Intent intent = ActivityUserCenter.getIntent(context, FragmentUserCenter.class, args);
            context.startActivity(intent);
            this.callback.onOpenSuccess();
        }
    }
}
