package logging;

import android.util.Log;

/**
 * The library's log front: a line is formatted and written only when the delegate lets its level
 * through, so quiet levels cost nothing.
 */
public final class Logs {
    public static LogPrinter delegate = new LogPrinter(Log.WARN);

    private Logs() {
    }

    public static void verbose(String format, Object arg, Class<?> source) {
        if (delegate.isLoggable(Log.VERBOSE)) {
            LogPrinter.print(source.getSimpleName(), Log.VERBOSE, String.format(format, arg));
        }
    }
}
