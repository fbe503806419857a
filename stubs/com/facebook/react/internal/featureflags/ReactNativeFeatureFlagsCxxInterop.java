// Stand-in for React Native's ReactNativeFeatureFlagsCxxInterop: keeps the flags provider the app
// chose, where the native side would read it.
package com.facebook.react.internal.featureflags;

public final class ReactNativeFeatureFlagsCxxInterop {
    public static volatile Object provider;

    private ReactNativeFeatureFlagsCxxInterop() {
    }

    public static void override(Object provider) {
        ReactNativeFeatureFlagsCxxInterop.provider = provider;
    }
}
