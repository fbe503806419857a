package architecture;

import com.facebook.soloader.SoLoader;

/**
 * Loads the app's native entry point once the flags are chosen.
 */
public final class ArchitectureLoader {

    public static void load() {
        if (!ArchitectureConfig.initialized) {
            throw new IllegalStateException("ArchitectureLoader.load() called before the feature flags were set");
        }
        SoLoader.loadLibrary("appmodules");
    }
}
