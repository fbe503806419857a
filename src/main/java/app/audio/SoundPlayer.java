/*
 * Decodes raw WAV resources into 16-bit mono PCM at 44,100 Hz, caches them by resource name, and
 * holds the AudioTrack and executor task used for playback. loadRawSound reads a resource, parses
 * it with parseWav, resamples when the rate differs and caches the result; mixInto copies such
 * samples into a larger buffer at a sample offset. stopPlayback bumps counter, cancels pendingTask
 * and releases audioTrack. All of this state is static, so every SoundPlayer instance shares it.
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

public final class SoundPlayer {
  // Um executor single-thread para gravar no AudioTrack
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Entries are stored only after a successful decode; an entry with a null or empty sample array
   * is decoded again on the next load.
   */
  public static final ConcurrentHashMap<String, PcmData> cache = new ConcurrentHashMap<>();

  // Um "token" incremental para invalidar tarefas antigas
  public static final AtomicInteger counter = new AtomicInteger(0);

  public static volatile AudioTrack audioTrack = null;

  public static volatile Future<?> pendingTask = null;

  /* parse wav */

  public static PcmData parseWav(byte[] wav) {
    // Chunk fields are read little-endian, as RIFF stores them; input shorter than 12 bytes fails
    // in readFourCc with an index exception rather than the IllegalArgumentException.
    ByteBuffer bb = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);

    if (!"RIFF".equals(readFourCc(0, wav)) || !"WAVE".equals(readFourCc(8, wav)))
      throw new IllegalArgumentException("Não é WAV (RIFF/WAVE)");

    int pos = 12;
    int channels = 0;
    int sampleRate = 0;
    int bitsPerSample = 0;
    int dataPos = 0;
    int dataSize = 0;
    boolean haveFmt = false;
    boolean haveData = false;
    int audioFormat = 0;

    // Walks the chunk list from offset 12 until both fmt and data are seen, skipping other chunks
    // by their size; a chunk header that does not fit in the remaining bytes ends the walk.
    while (pos + 8 <= wav.length) {
      String chunkId = readFourCc(pos, wav);
      int chunkSize = bb.getInt(pos + 4);
      int chunkDataPos = pos + 8;

      if ("fmt ".equals(chunkId)) {
        // Fields within the fmt body: format tag at 0, channel count at 2, sample rate at 4, bits
        // per sample at 14; byte rate and block align are not read.
        audioFormat = bb.getShort(chunkDataPos) & 0xFFFF;
        channels = bb.getShort(chunkDataPos + 2) & 0xFFFF;
        sampleRate = bb.getInt(chunkDataPos + 4);
        bitsPerSample = bb.getShort(chunkDataPos + 14) & 0xFFFF;
        haveFmt = true;
      } else if ("data".equals(chunkId)) {
        dataPos = chunkDataPos;
        dataSize = chunkSize;
        haveData = true;
      }

      // Chunk bodies are padded to an even length, so an odd size skips one extra byte: a 7-byte
      // chunk at 12 moves pos to 12 + 8 + 7 + 1 = 28.
      pos = chunkDataPos + chunkSize + (chunkSize & 1);

      if (haveFmt && haveData) break;
    }

    // Only uncompressed 16-bit PCM with one or two channels passes these checks.
    if (!haveFmt || !haveData) throw new IllegalArgumentException("WAV sem fmt/data");
    if (audioFormat != 1) throw new IllegalArgumentException("WAV não-PCM (format=" + audioFormat + ")");
    if (bitsPerSample != 16) throw new IllegalArgumentException("Precisa PCM 16-bit (bits=" + bitsPerSample + ")");
    if (channels != 1 && channels != 2) throw new IllegalArgumentException("Canais não suportados (" + channels + ")");

    // Decodifica para short[], mixando para mono se vier estéreo
    int frames = dataSize / (channels * 2); // bytes por frame
    // Only whole frames are decoded; a trailing partial frame is ignored, e.g. 10 data bytes in
    // stereo give 10 / 4 = 2 frames.
    short[] out = new short[frames];

    for (int i = 0; i < frames; i++) {
      int off = dataPos + i * channels * 2;
      short s0 = bb.getShort(off);
      if (channels == 1) {
        out[i] = s0;
      } else {
        short s1 = bb.getShort(off + 2);
        // The two shorts are summed as int before narrowing, so the sum cannot overflow; division
        // truncates toward zero, e.g. 3 and 4 give 3, and -3 and -4 give -3.
        out[i] = (short) ((s0 + s1) / 2);
      }
    }

    return new PcmData(sampleRate, out);
  }

  public static String readFourCc(int offset, byte[] bytes) {
    // Builds the chunk id with the platform default charset; offset + 3 must lie inside the array.
    return new String(new byte[]{bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]});
  }

  /**
   * Returns cached PCM when present, otherwise reads the named raw resource, decodes it and
   * converts it to 44,100 Hz. Returns null when the resource is missing or any step fails, since
   * every exception, parse errors included, is caught below.
   */
  public static PcmData loadRawSound(ReactApplicationContext ctx, String rawName) {
    PcmData cached = cache.get(rawName);

    if (cached != null && cached.samples != null && cached.samples.length > 0) return cached;

    try {
      int resId = ctx.getResources().getIdentifier(rawName, "raw", ctx.getPackageName());
      // A zero id means no raw resource of that name; throwing sends this case to the shared null
      // return.
      if (resId == 0) throw new Exception();

      try (InputStream in = ctx.getResources().openRawResource(resId)) {
        // Lê todo o WAV na memória
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;

        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);

        PcmData raw = parseWav(bos.toByteArray());
        short[] samples = raw.samples;

        int srcSr = raw.sampleRate;
        int dstSr = 44100;

        // Reamostra apenas se necessário
        if (srcSr != dstSr) {
          if (samples.length == 0) {
            samples = new short[0];
          } else {
            // dstLen ~= srcLen * (dstSr / srcSr)
            double factor = (double) dstSr / (double) srcSr;
            // Output length scales with the rate ratio and is at least 1: 22,050 Hz with 1,000
            // samples gives factor 2.0 and 2,000 output samples.
            int dstLen = Math.max(1, (int) Math.round(samples.length * factor));
            short[] out = new short[dstLen];

            for (int i = 0; i < dstLen; i++) {
              // Each output index maps back to a fractional source position; i1 is capped at the
              // last sample so the tail repeats it. With factor 2.0, i = 3 gives srcPos 1.5,
              // blending samples 1 and 2 equally.
              double srcPos = i / factor;    // posição fracionária no array original
              int i0 = (int) srcPos;
              int i1 = Math.min(i0 + 1, samples.length - 1);
              double frac = srcPos - i0;

              // interpolação linear entre amostras vizinhas
              int s0 = samples[i0];
              int s1 = samples[i1];
              int val = (int) Math.round(s0 + frac * (s1 - s0));

              // clamp para 16-bit
              if (val > Short.MAX_VALUE) val = Short.MAX_VALUE;
              if (val < Short.MIN_VALUE) val = Short.MIN_VALUE;
              out[i] = (short) val;
            }
            samples = out;
          }
          // The result is labelled 44,100 Hz even when the input was empty and stays empty.
          srcSr = dstSr;
        }

        PcmData pcm = new PcmData(srcSr, samples);
        // put replaces any earlier entry; two concurrent loads of one name may both decode, and
        // the last put stays.
        cache.put(rawName, pcm);

        return pcm;
      }
    } catch (Exception ignore) {
    }

    return null;
  }

  public static void stopPlayback() {
    // counter is bumped before cancelling, so a token read earlier no longer equals its current
    // value.
    counter.incrementAndGet();

    Future<?> prev = pendingTask;
    // Each field is cleared before its task is cancelled or its track released, so later readers
    // see null; cancel(true) interrupts the executor thread if the task is running.
    pendingTask = null;
    if (prev != null) prev.cancel(true);

    AudioTrack at = audioTrack;
    audioTrack = null;
    if (at != null) {
      // Each teardown call has its own try, so a failure in pause, stop or flush still lets
      // release run.
      try {
        at.pause();
      } catch (Exception ignore) {
      }
      try {
        at.stop();
      } catch (Exception ignore) {
      }
      try {
        at.flush();
      } catch (Exception ignore) {
      }
      try {
        at.release();
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Copies, not sums, up to targetSamples of pcmSamples into tracksBuf from startSamples on,
   * overwriting what was there and clipping at the buffer end. Example: buffer 100, start 90,
   * target 20, pcm 50 gives min(20, 10) = 10 samples copied.
   */
  public static void mixInto(short[] tracksBuf, int startSamples, short[] pcmSamples, int targetSamples) {
    if (startSamples >= tracksBuf.length || targetSamples <= 0) return;

    // A null source counts as empty, so nothing is copied.
    if (pcmSamples == null) pcmSamples = new short[0];

    // Limita ao alvo e ao que cabe no buffer após o offset.
    int remainingLength = Math.min(targetSamples, tracksBuf.length - startSamples);

    // Copia para o buffer tracksBuf os dados do PCM que couberem.
    int mixableSamples = Math.min(pcmSamples.length, remainingLength);

    if (mixableSamples > 0) {
      System.arraycopy(pcmSamples, 0, tracksBuf, startSamples, mixableSamples);
    }
  }
}
