// Stand-in for React Native's BlobCollector: installs the blob module's collector into the
// context's JavaScript runtime; with no runtime here, the module records the context.
package com.facebook.react.modules.blob;

import com.facebook.react.bridge.ReactApplicationContext;

public final class BlobCollector {
    private BlobCollector() {
    }

    public static void a(ReactApplicationContext context, BlobModule module) {
        module.collectorContext = context;
    }
}
