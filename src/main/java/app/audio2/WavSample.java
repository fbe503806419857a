/*
 * Holds a parsed clip's mono 16-bit samples together with the sample rate read from its header.
 */
package app.audio2;

public final class WavSample {
    public final int sampleRate;
    public final short[] samples;

    public WavSample(int sampleRate, short[] samples) {
        this.sampleRate = sampleRate;
        this.samples = samples;
    }
}
