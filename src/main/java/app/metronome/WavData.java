package app.metronome;

/**
 * Mono 16-bit samples with their rate in Hz, as kept in MetronomeAudio's cache.
 */
public final class WavData {
    public final int sampleRate;
    public final short[] samples;

    public WavData(int sampleRate, short[] samples) {
        this.sampleRate = sampleRate;
        this.samples = samples;
    }
}
