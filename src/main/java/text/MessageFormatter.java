package text;

/**
 * Builds short messages around a number, e.g. "AudioTrack.write falhou (" -3 ")".
 */
public final class MessageFormatter {
    public static String format(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
