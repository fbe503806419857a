/*
 * Tests the PrileLinSound module's SoundPool calls, its sound lists and chord progressions, its
 * pitch-and-speed MediaPlayer, and its locale and sample methods. ShadowSoundPool records plays
 * per resource. Lists and progressions play on their own threads, so counts are polled, and the
 * test releases them by marking resources loaded through the shadow. The Params shadow stores
 * whatever PlaybackParams the module sets so they can be read back.
 */
package com.ixtelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.prilelin.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrileLinSoundPoolTest.Params.class)
public class PrileLinSoundPoolTest extends ModuleHost {
    /** Robolectric's MediaPlayer has no playback params; this one keeps what was set. */
    @Implements(MediaPlayer.class)
    public static class Params extends ShadowMediaPlayer {
        /**
         * One per MediaPlayer shadow; starts with default params until the module sets its own.
         */
        PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }
    }

    /**
     * Resource ids used to count plays per sound in the shadow pool.
     */
    static final int TA = R.raw.ta, CLICK = R.raw.metronome1, ACCENT = R.raw.wavmetronomo2;

    /**
     * Reads the module's pool through a test accessor; after releaseSoundPool that pool is null.
     */
    ShadowSoundPool pool() {
        return shadowOf(PrileLinSoundModule.getSoundPool(module));
    }

    /**
     * Retries until a read finishes without a ConcurrentModificationException.
     */
    int plays(int res) {
        while (true) {
            try {
                return pool().getResourcePlaybacks(res).size();
            } catch (ConcurrentModificationException e) {
                // a list thread played meanwhile; read again
            }
        }
    }

    /**
     * The payload of the i-th event of that name.
     */
    Map<String, Object> map(String event, int i) {
        return ((JavaOnlyMap) ev(event).get(i)).values;
    }

    @Test
    public void soundPoolAddsPlaysStopsAndReleases() throws Exception {
        // Promise here is the test's own type, with await and a stored value.
        Promise unknown = new Promise(), played = new Promise();
        // "ta" has not been added yet: the promise is already settled at the first check, with a
        // null value.
        call("playSoundWithSoundPool", "ta", false, unknown);
        assertTrue(unknown.await(0));
        assertNull(unknown.value);
        // The second call resolves with stream id "1"; true makes it loop, recorded as -1.
        call("playSoundWithSoundPool", "ta", true, played);
        assertEquals("1", played.value);
        assertEquals(-1, pool().getResourcePlaybacks(TA).get(0).loop);
        await("soundpoolstremid", 1);
        await("soundpoolstremidkeyvalue", 1);
        assertEquals("1", ev("soundpoolstremid").get(0));
        assertEquals(JavaOnlyMap.of("name", "ta", "id", "1").values, map("soundpoolstremidkeyvalue", 0));

        // A numeric id stops quietly; "one" fails to parse, and the NumberFormatException reaches
        // JS as errorexception.
        call("stopSoundWithSoundPool", "1");
        call("stopSoundWithSoundPool", "one");
        await("errorexception", 1);
        assertTrue(ev("errorexception").get(0).toString().startsWith("java.lang.NumberFormatException"));

        // The nested array is flattened, so three names end up in the map; adding is asynchronous,
        // hence the wait.
        call("addFilesListToSoundPool", JavaOnlyArray.of("metronome1", JavaOnlyArray.of("wavmetronomo2", "ta")));
        until("list added", 2000, () -> PrileLinSoundModule.getSoundFilesMap(module).size() == 3);
        // Release clears the pool and the name map, so a stop afterwards yields the second
        // errorexception.
        call("releaseSoundPool");
        assertNull(PrileLinSoundModule.getSoundPool(module));
        assertTrue(PrileLinSoundModule.getSoundFilesMap(module).isEmpty());
        call("stopSoundWithSoundPool", "1");
        await("errorexception", 2);
    }

    @Test
    public void listsPlayEachEntryOnceLoadedAndStopOnRequest() throws Exception {
        // Both sounds are added but not loaded; the list waits on each entry's load before playing
        // it.
        call("addFilesToSoundPool", "ta");
        call("addFilesToSoundPool", "metronome1");
        call("playSounListdWithSoundPool", 20, JavaOnlyArray.of("ta", JavaOnlyArray.of("metronome1", "ta")), false);
        // 60 ms with nothing played shows the list is waiting, not skipping.
        Thread.sleep(60);
        assertEquals(0, plays(TA));
        pool().notifyResourceLoaded(TA, true);
        until("ta", 1000, () -> plays(TA) == 1);
        Thread.sleep(60);
        assertEquals(0, plays(CLICK));
        pool().notifyResourceLoaded(CLICK, true);
        // The nested entry is a chord: ta again plus the click, once the click has loaded.
        until("chord", 1000, () -> plays(TA) == 2 && plays(CLICK) == 1);

        // true repeats the list, so the click count keeps growing until the stop.
        call("playSounListdWithSoundPool", 10, JavaOnlyArray.of("metronome1"), true);
        until("loop", 1000, () -> plays(CLICK) >= 4);
        call("stopListSoundPool");
        Thread.sleep(30);
        // Count after the stop settles; the progression below must not add to it.
        int clicks = plays(CLICK);

        // The progression adds its sounds itself; stopped while waiting for a load, it plays nothing.
        call("playListProgression", 0, 10, JavaOnlyArray.of("wavmetronomo2"));
        until("added", 1000, () -> PrileLinSoundModule.getSoundFilesMap(module).containsKey("wavmetronomo2"));
        // A thread in TIMED_WAITING with playEntry on its stack means the progression is blocked
        // waiting for the load.
        until("waiting", 1000, () -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.TIMED_WAITING
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("playEntry"))));
        call("stopListProgression");
        // The load arrives only after the stop, so nothing may play.
        pool().notifyResourceLoaded(ACCENT, true);
        Thread.sleep(60);
        assertEquals(0, plays(ACCENT));
        assertEquals(clicks, plays(CLICK));

        // carregar: a lead-in of 150 ms before the first chord.
        call("playListProgression", 150, 20, JavaOnlyArray.of(JavaOnlyArray.of("wavmetronomo2", "ta"), "metronome1"));
        // Still inside the 150 ms lead-in, so nothing has played yet.
        Thread.sleep(60);
        assertEquals(0, plays(ACCENT));
        // TA reaches 3: two plays from the list plus one from this chord.
        until("progression", 2000, () -> plays(ACCENT) == 1 && plays(TA) == 3 && plays(CLICK) == clicks + 1);
    }

    @Test
    public void pitchSpeedPlayerLoadsPlaysReportsAndReleases() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the activity current for the module before loading.
        host.onHostResume(activity);
        // A missing path reports success false instead of throwing.
        call("loadPitchSpeed", "/sdcard/missing.mp3");
        await("loadpitchspeedended", 1);
        assertEquals(false, map("loadpitchspeedended", 0).get("success"));

        // 400 ms of media with no preparation delay, registered for the raw ta resource URI so the
        // shadow can prepare it.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(400, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.prilelin/" + TA), info);
        // The first load creates the player from the raw resource, the second reloads that resource.
        for (int i = 2; i <= 3; i++) {
            call("loadPitchSpeed", "ta");
            // Idling runs the prepare callbacks posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            await("loadpitchspeedended", i);
            assertEquals(JavaOnlyMap.of("currentTime", 0.0, "duration", 400.0, "success", true).values,
                    map("loadpitchspeedended", i - 1));
        }

        call("playPitchSpeed", 1.5, 0.75, 0.5, 100);
        MediaPlayer player = PrileLinSoundModule.getMediaPlayer(module);
        assertTrue(player.isPlaying());
        // Shadow.extract gives the Params shadow holding what the module set.
        PlaybackParams params = ((Params) Shadow.extract(player)).params;
        assertEquals(1.5f, params.getPitch(), 0);
        assertEquals(0.75f, params.getSpeed(), 0);
        await("pitchspeedCurrentPosition", 1);
        // Position reports carry currentTime as a Double.
        assertTrue(map("pitchspeedCurrentPosition", 0).get("currentTime") instanceof Double);

        call("setPitchSpeedConfigs", 2.0, 1.0, 1.0);
        // The change reaches the same player, with no reload.
        assertEquals(2f, ((Params) Shadow.extract(player)).params.getPitch(), 0);
        // A second of looper time passes the 400 ms length, so completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("pitchspeedOnCompletion", 1);

        call("releasePitchSpeed");
        // Release drops the module's player reference.
        assertNull(PrileLinSoundModule.getMediaPlayer(module));
    }

    @Test
    public void locationAndSampleMethod() throws Exception {
        String[] got = new String[3];
        String[] qualifiers = {"en-rUS", "b+es+419", "fr"};
        // Locale qualifiers are switched before each call, and getLocation resolves at once with
        // the value for that locale.
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            Promise p = new Promise();
            call("getLocation", p);
            got[i] = (String) p.value;
        }
        // The results in order are US, UN and an empty string for fr.
        assertEquals("[US, UN, ]", java.util.Arrays.toString(got));

        Object[][] args = new Object[1][];
        // The callback receives its arguments as an array; the first is the message.
        call("sampleMethod", "abc", 7, (Callback) a -> args[0] = a);
        assertEquals("Received numberArgument: 7 stringArgument: abc", args[0][0]);
    }
}
