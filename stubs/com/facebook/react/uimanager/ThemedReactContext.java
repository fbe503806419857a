// Stand-in for React Native's ThemedReactContext: the context views are created with. JavaScript
// calls go through the application context q, so they are recorded in one place.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    public final ReactApplicationContext q;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base, reactApplicationContext.jsCalls);
        this.q = reactApplicationContext;
    }

    @Override
    public boolean hasActiveReactInstance() {
        return q.hasActiveReactInstance();
    }

    @Override
    public boolean hasActiveCatalystInstance() {
        return q.hasActiveCatalystInstance();
    }
}
