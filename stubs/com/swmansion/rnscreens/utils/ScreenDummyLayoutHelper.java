// Stand-in for react-native-screens' ScreenDummyLayoutHelper: A holds the latest helper made,
// weakly, so it never keeps a React context alive.
package com.swmansion.rnscreens.utils;

import java.lang.ref.WeakReference;

public final class ScreenDummyLayoutHelper {
    public static volatile WeakReference<ScreenDummyLayoutHelper> A = new WeakReference<>(null);

    public ScreenDummyLayoutHelper() {
        A = new WeakReference<>(this);
    }
}
