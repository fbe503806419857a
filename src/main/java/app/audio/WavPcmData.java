/*
 * A sample rate and mono 16-bit samples produced by WavPlayer.parseWav and loadSound.
 */
package app.audio;

public final class WavPcmData {
    public final int sampleRate;
    public final short[] samples;

    public WavPcmData(int sampleRate, short[] samples) {
        this.sampleRate = sampleRate;
        this.samples = samples;
    }
}
