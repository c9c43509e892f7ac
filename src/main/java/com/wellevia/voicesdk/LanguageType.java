package com.wellevia.voicesdk;

/**
 * 语音识别语言。
 */
public enum LanguageType {
    CHINESE_SIMPLE("cmn-Hans-CN");

    private final String code;

    LanguageType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
