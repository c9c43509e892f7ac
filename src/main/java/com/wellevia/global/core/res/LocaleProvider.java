package com.wellevia.global.core.res;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.core.utils.LanguageUtil;

/**
 * Supplies the language tag of the current app locale, used as the string namespace.
 */
class LocaleProvider {

    /**
     * Read on every lookup, so a locale change applies to the next string requested.
     */
    static String getNamespace() {
        return LanguageUtil.toLanguageTag(LanguageUtil.getAppLocale(BaseInitializer.getContext()));
    }
}
