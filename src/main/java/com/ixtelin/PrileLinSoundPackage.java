/*
 * A ReactPackage that registers one native module and one view manager.
 */
package com.ixtelin;

import com.facebook.react.ReactPackage;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the PrileLinSound module and the CustomWebView view manager.
 */
public final class PrileLinSoundPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a new module, bound to the reactContext passed in.
        return Collections.singletonList(new PrileLinSoundModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        // The view manager is made without the context.
        return Collections.singletonList(new CustomWebViewManager());
    }
}
