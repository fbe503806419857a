// Stand-in for React Native's ThemedReactContext: the context views are created with. JavaScript
// calls go through the application context (mReactApplicationContext), so they are recorded in
// one place.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public final ReactApplicationContext mReactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base, reactApplicationContext.jsCalls);
        this.mReactApplicationContext = reactApplicationContext;
    }

    @Override
    public boolean hasActiveReactInstance() {
        return mReactApplicationContext.hasActiveReactInstance();
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return mReactApplicationContext.hasActiveCatalystInstance();
    }
}
