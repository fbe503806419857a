/*
 * Holds the shared state and helpers for playing cached WAV samples. Parsed clips sit in a
 * key-indexed cache, and a task on the single play thread mixes them, builds a static AudioTrack
 * and plays it. A generation counter lets a newer request or stopPlayback(true) invalidate running
 * work, while currentTrack and playbackFuture record what stopPlayback must tear down. Failures
 * reach JavaScript as a NativeExceptionError event when a React context has been set.
 */
package app.audio2;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AudioSampler {
    /**
     * A single thread, so submitted playback tasks run one at a time in submission order.
     */
    public static final ExecutorService playExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Maps a key string to its WavSample; SamplePlayTask skips keys with no entry.
     */
    public static final ConcurrentHashMap sampleCache = new ConcurrentHashMap();
    /**
     * Playback token: a task acts only while this still equals the value it was created with.
     */
    public static final AtomicInteger generation = new AtomicInteger(0);
    /**
     * These are volatile so the play thread and callers on other threads see each other's writes.
     */
    public static volatile AudioTrack currentTrack = null;
    public static volatile Future playbackFuture = null;
    public static volatile ReactApplicationContext reactContext = null;

    public static void reportError(String where, Throwable error) {
        // Reads the volatile field once, so a concurrent reset to null cannot land between the
        // check and the use; with no context the error is dropped.
        ReactContext context = reactContext;
        if (context != null) {
            try {
                WritableMap map = Arguments.createMap();
                map.putString("where", where);
                map.putString("errorClass", error.getClass().getName());
                String message = error.getMessage();
                map.putString("message", message == null ? "" : message);
                map.putString("stack", Log.getStackTraceString(error));
                // Any Exception raised while building or emitting the event is swallowed, so
                // reporting does not add a second failure.
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("NativeExceptionError", map);
            } catch (Exception ignored) {
            }
        }
    }

    public static void stopPlayback(boolean invalidate) {
        // With invalidate true, the bump makes a running SamplePlayTask give up at its next
        // generation check; with false, only the current future and track are torn down.
        if (invalidate) {
            generation.incrementAndGet();
        }
        // Each slot is read and then cleared before acting, so a second call finds null and does
        // nothing more.
        Future future = playbackFuture;
        playbackFuture = null;
        if (future != null) {
            // cancel(true) may interrupt the play thread, which ends the task's Thread.sleep wait.
            future.cancel(true);
        }
        AudioTrack audioTrack = currentTrack;
        currentTrack = null;
        // Each teardown step has its own try, so a failure in one, such as pause on a track
        // already released, does not skip the rest.
        if (audioTrack != null) {
            try {
                audioTrack.pause();
            } catch (Exception ignored) {
            }
            try {
                audioTrack.stop();
            } catch (Exception ignored) {
            }
            try {
                audioTrack.flush();
            } catch (Exception ignored) {
            }
            try {
                audioTrack.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String readFourCc(int offset, byte[] data) {
        // Builds a String from the four bytes at offset using the default charset; offset + 3 must
        // lie inside data, or ArrayIndexOutOfBoundsException is thrown.
        return new String(new byte[]{data[offset], data[offset + 1], data[offset + 2], data[offset + 3]});
    }

    // Starts each buffer stepMs after the previous one, sums them and scales down if the sum clips.
    public static short[] mixSamples(ArrayList buffers, int stepMs) {
        int sampleRate = 44100;
        // The step is converted at a fixed 44100 Hz: 50 ms gives 2205 samples, so buffer i starts
        // at sample i * 2205.
        int stepSamples = (stepMs * sampleRate) / 1000;
        int totalLength = 0;
        // The total length is the furthest end of any buffer: lengths 3000 and 1000 with step 2205
        // end at 3000 and 3205, giving 3205.
        for (int index = 0; index < buffers.size(); index++) {
            int end = (index * stepSamples) + ((short[]) buffers.get(index)).length;
            if (end > totalLength) {
                totalLength = end;
            }
        }
        if (totalLength <= 0) {
            return new short[0];
        }
        // Summing in int keeps overlapping 16-bit values from wrapping before they are scaled.
        int[] mixed = new int[totalLength];
        for (int index = 0; index < buffers.size(); index++) {
            short[] buffer = (short[]) buffers.get(index);
            int offset = index * stepSamples;
            for (int j = 0; j < buffer.length; j++) {
                int pos = offset + j;
                if (pos >= totalLength) {
                    break;
                }
                mixed[pos] = mixed[pos] + buffer[j];
            }
        }
        int peak = 0;
        for (int k = 0; k < totalLength; k++) {
            int abs = Math.abs(mixed[k]);
            if (abs > peak) {
                peak = abs;
            }
        }
        // Only a peak above 32767 scales everything down: a peak of 40000 gives a scale of
        // 32767/40000, about 0.819; otherwise samples pass through unchanged.
        double scale = peak > Short.MAX_VALUE ? Short.MAX_VALUE / ((double) peak) : 1.0d;
        short[] out = new short[totalLength];
        for (int k = 0; k < totalLength; k++) {
            int value = (int) Math.round(((double) mixed[k]) * scale);
            // The clamp stops the narrowing cast from wrapping if rounding lands just outside the
            // short range.
            if (value > Short.MAX_VALUE) {
                value = Short.MAX_VALUE;
            }
            if (value < Short.MIN_VALUE) {
                value = Short.MIN_VALUE;
            }
            out[k] = (short) value;
        }
        return out;
    }

    // Reads a 16-bit PCM WAV file; stereo is averaged down to mono.
    public static WavSample parseWav(byte[] data) {
        // Little-endian, because RIFF stores its integer fields in that order.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (!readFourCc(0, data).equals("RIFF") || !readFourCc(8, data).equals("WAVE")) {
            throw new IllegalArgumentException("Não é WAV (RIFF/WAVE)");
        }
        int offset = 12;
        int dataSize = 0;
        boolean hasFmt = false;
        boolean hasData = false;
        int dataOffset = 0;
        int sampleRate = 0;
        int channels = 0;
        int format = 0;
        int bitsPerSample = 0;
        // Walks the chunks from byte 12, each with a 4-byte id, a 4-byte size and a body; it stops
        // once both fmt and data are found or the next header would run past the end.
        do {
            int bodyOffset = offset + 8;
            if (bodyOffset > data.length) {
                break;
            }
            String fourCc = readFourCc(offset, data);
            int chunkSize = buffer.getInt(offset + 4);
            if ("fmt ".equals(fourCc)) {
                // The fmt fields sit at fixed body offsets: format at 0, channels at 2, rate at 4,
                // bits at 14; masking with 0xffff reads them unsigned.
                format = buffer.getShort(bodyOffset) & 0xffff;
                channels = buffer.getShort(bodyOffset + 2) & 0xffff;
                sampleRate = buffer.getInt(bodyOffset + 4);
                bitsPerSample = buffer.getShort(bodyOffset + 14) & 0xffff;
                hasFmt = true;
            } else if ("data".equals(fourCc)) {
                hasData = true;
                dataOffset = bodyOffset;
                dataSize = chunkSize;
            }
            // Odd chunk sizes carry one pad byte: a 9-byte chunk at offset 12 puts the next header
            // at 12 + 8 + 9 + 1 = 30.
            offset = (chunkSize & 1) + bodyOffset + chunkSize;
        } while (!hasFmt || !hasData);
        // The loop can also end through the break, so both flags are checked again here.
        if (hasFmt && hasData) {
            if (format != 1) {
                throw new IllegalArgumentException("WAV não-PCM (format=" + format + ")");
            } else if (bitsPerSample != 16) {
                throw new IllegalArgumentException("Precisa PCM 16-bit (bits=" + bitsPerSample + ")");
            } else if (channels == 1 || channels == 2) {
                // A frame is channels * 2 bytes: an 8000-byte stereo data chunk gives 2000 frames,
                // and any leftover bytes are dropped.
                int frameCount = dataSize / (channels * 2);
                short[] samples = new short[frameCount];
                for (int k = 0; k < frameCount; k++) {
                    short left = buffer.getShort(dataOffset);
                    if (channels == 1) {
                        samples[k] = left;
                        dataOffset += 2;
                    } else {
                        // Left and right are added as ints before halving, so the sum cannot
                        // overflow: -20000 and -20000 give -20000.
                        samples[k] = (short) ((buffer.getShort(dataOffset + 2) + left) / 2);
                        dataOffset += 4;
                    }
                }
                // The header's rate is kept as read, but createTrack and mixSamples assume 44100
                // Hz whatever it is.
                return new WavSample(sampleRate, samples);
            } else {
                throw new IllegalArgumentException("Canais não suportados (" + channels + ")");
            }
        } else {
            throw new IllegalArgumentException("WAV sem fmt/data");
        }
    }

    public static AudioTrack createTrack(short[] samples) {
        // Fixed at 44100 Hz mono 16-bit, the same rate mixSamples uses for its step spacing.
        AudioFormat audioFormat = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build();
        // Static mode with a buffer of two bytes per sample, so the whole clip is written once
        // before play.
        AudioTrack audioTrack = new AudioTrack.Builder().setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).setAudioFormat(audioFormat).setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(samples.length * 2).build();
        int write = audioTrack.write(samples, 0, samples.length);
        // A result of zero or a negative error code releases the track and then throws.
        if (write > 0) {
            return audioTrack;
        }
        try {
            audioTrack.release();
        } catch (Exception ignored) {
        }
        throw new IllegalStateException("AudioTrack.write falhou (" + write + ")");
    }
}
