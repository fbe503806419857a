package app.metronome;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClickTrackRulesTest {
    @Test
    public void resampleInterpolatesLinearlyTo44100() {
        // Up: midpoints between samples, the tail holds the last sample.
        assertArrayEquals(new short[]{0, 50, 100, 150, 200, 200}, MetronomeAudio.resample(22050, new short[]{0, 100, 200}));
        // Down: every other sample.
        assertArrayEquals(new short[]{0, 20}, MetronomeAudio.resample(88200, new short[]{0, 10, 20, 30}));
        assertEquals(0, MetronomeAudio.resample(22050, new short[0]).length);
    }

    @Test
    public void barHoldsOneGroupWithTheAccentFirst() {
        // 1 ms slots are 44 samples; each click is padded with silence to its slot.
        short[] click = {1, 1}, accent = {9};
        short[] bar = ClickTrackPlayer.buildBar(click, accent, 1, 2);
        assertEquals(3 * 44, bar.length);
        assertEquals(9, bar[0]);
        assertEquals(0, bar[1]);
        assertEquals(1, bar[44]);
        assertEquals(1, bar[89]);
        assertEquals(0, bar[90]);
        assertEquals(2 * 44, ClickTrackPlayer.buildBar(click, accent, 1, 3).length);
        short[] plain = ClickTrackPlayer.buildBar(click, accent, 1, 4);
        assertEquals(4 * 44, plain.length);
        assertEquals(1, plain[0]);
        // A click longer than its slot is cut at the slot's end.
        assertEquals(4 * 44, ClickTrackPlayer.buildBar(new short[50], accent, 1, 1).length);
    }
}
