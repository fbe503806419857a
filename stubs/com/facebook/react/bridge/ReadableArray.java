// Stand-in for React Native's ReadableArray: a JavaScript array passed to a native method.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);
}
