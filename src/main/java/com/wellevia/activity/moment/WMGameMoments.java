/*
 * Exposes the moment service as a single shared instance. getInstance returns the object held by
 * SingletonHolder. Each MomentService method here forwards to mMoment, a dynamic proxy that
 * reflectively calls the same method on one MomentServiceImpl. Arguments, including callbacks,
 * pass through unchanged, and the proxy adds no behaviour beyond that reflective call.
 */
package com.wellevia.activity.moment;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.session.MomentService;
import com.wellevia.activity.moment.session.MomentServiceImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WMGameMoments implements MomentService {

    /**
     * Holds the proxy, never the raw implementation; it is assigned once, in the constructor.
     */
    private MomentService mMoment;

    private WMGameMoments() {
        if (mMoment == null) {
            mMoment = getProxy(new MomentServiceImpl());
        }
    }

    /**
     * Creates the proxy with this class's loader for the MomentService interface only. The handler
     * ignores the proxy argument and invokes the called Method on impl with the same arguments,
     * returning its result, or null for void methods. An exception from impl reaches the handler
     * wrapped in InvocationTargetException, and the handler rethrows it as is.
     */
    private MomentService getProxy(final MomentServiceImpl impl) {
        return (MomentService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MomentService.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                        return method.invoke(impl, args);
                    }
                });
    }

    public static WMGameMoments getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialised, which
     * happens on the first getInstance call. The JVM's class initialisation guarantees this runs
     * once, even across threads.
     */
    static class SingletonHolder {
        private final static WMGameMoments instance = new WMGameMoments();
    }


    /**
     * Synchronous variant: it returns whatever the implementation returns, after the reflective
     * hop through the proxy.
     */
    @Override
    public MomentUserInfo getUserInfo(Context context) {
        return mMoment.getUserInfo(context);
    }

    /**
     * Callback variant: the result and any failure code reach the caller through UserInfoCallback
     * rather than a return value.
     */
    @Override
    public void getUserInfo(Context context, IGameMomentCallback.UserInfoCallback callback) {
        mMoment.getUserInfo(context, callback);
    }

    @Override
    public void initGameMoments(Context context, GameMomentConfig config) {
        mMoment.initGameMoments(context, config);
    }

    @Override
    public void login(Context context, String appId, String uid, IGameMomentCallback.LoginCallback callback) {
        mMoment.login(context, appId, uid, callback);
    }

    /**
     * moment and publishCallback are passed on as given; the final modifiers only fix the
     * parameters inside this method.
     */
    @Override
    public void publishMoment(Context context, final MomentEntity moment, final IGameMomentCallback.PublishCallback publishCallback) {
        mMoment.publishMoment(context, moment, publishCallback);
    }
}
