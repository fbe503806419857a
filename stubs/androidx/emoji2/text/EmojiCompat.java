// Stand-in for emoji2's EmojiCompat: its config, which carries the metadata loader, the loader,
// and the callback the loader reports to.
package androidx.emoji2.text;

public class EmojiCompat {

    public abstract static class Config {
        public final MetadataRepoLoader mMetadataLoader;

        protected Config(MetadataRepoLoader metadataLoader) {
            this.mMetadataLoader = metadataLoader;
        }
    }

    /** Loads the emoji font metadata and reports to the callback. */
    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback loaderCallback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(Object metadata);

        public abstract void onFailed(Throwable error);
    }
}
