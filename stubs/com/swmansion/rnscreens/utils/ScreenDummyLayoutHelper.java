// Stand-in for react-native-screens' ScreenDummyLayoutHelper: weakInstance holds the latest helper
// made, weakly, so it never keeps a React context alive.
package com.swmansion.rnscreens.utils;

import java.lang.ref.WeakReference;

public final class ScreenDummyLayoutHelper {
    public static volatile WeakReference<ScreenDummyLayoutHelper> weakInstance = new WeakReference<>(null);

    public ScreenDummyLayoutHelper() {
        weakInstance = new WeakReference<>(this);
    }
}
