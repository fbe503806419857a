package flags;

/**
 * Feature flags of the canary release level, handed to ReactNativeFeatureFlagsCxxInterop.override.
 */
public final class CanaryFlagsProvider {
}
