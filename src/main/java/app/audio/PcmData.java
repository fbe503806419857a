/*
 * Holder pairing a sample rate with 16-bit mono samples decoded from a WAV.
 */
package app.audio;

public final class PcmData {
    public final int sampleRate;
    public final short[] samples; // amostras mono de 16 bits

    public PcmData(int sampleRate, short[] samples) {
      this.sampleRate = sampleRate;
      this.samples = samples;
    }
  }
