/*
 * Drives PlaySounds through the app's React host and checks AudioSampler's results: preload
 * reports unknown names and caches samples scaled by the gain, play sends one 16-bit write
 * covering every step, and mixSamples scales only a sum that clips. The ShortSink shadow records
 * the size of each short write to AudioTrack.
 */
package musical.chord.play.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import app.audio2.AudioSampler;
import app.audio2.WavSample;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.prilelin.MainApplication;
import com.prilelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaySoundsTest.ShortSink.class)
public class PlaySoundsTest {
    /** Robolectric's AudioTrack takes byte writes only; this records the 16-bit ones. */
    @Implements(AudioTrack.class)
    public static class ShortSink extends ShadowAudioTrack {
        /**
         * Static and shared by all tests, so the play test clears it first; copy-on-write because
         * sizes are added while the test thread polls the list.
         */
        static final List<Integer> written = new CopyOnWriteArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            written.add(size);
            return size;
        }
    }

    private final ReactHostImpl host =
            (ReactHostImpl) ((MainApplication) RuntimeEnvironment.getApplication()).reactHost.getValue();
    private final ReactApplicationContext ctx = host.getCurrentReactContext();

    /**
     * Polls for up to 10 seconds, then returns the first element; a list that is still empty makes
     * get(0) throw an index exception.
     */
    private static <T> T await(Supplier<List<T>> list) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; list.get().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        return list.get().get(0);
    }

    private JavaOnlyMap preload(Object... names) throws Exception {
        host.invoke("PlaySounds", "preload", JavaOnlyArray.of(names), 0.8);
        return (JavaOnlyMap) await(() -> ctx.emitted("PlaySoundsPreloadDone"));
    }

    @Test
    public void preloadReportsMissingNames() throws Exception {
        JavaOnlyMap done = preload("ta", "nope");
        assertEquals(false, done.values.get("ok"));
        assertEquals("nope", done.getString("notFound"));
        assertEquals(0.8, done.getDouble("gain"), 0);
        // ta's sample 3 is 2927: 0.8 times it is 2341.6, so rounding and truncation differ.
        short[] raw = AudioSampler.parseWav(ctx.getResources().openRawResource(R.raw.ta).readAllBytes()).samples;
        // sampleCache holds the gain-scaled samples under the sound's name.
        assertEquals(Math.round(0.8 * raw[3]), ((WavSample) AudioSampler.sampleCache.get("ta")).samples[3]);
    }

    @Test
    public void playWritesOneTrackSpanningEveryStepAndTheLongestSample() throws Exception {
        ShortSink.written.clear();
        assertEquals(true, preload("metronome1", "ta").values.get("ok"));
        // metronome1 has 1323 samples, ta 2205; 100 ms is 4410 samples.
        host.invoke("PlaySounds", "play", JavaOnlyArray.of("metronome1", "metronome1", "ta"), 100);
        // Steps start at 0, 4410 and 8820 samples; the last, ta, runs 2205 more, so there is one
        // write of 11025 samples.
        assertEquals(2 * 4410 + 2205, (int) await(() -> ShortSink.written));
        // Read before stop, which must leave that playback done by the time it returns.
        Future<?> playing = AudioSampler.playbackFuture;
        host.invoke("PlaySounds", "stop");
        assertTrue(playing.isDone());
        assertTrue(ctx.emitted("NativeExceptionError").isEmpty());
    }

    @Test
    public void mixScalesDownOnlyWhenTheSumClips() {
        ArrayList<short[]> loud = new ArrayList<>(List.of(new short[]{30000, 10000}, new short[]{30000, 10000}));
        // The sums are 60000 and 20000; 60000 clips, so both scale by 32767/60000: 60000 becomes
        // 32767 and 20000 becomes 10922.3, kept as 10922.
        assertArrayEquals(new short[]{32767, 10922}, AudioSampler.mixSamples(loud, 0));
        ArrayList<short[]> quiet = new ArrayList<>(List.of(new short[]{1000, 1000}, new short[]{2000}));
        // The sums 3000 and 1000 fit, so nothing is scaled; the shorter input adds nothing past
        // its end, and the output has the longer length.
        assertArrayEquals(new short[]{3000, 1000}, AudioSampler.mixSamples(quiet, 0));
    }
}
