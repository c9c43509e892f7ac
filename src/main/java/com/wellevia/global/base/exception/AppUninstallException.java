/*
 * Checked exception that carries only a message text.
 */
package com.wellevia.global.base.exception;

/**
 * 第三方登录所需的应用未安装。
 */
public class AppUninstallException extends Exception {

    public AppUninstallException(String message) {
        super(message);
    }
}
