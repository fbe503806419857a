package architecture;

/**
 * Which set of React Native feature flags the app starts with, and whether that choice was made.
 */
public final class ArchitectureConfig {

    public enum ReleaseLevel { STABLE, CANARY, EXPERIMENTAL }

    public static ReleaseLevel releaseLevel = ReleaseLevel.STABLE;

    // Set by MainApplication once a flags provider is in place.
    public static boolean initialized = false;
}
