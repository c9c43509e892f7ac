package com.wellevia.global.core.res;

import java.util.Map;

/**
 * Holds patched string resources per locale.
 */
interface ResProvider {

    void putStrings(String locale, Map<String, String> strings);

    void clearCache();

    /**
     * defValue is the caller's fallback for keys without a patched string.
     */
    String translate(String key, String defValue);
}
