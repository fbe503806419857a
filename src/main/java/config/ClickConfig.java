package config;

/**
 * A count and the delay in ms, from the sequence's start, at which its end is reported.
 */
public final class ClickConfig {
    public final int count;
    public final long delay;

    public ClickConfig(int count, long delay) {
        this.count = count;
        this.delay = delay;
    }
}
