package app.audio;

/**
 * Mono 16-bit samples with their rate in Hz. The array is kept as given.
 */
public final class PcmData2 {
    public final int sampleRate;
    public final short[] samples;

    public PcmData2(int handlerExecutor, short[] shortArray) {
        this.sampleRate = handlerExecutor;
        this.samples = shortArray;
    }
}
