// Stand-in for emoji2's FontRequestEmojiCompatConfig: its loader reads the emoji font from the
// provider's authority on mExecutor and hands its bytes to the callback.
package androidx.emoji2.text;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    public FontRequestEmojiCompatConfig(Context context, String authority) {
        super(new FontRequestMetadataLoader(context, authority));
    }

    public static class FontRequestMetadataLoader implements EmojiCompat.MetadataRepoLoader {
        /** Guards mExecutor. */
        public final Object mLock = new Object();
        public Executor mExecutor;
        public final Context context;
        public final String authority;

        public FontRequestMetadataLoader(Context context, String authority) {
            this.context = context;
            this.authority = authority;
        }

        @Override
        public void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
            Executor executor;
            synchronized (mLock) {
                executor = mExecutor;
            }
            // If mExecutor was never set, this throws NullPointerException, unlike emoji2, which
            // makes its own background executor.
            executor.execute(() -> {
                byte[] font;
                try (InputStream in = context.getContentResolver().openInputStream(Uri.parse("content://" + authority))) {
                    font = in.readAllBytes();
                } catch (Throwable t) {
                    loaderCallback.onFailed(t);
                    return;
                }
                loaderCallback.onLoaded(font);
            });
        }
    }
}
