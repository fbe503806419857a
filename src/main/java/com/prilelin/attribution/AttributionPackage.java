/*
 * A ReactPackage that registers one native module, built around the React context it is handed.
 */
package com.prilelin.attribution;

import com.facebook.react.ReactPackage;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the Attribution module and no view managers.
 */
public final class AttributionPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new module.
        return Collections.singletonList(new AttributionModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        // Collections.emptyList is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }
}
