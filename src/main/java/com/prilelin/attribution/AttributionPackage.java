package com.prilelin.attribution;

import V1.n_2;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the Attribution module and no view managers.
 */
public final class AttributionPackage implements n_2 {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new AttributionModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
