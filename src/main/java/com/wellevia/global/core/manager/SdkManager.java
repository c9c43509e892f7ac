/*
 * Singleton that forwards every read to SessionCache's shared instance and holds no state of its
 * own. Each call returns whatever the cache holds at that moment.
 */
package com.wellevia.global.core.manager;

import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.VerifyCodeManager;
import com.wellevia.global.core.session.SessionCache;

/**
 * What the phone and email password screens read of the session: the user, the verify-code
 * send times and the server's public key (config clientPublicKey) that passwords are encrypted
 * with.
 */
public class SdkManager {

    /**
     * Private so that getInstance is the only way in. The holder class builds the instance on
     * first use, and class initialization runs once, so only one instance ever exists.
     */
    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return SingletonHolder.instance;
    }

    public UserInfo getUserInfo() {
        return SessionCache.getInstance().getUserInfo();
    }

    public VerifyCodeManager getSmsTimeManager() {
        return SessionCache.getInstance().getVerifyCodeManager();
    }

    public String getRsaPublicKey() {
        return SessionCache.getInstance().getGameCode();
    }

    private static class SingletonHolder {
        private static final SdkManager instance = new SdkManager();
    }
}
