/*
 * Turns a 16-bit PCM WAV raw resource into a PcmBuffer of mono samples at 44100 Hz, cached per
 * resource name. It uses the same chunk walk and resampling as WavPlayer, but with its own cache,
 * counter and playback fields. stopPlayback acts only on this class's currentTask and
 * currentTrack. copySamples writes a sample array into part of a larger buffer.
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

public final class WavResourceLoader {
    public static final ExecutorService soundExecutor = Executors.newSingleThreadExecutor();

    /**
     * A per-name PcmBuffer cache; an entry with no samples counts as a miss.
     */
    public static final ConcurrentHashMap rawCache = new ConcurrentHashMap();
    /**
     * A generation counter, incremented by every stopPlayback.
     */
    public static final AtomicInteger playCounter = new AtomicInteger(0);

    public static volatile AudioTrack currentTrack = null;
    public static volatile Future currentTask = null;

    /**
     * Throws IllegalArgumentException when the header is not RIFF/WAVE, when fmt or data is
     * missing, or when the data is not 16-bit PCM in one or two channels.
     */
    public static PcmBuffer parseWav(byte[] wavBytes) {
        boolean hasFmt = false;

        ByteBuffer byteBuffer = ByteBuffer.wrap(wavBytes).order(ByteOrder.LITTLE_ENDIAN);
        if (!WavResourceLoader.readFourCc(0, wavBytes).equals("RIFF") || !WavResourceLoader.readFourCc(8, wavBytes).equals("WAVE")) {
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
        boolean hasData = false;
        while (offset + 8 <= wavBytes.length) {
            String chunkId = WavResourceLoader.readFourCc(offset, wavBytes);
            chunkSize = byteBuffer.getInt(offset + 4);
            int chunkDataPos = offset + 8;
            if ("fmt ".equals(chunkId)) {
                audioFormat = byteBuffer.getShort(chunkDataPos) & 0xFFFF;
                channels = byteBuffer.getShort(chunkDataPos + 2) & 0xFFFF;
                sampleRate = byteBuffer.getInt(chunkDataPos + 4);
                bitsPerSample = byteBuffer.getShort(chunkDataPos + 14) & 0xFFFF;
                hasFmt = true;
            } else if ("data".equals(chunkId)) {
                dataPos = chunkDataPos;
                dataSize = chunkSize;
                hasData = true;
            }

            // Skips the chunk's data plus one pad byte for odd sizes; a chunk at offset 36 with
            // size 7 moves the offset to 36 + 8 + 7 + 1 = 52.
            offset = chunkDataPos + chunkSize + (chunkSize & 1);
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

        // Integer division drops a partial frame: a 10-byte stereo chunk gives 2 frames, and its
        // last 2 bytes are ignored.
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
        return new PcmBuffer(sampleRate, samples);
    }

    public static String readFourCc(int offset, byte[] bytes) {
        return new String(new byte[]{bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]});
    }

    /**
     * On a cache miss the whole resource is buffered in 16 KB reads before parsing. A resId of 0
     * means no raw resource has that name. Any failure returns null, so callers must check the
     * result.
     */
    public static PcmBuffer loadSound(ReactApplicationContext reactContext, String rawName) {
        final PcmBuffer cached = (PcmBuffer) rawCache.get(rawName);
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
                PcmBuffer pb = WavResourceLoader.parseWav(boas.toByteArray());
                short[] samples = pb.samples;
                int sr = pb.sampleRate;

                final int targetSr = 44100;
                if (sr != targetSr && sr != 44100) {
                    if (samples.length == 0) {
                        samples = new short[0];
                    } else {
                        // reamostragem por interpolação linear
                        double ratio = (double) targetSr / (double) sr;
                        // For example, 48000 Hz input gives a ratio of 0.91875, so 480 samples
                        // become round(441.0) = 441.
                        int outLen = Math.max(1, (int) Math.round(samples.length * ratio));
                        short[] out = new short[outLen];
                        for (int i = 0; i < outLen; i++) {
                            double pos = i / ratio;
                            int i0 = (int) pos;
                            int i1 = Math.min(i0 + 1, samples.length - 1);
                            double frac = pos - i0;
                            int s0 = samples[i0];
                            int s1 = samples[i1];
                            // Interpolates between neighbours; for example, s0 100 and s1 200 at
                            // frac 0.25 give 125.
                            int s = s0 + (int) Math.round((s1 - s0) * frac);
                            if (s > Short.MAX_VALUE) s = Short.MAX_VALUE;
                            if (s < Short.MIN_VALUE) s = Short.MIN_VALUE;
                            out[i] = (short) s;
                        }
                        samples = out;
                    }
                    sr = targetSr;
                }
                PcmBuffer result = new PcmBuffer(sr, samples);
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
     * Cancels the task with interruption, then pauses, stops, flushes and releases the track, each
     * step in its own try so that one failure does not skip the rest.
     */
    public static void stopPlayback() {
        playCounter.incrementAndGet();

        Future t = currentTask;
        currentTask = null;
        if (t != null) t.cancel(true);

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

    /**
     * Copies at most srcLen samples from the start of src into dst at dstStart, bounded by the
     * room left in dst and by src's length. For example, a dst of 10 with dstStart 8, srcLen 5 and
     * a 3-sample src copies 2. A start at or past the end, a non-positive srcLen or a null src
     * copies nothing.
     */
    public static void copySamples(short[] dst, int dstStart, short[] src, int srcLen) {
        if (dstStart >= dst.length || srcLen <= 0) return;
        if (src == null) src = new short[0];
        int room = Math.min(srcLen, dst.length - dstStart);
        int cpy = Math.min(src.length, room);
        if (cpy > 0) System.arraycopy(src, 0, dst, dstStart, cpy);
    }
}
