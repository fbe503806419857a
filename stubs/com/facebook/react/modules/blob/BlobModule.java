// Stand-in for React Native's BlobModule: the blob store, here only the context its collector
// was installed in (no JavaScript runtime exists to collect blobs from).
package com.facebook.react.modules.blob;

import com.facebook.react.bridge.ReactApplicationContext;

public final class BlobModule {
    public volatile ReactApplicationContext collectorContext;
}
