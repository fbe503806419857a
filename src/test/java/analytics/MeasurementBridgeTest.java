/*
 * Robolectric tests of MeasurementBridge over o0_2 stores: the local fallback of b, the default of
 * h, and which user-property types l keeps.
 */
package analytics;

import static org.junit.Assert.*;

import com.google.android.gms.internal.measurement.o0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import imagecache.TaskCallable;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementBridgeTest {
    private final o0_2 m = new o0_2();
    private final MeasurementBridge bridge = new MeasurementBridge(m);

    @Test
    public void eventIdIsMadeLocallyOnlyWhenNothingAnswers() {
        // Two calls with nothing stored leave the count in c at 2, one for each local fallback.
        bridge.b();
        bridge.b();
        assertEquals(2, m.c);
        // Once key 2 answers, b returns its value and c must stay at 2.
        m.values.put(2, 42L);
        assertEquals(42L, bridge.b());
        assertEquals(2, m.c);
    }

    @Test
    public void maxUserPropertiesFallsBackTo25() {
        assertEquals(25, bridge.h("app"));
        m.maxUserProperties = 40;
        assertEquals(40, bridge.h("app"));
    }

    @Test
    public void userPropertiesKeepOnlyDoubleLongAndString() throws Exception {
        assertTrue(bridge.l(null, null, false).isEmpty());
        // Reads the o0_2 behind FirebaseAnalytics, which the TaskCallable of kind 3 writes the
        // string property s into.
        o0_2 shared = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).a;
        new TaskCallable(new AnalyticsLogger(RuntimeEnvironment.getApplication()), "s", "x", 3).call();
        shared.userProperties.putLong("l", 1L);
        shared.userProperties.putDouble("d", 2.0);
        shared.userProperties.putInt("i", 3);
        shared.userProperties.putBoolean("b", true);
        // The int and boolean entries are dropped, leaving only s, l and d.
        Map props = new MeasurementBridge(shared).l(null, null, false);
        assertEquals(Map.of("s", "x", "l", 1L, "d", 2.0), props);
    }
}
