/*
 * Feeds Robolectric's AudioRecord a synthetic 440 Hz sine and checks that the AudioPitchDetector
 * module starts no RecordingThread without RECORD_AUDIO. Once the permission is granted, it must
 * emit a pitch event with the tone's frequency and level.
 */
package musical.chord.pitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.runtime.ReactHostImpl;
import com.prilelin.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPitchDetectorTest {

    @Test
    public void recordsOnlyWithPermissionAndHearsA440HzTone() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ReactHostImpl host = (ReactHostImpl) app.reactHost.getValue();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads so the sine runs on without a break between buffers.
            long pos;

            @Override
            public int readInShortArray(short[] out, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, pos++) {
                    // 16384 is half of full scale 32768, giving a normalized peak of 0.5 and an
                    // RMS of 0.5/√2, about 0.354, as asserted at the end.
                    out[offset + i] = (short) (16384 * Math.sin(2 * Math.PI * 440 * pos / 44100.0));
                }
                return size;
            }
        });
        JavaOnlyMap options = JavaOnlyMap.of("sampleRate", 44100, "bufferSize", 2048);

        host.invoke("AudioPitchDetector", "init", options);
        host.invoke("AudioPitchDetector", "start");
        // Looks for the recording thread by name, so it relies on the module naming it
        // RecordingThread.
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("RecordingThread")));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.invoke("AudioPitchDetector", "init", options);
        host.invoke("AudioPitchDetector", "start");
        List<Object> pitches = host.getCurrentReactContext().emitted("pitch");
        // Polls for up to 10 seconds of wall time for the first pitch event.
        for (long end = System.currentTimeMillis() + 10000; pitches.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            pitches = host.getCurrentReactContext().emitted("pitch");
        }
        // Stops before asserting, so a failed assert does not leave recording running.
        host.invoke("AudioPitchDetector", "stop");
        assertTrue(!pitches.isEmpty());
        JavaOnlyMap pitch = (JavaOnlyMap) pitches.get(0);
        assertEquals(440, pitch.getDouble("frequency"), 2);
        assertEquals(0.5 / Math.sqrt(2), pitch.getDouble("rms"), 0.01);
    }
}
