/*
 * Checks results from the Apj proxy, encrypts passwords for Apj requests, and holds the constants
 * the Apj screens share. These constants are response codes, verify modes and the Bundle keys that
 * carry state from one screen to the next. The int overload of isApjResponseOk turns a result into
 * one of four codes, and can show a toast. The boolean overload wraps it with toasts on.
 * enCodeApjPwd reads the public key from the third-account config in LoginManager2.
 */
package com.wellevia.global.core.ui.apj;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.login.LoginManager2;

/**
 * Apj 业务的可重用部分
 */
public class APJHelper {

    /**
     * These are codes that isApjResponseOk returns, not raw server codes. The server body code is
     * still compared against 0 (APJ_RESPONSE_CODE_OK).
     */
    public static final int APJ_RESPONSE_CODE_OK = 0;
    public static final int APJ_RESPONSE_CODE_DATA_EMPTY = 1;
    public static final int APJ_RESPONSE_CODE_INNER_ERROR = 2;
    public static final int APJ_RESPONSE_CODE_ERROR_USI = 3;
    /**
     * This is a value of ApjRegisterResultBean.getUserStatus that counts as failure. It equals
     * INNER_ERROR, but the two are never compared with each other.
     */
    public static final int APJ_USER_STATUS_INVALID = 2;

    /**
     * These are values of the register bean's need-verify flag. FragmentAPJLoginMain compares
     * against the literal 1.
     */
    public static final int APJ_NEED_VERIFY = 1;
    public static final int APJ_NEED_NOT_VERIFY = 0;

    /**
     * These are values stored under KEY_VERIFY_MODE. FragmentAPJLoginMain puts literals 1, 2 and
     * 3, matching NEW_DEVICE_LOGIN, FORGET_PWD and REGISTER.
     */
    public static final int APJ_VERIFY_MODE_NEW_DEVICE_LOGIN = 1;
    public static final int APJ_VERIFY_MODE_FORGET_PWD = 2;
    public static final int APJ_VERIFY_MODE_REGISTER = 3;
    public static final int APJ_VERIFY_MODE_RESET_EMAIL = 4;
    public static final int APJ_VERIFY_MODE_RESET_EMAIL_CONFIRM = 5;
    public static final int APJ_VERIFY_MODE_RESET_PWD = 6;


    /**
     * Key for apj
     */
    public final static String KEY_APJ_EMAIL = "apj_email";
    public final static String KEY_APJ_VCODE = "apj_vcode";
    public final static String KEY_APJ_TOKEN = "apj_token";
    public final static String KEY_APJ_KEEP_DATA = "apj_keep_data";
    public final static String KEY_APJ_KEEP_VCODE = "apj_keep_vcode";
    public final static String KEY_APJ_KEEP_PWD = "apj_keep_pwd";
    public final static String KEY_APJ_KEEP_CONFIRM_PWD = "apj_keep_confirm_pwd";
    public final static String KEY_APJ_KEEP_NEW_EMAIL = "apj_new_email";
    public final static String KEY_VERIFY_MODE = "apj_verify_mode";
    public final static String KEY_VERIFY_USER_EMAIL = "apj_user_email";

    /**
     * 检查apj返回结果，成功时返回true，失败时弹出提示
     */
    public static boolean isApjResponseOk(ApjProxyResultBean result) {
        // Toasts are on, but a DATA_EMPTY result still gives false silently, because that branch
        // returns before any toast.
        return isApjResponseOk(result, true) == APJ_RESPONSE_CODE_OK;
    }

    /**
     * The checks run in order: a missing result or body gives DATA_EMPTY, a non-zero body code
     * gives INNER_ERROR, and only then is the user status checked. For example, body code 0 with
     * an ApjRegisterResultBean whose status is 2 returns 3 (ERROR_USI).
     */
    public static int isApjResponseOk(final ApjProxyResultBean result, boolean showToast) {
        int code = APJ_RESPONSE_CODE_OK;
        if (result == null || result.getApjHttpResBody() == null) {
            Logger2.error("Apj return data empty...");
            code = APJ_RESPONSE_CODE_DATA_EMPTY;
            // This returns before result.toString is logged, so a null result is never
            // dereferenced.
            return code;
        }
        Logger2.debug("apj result:" + result.toString());

        if (result.getApjHttpResBody().getCode() != APJ_RESPONSE_CODE_OK) {
            Logger2.error("error:" + result.getApjHttpResBody().getCode() + " msg=" + result.getApjHttpResBody().getMsg());
            code = APJ_RESPONSE_CODE_INNER_ERROR;
            if (showToast) {
                ToastUtil.show("error: msg=" + result.getApjHttpResBody().getMsg());
            }
        } else {
            Object data = result.getApjHttpResBody().getData();
            // 用户状态无效时视为失败
            if (data != null && data instanceof ApjRegisterResultBean) {
                if (((ApjRegisterResultBean) data).getUserStatus() == APJ_USER_STATUS_INVALID) {
                    code = APJ_RESPONSE_CODE_ERROR_USI;
                    if (showToast) {
                        ToastUtil.show(ResourceUtil.getString(BaseInitializer.getContext(), "global_lib_apj_user_status_invalid"));
                    }
                }
            }
        }
        return code;
    }

    /**
     * Any exception from reading the config or the key propagates to the caller. goLogin calls
     * this before building the request.
     */
    public static String enCodeApjPwd(String pwd) {
        return StringUtils.encrypt(pwd, StringUtils.loadPublicKey(LoginManager2.getInstance().getThirdAccountConfig().getApjPublicKey()));
    }
}
