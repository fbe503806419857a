package flags;

/**
 * Feature flags of the experimental release level, handed to ReactNativeFeatureFlagsCxxInterop.override.
 */
public final class ExperimentalFlagsProvider {
}
