package logging;

import android.util.Log;

/**
 * Decides which levels (android.util.Log priorities) are written, and writes a line to the
 * Android log.
 */
public final class LogPrinter {
    public int minimumLevel;

    public LogPrinter(int minimumLevel) {
        this.minimumLevel = minimumLevel;
    }

    public boolean isLoggable(int level) {
        return level >= minimumLevel;
    }

    public static void print(String tag, int level, String message) {
        Log.println(level, tag, message);
    }
}
