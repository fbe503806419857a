// Stand-in for emoji2's FontRequestMetadataLoader: reads the emoji font from the provider's
// authority on executor f and hands its bytes to the callback.
package androidx.emoji2.text;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

public final class p_2 implements j_2 {
    /** Guards f. */
    public final Object d = new Object();
    public Executor f;
    public final Context context;
    public final String authority;

    public p_2(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    @Override
    public void a(l_2 callback) {
        Executor executor;
        synchronized (d) {
            executor = f;
        }
        executor.execute(() -> {
            byte[] font;
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://" + authority))) {
                font = in.readAllBytes();
            } catch (Throwable t) {
                callback.onFailed(t);
                return;
            }
            callback.onLoaded(font);
        });
    }
}
