package runtime;

/**
 * Thrown when a value selects no branch of a switch that must handle it.
 */
public final class NoMatchingBranchException extends RuntimeException {
}
