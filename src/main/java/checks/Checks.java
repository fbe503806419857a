/*
 * Static helpers that throw NullPointerException with the given name or expression in the message,
 * and otherwise return normally.
 */
package checks;

/** Null checks that name what was null. */
public final class Checks {
    /**
     * Private, so no instance is ever made.
     */
    private Checks() {
    }

    public static void requireParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void requireExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
