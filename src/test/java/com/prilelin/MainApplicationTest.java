/*
 * Checks what MainApplication sets up when Robolectric creates it: SoLoader, the feature flag
 * provider chosen by release level, architecture loading, and the one React host with its modules
 * and view manager. It also checks the first state of NativeTestActivity's buttons.
 */
package com.prilelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import architecture.ArchitectureConfig;

import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.runtime.ReactHostImpl;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import architecture.ArchitectureLoader;

import flags.ExperimentalFlagsProvider;
import flags.StableFlagsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void bootsTheAppAndOpensTheMetronomeScreen() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertTrue(SoLoader.initialized);
        assertSame(OpenSourceMergedSoMapping.INSTANCE, SoLoader.externalSoMapping);
        assertTrue(ReactNativeFeatureFlagsCxxInterop.provider instanceof StableFlagsProvider);
        assertTrue(ArchitectureConfig.initialized);
        assertTrue(SoLoader.loadedLibraries.contains("appmodules"));

        ReactHostImpl host = (ReactHostImpl) app.reactHost.getValue();
        // The host is created once; a second read returns the same instance.
        assertSame(host, app.reactHost.getValue());
        // Compared as strings, so the order of the keys is checked as well as the names.
        assertEquals("[AudioPitchDetector, PrileLinSound, Attribution, PlaySounds]", host.modules.keySet().toString());
        assertEquals("[CustomWebView]", host.viewManagers.keySet().toString());

        NativeTestActivity activity = Robolectric.setupActivity(NativeTestActivity.class);
        assertEquals("Status: pronto", activity.statusView.getText().toString());
        ViewGroup column = (ViewGroup) activity.statusView.getParent();
        // The third child of the status view's parent is the preload button.
        Button preload = (Button) column.getChildAt(2);
        assertTrue(preload.isEnabled());
        // Play and stop stay disabled until a preload succeeds.
        assertFalse(activity.playButton.isEnabled());
        assertFalse(activity.stopButton.isEnabled());
    }

    @Test
    public void releaseLevelPicksTheFlagsProviderAndLoadWaitsForIt() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // onCreate runs again under EXPERIMENTAL, and the finally block restores STABLE even if it
        // throws, so other tests see the default.
        ArchitectureConfig.releaseLevel = ArchitectureConfig.ReleaseLevel.EXPERIMENTAL;
        try {
            app.onCreate();
        } finally {
            ArchitectureConfig.releaseLevel = ArchitectureConfig.ReleaseLevel.STABLE;
        }
        assertTrue(ReactNativeFeatureFlagsCxxInterop.provider instanceof ExperimentalFlagsProvider);

        // With initialized cleared, ArchitectureLoader.load refuses with IllegalStateException.
        ArchitectureConfig.initialized = false;
        assertThrows(IllegalStateException.class, ArchitectureLoader::load);
    }
}
