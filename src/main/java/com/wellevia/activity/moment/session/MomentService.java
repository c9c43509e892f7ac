/*
 * Public contract for the moment feature. initGameMoments must store a valid config before login
 * or publish can work. login takes an account uid and token. The cached getUserInfo returns data
 * only after a successful login, while the callback form and publishMoment can log in on their own
 * from the stored role info.
 */
package com.wellevia.activity.moment.session;

import android.content.Context;

import com.wellevia.activity.bean.open.MomentEntity;
import com.wellevia.activity.bean.open.MomentUserInfo;
import com.wellevia.activity.moment.GameMomentConfig;
import com.wellevia.activity.moment.IGameMomentCallback;

public interface MomentService {

    /**
     * 返回缓存用户信息
     */
    MomentUserInfo getUserInfo(final Context context);

    /**
     * 查询用户信息，此接口会把用户数据返回
     */
    void getUserInfo(final Context context, final IGameMomentCallback.UserInfoCallback callback);

    /**
     * 初始化游戏瞬间功能
     */
    void initGameMoments(final Context context, final GameMomentConfig config);

    /**
     * 初始化登录
     */
    void login(final Context context, final String uid, final String token,
            final IGameMomentCallback.LoginCallback callback);

    /**
     * 发布游戏瞬间
     */
    void publishMoment(final Context context, final MomentEntity momentEntity,
            final IGameMomentCallback.PublishCallback callback);

}
