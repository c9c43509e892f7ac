/*
 * Shadows Resources.getInteger so a test can swap the value of the gateway_pay_type entry;
 * PayTestBase sets payType in its constructor before the SDK reads the config.
 */
package com.wellevia.global.core.moudle.pay;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The config's gateway_pay_type is one integer resource, read through MetaDataReader on every
 * call; a test picks another store type with {@link #payType} (null = the resource's own value).
 */
@Implements(Resources.class)
public class PayTypeResources extends ShadowResources {
    static Integer payType;

    @RealObject
    private Resources real;

    @Implementation
    protected int getInteger(int id) {
        // The match is on the entry name, not the id, so it holds whatever id the build gives the
        // resource.
        if (payType != null && "gateway_pay_type".equals(real.getResourceEntryName(id))) {
            return payType;
        }
        // The @Direct reflector calls the framework's own getInteger, bypassing this shadow, so
        // the call does not recurse.
        return reflector(ResourcesReflector.class, real).getInteger(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getInteger(int id);
    }
}
