/*
 * Checks under Robolectric, through ShadowToast, that running a ToastTask shows its text with the
 * duration it was given.
 */
package app.audio.playback;

import static org.junit.Assert.*;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.toast.ToastModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastTaskTest {
    @Test
    public void kindZeroShowsTheToast() {
        // Wraps the Robolectric application in a ReactApplicationContext.
        ToastModule module = new ToastModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        new ToastTask(module, "Tempo saved", Toast.LENGTH_LONG).run();
        assertTrue(ShadowToast.showedToast("Tempo saved"));
        // LENGTH_LONG must pass through unchanged rather than fall back to a shorter default.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
