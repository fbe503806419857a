package app.metronome;

import android.content.Context;

import app.audio.WavPcmData;
import app.audio.WavPlayer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The test screen's audio: the preloaded WAVs (all at 44100 Hz) and the click track, played on
 * WavPlayer's executor and generation counter so WavPlayer.stopPlayback stops it like any other.
 */
public final class MetronomeAudio {
    /** Filled by the preload thread and read by the click track's thread. */
    public static final Map<String, WavData> cache = new ConcurrentHashMap<>();

    public static WavData parseWav(byte[] wavBytes) {
        WavPcmData pcm = WavPlayer.parseWav(wavBytes);
        return new WavData(pcm.sampleRate, pcm.samples);
    }

    /**
     * Linear interpolation from rate to 44100 Hz. The output has round(length * 44100 / rate)
     * samples, at least 1; an empty input stays empty.
     */
    public static short[] resample(int rate, short[] samples) {
        if (samples.length == 0) {
            return new short[0];
        }
        double ratio = 44100.0 / rate;
        int outLen = Math.max(1, (int) Math.round(samples.length * ratio));
        short[] out = new short[outLen];
        for (int i = 0; i < outLen; i++) {
            double pos = i / ratio;
            int i0 = (int) pos;
            // The last outputs reuse the final source sample instead of reading past the end.
            int i1 = Math.min(i0 + 1, samples.length - 1);
            int s = samples[i0] + (int) Math.round((samples[i1] - samples[i0]) * (pos - i0));
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
        }
        return out;
    }

    public static String accentLabel(int mode) {
        switch (mode) {
            case 1:
                return "Acento 1 de cada 4 (4/4)";
            case 2:
                return "Acento 1 de cada 3 (3/4)";
            case 3:
                return "Acento 1 de cada 2 (2/4)";
            default:
                return "Sem acento (tick normal)";
        }
    }

    /**
     * Replaces whatever WavPlayer is playing with a click every 60000 / bpm ms from the cache;
     * accentMode is ClickTrackPlayer's accent type.
     */
    public static void startMetronome(Context context, int bpm, int accentMode) {
        WavPlayer.stopPlayback();
        // Taken after stopPlayback, so the new track holds the newest generation.
        int gen = WavPlayer.playCounter.incrementAndGet();
        WavPlayer.currentTask = WavPlayer.fileExecutor.submit(new ClickTrackPlayer(gen, context, 60000 / bpm, accentMode, 0));
    }

    public static void stopMetronome() {
        WavPlayer.stopPlayback();
    }
}
