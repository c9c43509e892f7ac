/*
 * Shares the base resources' assets, display metrics and configuration, and overrides the
 * getString methods. The resource's entry name is looked up in the store under the current locale
 * namespace, and a missing entry falls back to the base resources.
 */
package com.wellevia.global.core.res;

import android.content.res.Resources;

/**
 * When requesting certain translatable resources, the app might instead load a translation from the store.
 */
class OverrideResources extends Resources {

    private final ResProvider store;

    OverrideResources(Resources base, ResProvider store) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.store = store;
    }

    @Override
    public String getString(int id) throws NotFoundException {
        String result = getOverrideString(id);
        return null != result ? result: super.getString(id);
    }

    @Override
    public String getString(int id, Object... args) throws NotFoundException {
        String result = getOverrideString(id);
        // Stored text is formatted with the default locale; for example, a stored "%1$d items"
        // with the argument 3 gives "3 items".
        return null != result ? String.format(result, args) : super.getString(id, args);
    }

    private String getOverrideString(int id) {
        try {
            // For R.string.app_name the key is "app_name". An unknown id returns null here, so
            // super.getString then throws its own NotFoundException.
            String key = getResourceEntryName(id);
            return store.translate(LocaleProvider.getNamespace(), key);
        } catch (NotFoundException e) {
            return null;
        }
    }

}
