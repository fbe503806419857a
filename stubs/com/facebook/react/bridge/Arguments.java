// Stand-in for React Native's Arguments: makes the maps native modules send to JavaScript.
package com.facebook.react.bridge;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
