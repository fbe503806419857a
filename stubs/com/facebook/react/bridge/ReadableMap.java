// Stand-in for React Native's ReadableMap: a JavaScript object passed to a native method.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);
}
