// Stand-in for React Native's DevLoadingModule: the dev banner that shows a loading message. No
// banner is drawn here, so the module keeps the message it was last asked to show.
package com.facebook.react.modules.devloading;

public final class DevLoadingModule {
    public volatile String message;

    /** Shows the message on the module's banner. */
    public static void a(DevLoadingModule module, String message) {
        module.message = message;
    }
}
