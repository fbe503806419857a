// Stand-in for emoji2's loader callback: passes the outcome to the listener, then shuts down the
// executor the load ran on.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import loader.LoaderCallback;

public final class l_2 {
    public final LoaderCallback a;
    public final ThreadPoolExecutor b;

    public l_2(LoaderCallback a, ThreadPoolExecutor b) {
        this.a = a;
        this.b = b;
    }

    public void onLoaded(Object metadata) {
        try {
            a.onLoaded(metadata);
        } finally {
            b.shutdown();
        }
    }

    public void onFailed(Throwable error) {
        try {
            a.onFailed(error);
        } finally {
            b.shutdown();
        }
    }
}
