// Stand-in for the callback emoji2's background loader hands to the metadata loader: passes the
// outcome to the listener, then shuts down the executor the load ran on.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import loader.LoaderCallback;

public final class BackgroundLoaderCallback extends EmojiCompat.MetadataRepoLoaderCallback {
    public final LoaderCallback loaderCallback;
    public final ThreadPoolExecutor executor;

    public BackgroundLoaderCallback(LoaderCallback loaderCallback, ThreadPoolExecutor executor) {
        this.loaderCallback = loaderCallback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Object metadata) {
        try {
            loaderCallback.onLoaded(metadata);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        try {
            loaderCallback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
