/*
 * Delegates everything to the base context except getResources, which returns the Resources object
 * passed in; OverrideContextWrapper uses this to inject OverrideResources.
 */
package com.wellevia.global.core.res;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * Holds the new resources to be wrapped
 */
class ResourcesContextWrapper extends ContextWrapper {

    private Resources resources;

    public ResourcesContextWrapper(Context base, Resources resources) {
        super(base);
        this.resources = resources;
    }

    @Override
    public Resources getResources() {
        return resources;
    }
}
