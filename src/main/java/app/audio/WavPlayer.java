/*
 * Loads 16-bit PCM WAV raw resources into mono sample arrays at 44100 Hz, cached by resource name,
 * and holds shared playback state: two single-thread executors, the current AudioTrack and task,
 * and a generation counter. loadSound reads the resource, parseWav walks its RIFF chunks, and
 * other sample rates are resampled by linear interpolation. stopPlayback increments playCounter,
 * cancels the current task and releases the track. MetronomeController then takes the next
 * playCounter value as the generation for a new task and stores its Future in currentTask.
 */
package app.audio;

import android.media.AudioTrack;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class WavPlayer {
    public static final ExecutorService soundExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor();

    /**
     * Maps a resource name to its WavPcmData; loadSound reuses only entries that have samples.
     */
    public static final ConcurrentHashMap rawCache = new ConcurrentHashMap();
    public static final AtomicInteger playCounter = new AtomicInteger(0);

    /**
     * Volatile, so a stopPlayback on any thread sees a track or task stored by another thread.
     */
    public static volatile AudioTrack currentTrack = null;
    public static volatile Future currentTask = null;

    /**
     * Always returns a new array of length max(1, targetLen), cutting longer input and
     * zero-padding shorter input. With targetLen 5, [a,b,c] gives [a,b,c,0,0] and eight samples
     * give the first five. Null or empty input gives all zeros.
     */
    public static short[] padSamples(int targetLen, short[] originalSamples) {
        if (originalSamples == null || originalSamples.length == 0) {
            return new short[Math.max(1, targetLen)];
        }

        short[] trimmed;
        if (originalSamples.length > targetLen) {
            int cut = Math.max(1, targetLen);
            trimmed = new short[cut];
            System.arraycopy(originalSamples, 0, trimmed, 0, cut);
            originalSamples = trimmed;
        }

        final int pad = Math.max(0, targetLen - originalSamples.length);
        trimmed = new short[originalSamples.length + pad];
        System.arraycopy(originalSamples, 0, trimmed, 0, originalSamples.length);
        return trimmed;
    }

    public static WavPcmData parseWav(byte[] wavBytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(wavBytes).order(ByteOrder.LITTLE_ENDIAN);
        // The header check reads bytes 0 to 11, so input shorter than 12 bytes throws an index
        // exception rather than this message.
        if (!WavPlayer.readFourCc(0, wavBytes).equals("RIFF") || !WavPlayer.readFourCc(8, wavBytes).equals("WAVE")) {
            throw new IllegalArgumentException("Não é WAV (RIFF/WAVE)");
        }
        int channels = 0;
        int bitsPerSample = 0;
        int offset = 12;
        int chunkSize = 0;
        int dataPos = 0;
        int dataSize = 0;
        int audioFormat = 0;
        int sampleRate = 0;
        boolean hasFmt = false;
        boolean hasData = false;
        // Walks the chunks from byte 12: each has a 4-byte id and a little-endian size, then its
        // data, padded to an even length. A 9-byte chunk moves the offset by 8 + 9 + 1 = 18. Other
        // chunk ids are skipped, and the walk stops as soon as both fmt and data have been seen.
        while (offset + 8 <= wavBytes.length) {
            String chunkId = WavPlayer.readFourCc(offset, wavBytes);
            chunkSize = byteBuffer.getInt(offset + 4);
            int chunkDataPos = offset + 8;
            if ("fmt ".equals(chunkId)) {
                // The fmt fields sit at fixed offsets: format at 0, channels at 2, rate at 4 and
                // bits at 14. The mask reads the 16-bit fields as unsigned.
                audioFormat = byteBuffer.getShort(chunkDataPos) & 0xFFFF;
                channels = byteBuffer.getShort(chunkDataPos + 2) & 0xFFFF;
                sampleRate = byteBuffer.getInt(chunkDataPos + 4); // taxa de amostragem em Hz (ex.: 44100)
                bitsPerSample = byteBuffer.getShort(chunkDataPos + 14) & 0xFFFF; // bits por amostra (16)
                hasFmt = true;
            } else if ("data".equals(chunkId)) {
                dataPos = chunkDataPos;
                dataSize = chunkSize;
                hasData = true;
            }

            offset = chunkDataPos + chunkSize + (chunkSize & 1); // padding de 1 byte após chunks ímpares
            if (hasFmt && hasData) break;
        }
        if (!hasFmt || !hasData)
            throw new IllegalArgumentException("WAV sem fmt/data");
        if (audioFormat != 1)
            throw new IllegalArgumentException("WAV não-PCM (format=" + audioFormat + ")");
        if (bitsPerSample != 16)
            throw new IllegalArgumentException("Precisa PCM 16-bit (bits=" + bitsPerSample + ")");
        if (channels != 1 && channels != 2)
            throw new IllegalArgumentException("Canais não suportados (" + channels + ")");

        // Each frame is channels times 2 bytes, so a 400-byte stereo data chunk yields 100 frames.
        // Stereo is averaged into one sample; for example, 1000 and -200 give 400.
        int frames = dataSize / (channels * 2);
        short[] samples = new short[frames];
        int pos = dataPos;
        for (int i = 0; i < frames; i++) {
            int left = byteBuffer.getShort(pos);
            if (channels == 1) {
                samples[i] = (short) left;
                pos += 2;
            } else {
                int right = byteBuffer.getShort(pos + 2);
                samples[i] = (short) ((left + right) / 2);
                pos += 4;
            }
        }
        return new WavPcmData(sampleRate, samples);
    }

    public static String readFourCc(int offset, byte[] bytes) {
        return new String(new byte[]{bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]});
    }

    /**
     * Returns a cached result if it has samples. Otherwise it reads the whole raw resource, parses
     * it, converts the rate and caches the result. An unknown name or any read or parse error
     * returns null and caches nothing.
     */
    public static WavPcmData loadSound(ReactApplicationContext reactContext, String rawName) {
        final WavPcmData cached = (WavPcmData) rawCache.get(rawName);
        if (cached != null && cached.samples != null && cached.samples.length > 0) {
            return cached;
        }

        try {
            int resId = reactContext.getResources().getIdentifier(rawName, "raw", reactContext.getPackageName());
            if (resId == 0) {
                return null;
            }

            try (InputStream is = reactContext.getResources().openRawResource(resId)) {
                ByteArrayOutputStream boas = new ByteArrayOutputStream();
                byte[] b = new byte[16384];
                int r;
                while ((r = is.read(b)) > 0) {
                    boas.write(b, 0, r);
                }
                WavPcmData pd = WavPlayer.parseWav(boas.toByteArray());
                short[] samples = pd.samples;
                int sr = pd.sampleRate;

                final int targetSr = 44100;
                if (sr != targetSr && sr != 44100) {
                    if (samples.length == 0) {
                        samples = new short[0];
                    } else {
                        // reamostragem por interpolação linear
                        double ratio = (double) targetSr / (double) sr;
                        // For example, 22050 Hz gives a ratio of 2.0, so 100 samples become 200,
                        // and output 3 maps to source position 1.5, halfway between samples 1 and
                        // 2.
                        int outLen = Math.max(1, (int) Math.round(samples.length * ratio));
                        short[] out = new short[outLen];
                        for (int i = 0; i < outLen; i++) {
                            double pos = i / ratio;
                            int i0 = (int) pos;
                            int i1 = Math.min(i0 + 1, samples.length - 1);
                            double frac = pos - i0;
                            int s0 = samples[i0];
                            int s1 = samples[i1];
                            int s = s0 + (int) Math.round((s1 - s0) * frac);
                            if (s > Short.MAX_VALUE) s = Short.MAX_VALUE;
                            if (s < Short.MIN_VALUE) s = Short.MIN_VALUE;
                            out[i] = (short) s;
                        }
                        samples = out;
                    }
                    sr = targetSr;
                }
                WavPcmData result = new WavPcmData(sr, samples);
                rawCache.put(rawName, result);
                return result;
            } catch (Exception e) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each field is copied to a local and set to null before it is acted on, so a concurrent call
     * finds null instead of the same object. Each AudioTrack call has its own try, so a failure,
     * such as pause on a track that never initialized, still lets release run.
     */
    public static void stopPlayback() {
        // versiona (invalida qualquer loop antigo)
        playCounter.incrementAndGet();

        // cancela tasks
        Future t = currentTask;
        currentTask = null;
        if (t != null) t.cancel(true);

        // derruba o AudioTrack atual
        AudioTrack tr = currentTrack;
        currentTrack = null;
        if (tr != null) {
            try {
                tr.pause();
            } catch (Exception ignored) {
            }
            try {
                tr.stop();
            } catch (Exception ignored) {
            }
            try {
                tr.flush();
            } catch (Exception ignored) {
            }
            try {
                tr.release();
            } catch (Exception ignored) {
            }
        }
    }
}
