/*
 * Checked exception that carries only a message text.
 */
package com.wellevia.global.base.exception;

/**
 * 第三方应用内登录失败。
 */
public class NativeLoginException extends Exception {

    public NativeLoginException(String message) {
        super(message);
    }
}
