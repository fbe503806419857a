// Stand-in for React Native's SimpleViewManager: makes the native views JavaScript asks for.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class SimpleViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** What the host does for a new view: creates it and gives it its React tag as the view id. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }
}
