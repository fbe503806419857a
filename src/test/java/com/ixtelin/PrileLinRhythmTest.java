/*
 * Tests the module's rhythm playback: the metronome, cliches and solfejo. Checks go by the order
 * of events sent to JS and by the exact samples written to the AudioTrack. The ShortWrites shadow
 * keeps the last short[] write, which tests reset to null and then poll for. stopAll stops the
 * three players after each test so no playback outlives it.
 */
package com.ixtelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import app.audio.SoundPlayer;
import app.audio.WavPlayer;
import app.audio.WavResourceLoader;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrileLinRhythmTest.ShortWrites.class)
public class PrileLinRhythmTest extends ModuleHost {
    /** Robolectric's AudioTrack takes only byte writes; the mixers write shorts. */
    @Implements(AudioTrack.class)
    public static class ShortWrites extends ShadowAudioTrack {
        /**
         * Written on the playback thread and polled from the test thread, hence volatile.
         */
        static volatile short[] written;

        @Implementation
        protected int native_write_short(short[] data, int off, int size, int format, boolean blocking) {
            // Copies only the written range, off to off + size.
            written = Arrays.copyOfRange(data, off, off + size);
            // Reports every short as written.
            return size;
        }
    }

    // At 600 bpm a beat is 100 ms, 4410 samples. Cells: a rest, a figure, a string (no time), a
    // negative figure (sounded, no time) and half a beat.
    static JavaOnlyArray pattern() {
        return JavaOnlyArray.of(JavaOnlyArray.of(JavaOnlyMap.of("pausa", 1), 1, "x", -2, 0.5));
    }

    /** The mix both mixers build for pattern() after 2 count-in beats: 60 ms + 4.5 beats. */
    short[] expectedMix() {
        // Both sounds come from the same raw resources the mixers use.
        short[] click = WavResourceLoader.loadSound(host.getCurrentReactContext(), "metronome1").samples;
        short[] ta = WavResourceLoader.loadSound(host.getCurrentReactContext(), "ta").samples;
        // 2646 samples for 60 ms at 44100 Hz plus 4.5 beats of 4410: 2646 + 19845 = 22491.
        short[] mix = new short[22491];
        // Count-in clicks at 2646 and 2646 + 4410 = 7056; the pattern starts two beats after the
        // lead-in, at 11466.
        System.arraycopy(click, 0, mix, 2646, click.length);
        System.arraycopy(click, 0, mix, 7056, click.length);
        // After the one-beat rest: 11466 + 4410 = 15876.
        System.arraycopy(ta, 0, mix, 15876, ta.length);
        mix[20287] = ta[0];
        // The copy stops at 20288 + 2203 = 22491, the end of the mix, so the last sound is cut
        // there.
        System.arraycopy(ta, 0, mix, 20288, 2203);
        return mix;
    }

    @After
    public void stopAll() {
        // Runs even when a test fails, so a playing thread or track cannot leak into the next
        // test.
        SoundPlayer.stopPlayback();
        WavResourceLoader.stopPlayback();
        WavPlayer.stopPlayback();
    }

    @Test
    public void metronomeTicksIsReplacedAndStops() throws Exception {
        // Stopping with nothing running sends no errorexception.
        call("stopMetronome");
        assertTrue(ev("errorexception").isEmpty());

        // 100 bpm in 4/4 with accent; the next start at 600 bpm must replace it.
        call("startMetronome", 100, 4, true);
        await("metronomebeat", 1);
        int[] bar = new int[1];
        // The listener records each write's length in bytes, two per 16-bit sample, hence the
        // factor 2 below.
        ShadowAudioTrack.OnAudioDataWrittenListener l = (t, data, f) -> bar[0] = data.length;
        ShadowAudioTrack.addAudioDataListener(l);
        try {
            call("startMetronome", 600, 3, true);
            await("metronomebeat", 4);
            // WavPlayer.currentTrack is set once the new click track exists.
            until("click track", 2000, () -> WavPlayer.currentTrack != null);
            // 3/4 with accent: a bar of 3 clicks of 60000 / 1800 = 33 ms (1455 samples each).
            assertEquals(3 * 1455 * 2, bar[0]);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(l);
        }
        call("stopMetronome");
        // The pause lets a tick already in progress arrive before the count is taken.
        Thread.sleep(100);
        int ticks = ev("metronomebeat").size();
        // The first start's next tick would come 600 ms after its first.
        Thread.sleep(600);
        assertEquals(ticks, ev("metronomebeat").size());
        // Stopping also clears the current click track.
        assertNull(WavPlayer.currentTrack);
    }

    @Test
    public void clichesSendTheirEventsInOrderOverOneMixedTrack() throws Exception {
        // Cleared so the wait below only sees this test's write.
        ShortWrites.written = null;
        long t = System.currentTimeMillis();
        // Two count-in beats at 600 bpm over the five-cell pattern.
        call("startCliches", 2, 600, pattern());
        await("clicheended", 1);
        // The end comes 60 ms + the whole length (510 ms) after the start.
        assertTrue(System.currentTimeMillis() - t >= 565);
        // Two count-in tempoplay events, then countinended, then three figurasplay for the five
        // cells, then clicheended.
        assertEquals(Arrays.asList("tempoplay", "tempoplay", "countinended", "figurasplay", "figurasplay",
                "figurasplay", "clicheended"), order("tempoplay", "countinended", "figurasplay", "clicheended"));
        until("track", 1000, () -> ShortWrites.written != null);
        assertArrayEquals(expectedMix(), ShortWrites.written);
    }

    @Test
    public void solfejoReadsPadraoAsTheClichesDo() throws Exception {
        ShortWrites.written = null;
        // Solfejo sends the same events without countinended and writes the same mix.
        call("playSolfejo", 2, 600, pattern());
        await("clicheended", 1);
        assertEquals(Arrays.asList("tempoplay", "tempoplay", "figurasplay", "figurasplay", "figurasplay", "clicheended"),
                order("tempoplay", "countinended", "figurasplay", "clicheended"));
        until("track", 1000, () -> ShortWrites.written != null);
        assertArrayEquals(expectedMix(), ShortWrites.written);

        // No count-in and 60 bpm: 60 ms + a tenth of a second-long beat.
        ShortWrites.written = null;
        // Null count-in and bpm fall back to none and 60; the one cell is 0.1 beat.
        call("playSolfejo", null, null, JavaOnlyArray.of(JavaOnlyArray.of(0.1)));
        await("clicheended", 2);
        // Totals since the test began: the two tempoplay events all came from the first call, and
        // the figurasplay total goes from 3 to 4.
        assertEquals(2, ev("tempoplay").size());
        assertEquals(4, ev("figurasplay").size());
        until("track", 1000, () -> ShortWrites.written != null);
        // 60 ms lead-in (2646) plus a tenth of a 44100-sample beat (4410).
        assertEquals(2646 + 4410, ShortWrites.written.length);
    }

    @Test
    public void aStopInTheMiddleEndsTheEventsAndTheSound() throws Exception {
        // Four one-beat figures give time to stop in the middle.
        JavaOnlyArray four = JavaOnlyArray.of(JavaOnlyArray.of(1, 1, 1, 1));
        call("startCliches", 2, 600, four);
        await("countinended", 1);
        // SoundPlayer.audioTrack appears once the cliche track exists, and stopCliches clears it
        // before returning.
        until("cliche track", 1000, () -> SoundPlayer.audioTrack != null);
        call("stopCliches");
        assertNull(SoundPlayer.audioTrack);

        call("playSolfejo", 2, 600, four);
        // Three tempoplay in all: two from the cliche count-in and the first from the solfejo.
        await("tempoplay", 3);
        until("solfejo track", 1000, () -> WavResourceLoader.currentTrack != null);
        call("stopSolfejo");
        // stopSolfejo also clears its track before returning.
        assertNull(WavResourceLoader.currentTrack);

        // A wait cut short by the stop may still send its one event; nothing follows it.
        Thread.sleep(50);
        // Snapshot after a short pause; any later JS call would mean playback went on after the
        // stop.
        int sent = ctx.jsCalls.size();
        Thread.sleep(600);
        assertEquals(sent, ctx.jsCalls.size());
        // Neither stopped run reaches its end event.
        assertEquals(0, ev("clicheended").size());
    }
}
