/*
 * Drives NativeTestActivity's metronome screen through its buttons: preload, play, tempo up, 3/4
 * accent, stop and release, plus a preload that fails on a missing name. A listener records every
 * AudioTrack write and its track, so each bar can be measured and compared with the cached
 * samples. Waits poll while idling the main looper, so updates posted from background work reach
 * the views.
 */
package com.prilelin;

import static org.junit.Assert.*;

import android.media.AudioTrack;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.audio.WavPlayer;
import app.metronome.MetronomeAudio;
import app.metronome.PreloadClickListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeTestActivityTest {
    /**
     * Synchronized lists, since the audio listener adds from another thread while the test reads.
     */
    final List<AudioTrack> tracks = Collections.synchronizedList(new ArrayList<>());
    final List<byte[]> writes = Collections.synchronizedList(new ArrayList<>());

    /**
     * Fails after 10 s; each round idles the main looper so posted UI updates run.
     */
    static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    // Waits for the n-th written track to be the playing one and returns its bar.
    short[] bar(int n) throws Exception {
        // Each new bar is a new track: write n belongs to track n, and the wait holds until that
        // track is current and playing.
        await(() -> tracks.size() > n && WavPlayer.currentTrack == tracks.get(n)
                && tracks.get(n).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
        short[] s = new short[writes.get(n).length / 2];
        // Write bytes are 16-bit little-endian samples, two bytes each.
        ByteBuffer.wrap(writes.get(n)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    @Test
    public void preloadPlayRetuneStopRelease() throws Exception {
        ShadowAudioTrack.addAudioDataListener((t, data, f) -> { tracks.add(t); writes.add(data); });
        NativeTestActivity a = Robolectric.buildActivity(NativeTestActivity.class).setup().get();
        // Content view, then its first child, then the button column inside it; the indices below
        // pick buttons from that column.
        ViewGroup l = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        l = (ViewGroup) l.getChildAt(0);
        Button preload = (Button) l.getChildAt(2), plus = (Button) l.getChildAt(5),
                acc34 = (Button) l.getChildAt(7), release = (Button) l.getChildAt(11);
        assertEquals("Status: pronto", text(a.statusView));
        assertEquals("\u25b6 Iniciar (180 BPM) - " + MetronomeAudio.accentLabel(1), text(a.playButton));
        assertTrue(preload.isEnabled() && release.isEnabled());
        assertFalse(a.playButton.isEnabled() || a.stopButton.isEnabled() || plus.isEnabled());

        preload.performClick();
        // Preload finishes in the background and reports through the status text.
        await(() -> text(a.statusView).startsWith("Status: WAVs carregados"));
        assertTrue(a.playButton.isEnabled() && a.stopButton.isEnabled() && plus.isEnabled() && acc34.isEnabled());
        // Cached sounds are at 44100 Hz, which the sample counts below assume.
        assertEquals(44100, MetronomeAudio.cache.get("metronome1").sampleRate);

        // 180 BPM: 333 ms a click, 14685 samples, four to the bar.
        a.playButton.performClick();
        assertTrue(a.running);
        assertTrue(text(a.statusView).startsWith("Status: tocando (180 BPM)"));
        assertEquals(4 * 14685, bar(0).length);

        plus.performClick();
        // Plus adds 5 BPM: 60000 / 185 = 324 ms, 324 × 44.1 = 14288 samples a click.
        assertEquals(185, a.bpm);
        assertEquals("\u25b6 Iniciar (185 BPM) - " + MetronomeAudio.accentLabel(1), text(a.playButton));
        assertEquals(4 * 14288, bar(1).length);
        // The previous bar's track was released when the new one replaced it.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(0).getState());

        acc34.performClick();
        assertEquals(2, a.accentMode);
        // Accent mode 2 is one accent every three clicks, in 3/4.
        assertEquals("\u25b6 Iniciar (185 BPM) - Acento 1 de cada 3 (3/4)", text(a.playButton));
        short[] bar = bar(2);
        assertEquals(3 * 14288, bar.length);
        short[] accent = MetronomeAudio.cache.get("wavmetronomo2").samples;
        short[] click = MetronomeAudio.cache.get("metronome1").samples;
        // The accent starts the bar, and plain clicks start beats two and three, 14288 samples
        // apart.
        assertArrayEquals(accent, Arrays.copyOfRange(bar, 0, accent.length));
        assertArrayEquals(click, Arrays.copyOfRange(bar, 14288, 14288 + click.length));
        assertArrayEquals(click, Arrays.copyOfRange(bar, 2 * 14288, 2 * 14288 + click.length));

        a.stopButton.performClick();
        assertFalse(a.running);
        assertNull(WavPlayer.currentTrack);
        // Stop clears the current track and releases the last written one.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks.get(2).getState());

        release.performClick();
        // Release empties the sound cache and disables the play controls again.
        assertTrue(MetronomeAudio.cache.isEmpty());
        assertFalse(a.playButton.isEnabled() || a.stopButton.isEnabled() || acc34.isEnabled());
    }

    @Test
    public void missingRawNameFailsThePreload() throws Exception {
        NativeTestActivity a = Robolectric.buildActivity(NativeTestActivity.class).setup().get();
        Button b = new Button(a);
        // One name that exists and one that does not; the failure must name only the missing one.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("metronome1", "nosuchclick"));
        // The same button stands in for all six; after the failure it is disabled.
        new PreloadClickListener(a, b, b, b, b, b, b, names).onClick(null);
        await(() -> text(a.statusView).startsWith("Status: falha"));
        assertTrue(text(a.statusView).contains("nosuchclick"));
        assertFalse(text(a.statusView).contains("metronome1"));
        assertFalse(a.playButton.isEnabled() || a.stopButton.isEnabled() || b.isEnabled());
    }
}
