/*
 * Languages a caller can name for recognition; CHINESE_SIMPLE is the only value.
 */
package com.wellevia.voicesdk;

/**
 * 语音识别语言。
 */
public enum LanguageType {
    CHINESE_SIMPLE
}
