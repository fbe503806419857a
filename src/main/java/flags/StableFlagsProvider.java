package flags;

/**
 * Feature flags of the stable release level, handed to ReactNativeFeatureFlagsCxxInterop.override.
 */
public final class StableFlagsProvider {
}
