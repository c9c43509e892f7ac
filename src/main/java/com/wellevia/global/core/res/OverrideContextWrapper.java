/*
 * Builds a context whose getResources returns OverrideResources over the base context's resources,
 * so string lookups made through it check the store first.
 */
package com.wellevia.global.core.res;

import android.content.Context;
import android.content.ContextWrapper;

class OverrideContextWrapper extends ContextWrapper {

    public static OverrideContextWrapper wrap(Context base, ResProvider store) {
        return new OverrideContextWrapper(base, store);
    }

    private OverrideContextWrapper(Context base, ResProvider store) {
        super(new ResourcesContextWrapper(base, new OverrideResources(base.getResources(), store)));
    }
}
