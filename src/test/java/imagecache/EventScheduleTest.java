/*
 * Checks that a TaskRunnable built on an EventScheduler stores a record only when the context
 * names an EventBackend, and that the stored copy carries the backend's metadata merged with the
 * event's.
 */
package imagecache;

import static org.junit.Assert.*;

import backends.TransportBackend;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.EventScheduler;
import store.EventStore;
import transport.EventContext;
import transport.EventRecord;
import uploader.EventBackend;

@RunWith(RobolectricTestRunner.class)
public class EventScheduleTest {
    @Test
    public void storesDecoratedEventOnlyForRegisteredEventBackend() {
        EventStore store = new EventStore();
        EventScheduler s = new EventScheduler(Map.of(
                "cct", new EventBackend(Map.of("sdk", "35", "k", "backend")),
                "odd", new TransportBackend() {}), store);
        EventRecord rec = new EventRecord("open", new byte[] {7}, Map.of("k", "event"));
        // missing has no backend, and odd is a TransportBackend but not an EventBackend; neither
        // stores anything or throws.
        for (String name : new String[] {"missing", "odd", "cct"}) {
            new TaskRunnable(s, new EventContext(name), null, rec).run();
        }
        assertEquals(1, store.pending.size());
        EventRecord stored = store.pending.get("cct").get(0);
        // On the shared key k, the event's value wins over the backend's.
        assertEquals(Map.of("sdk", "35", "k", "event"), stored.metadata);
        assertArrayEquals(rec.payload, stored.payload);
    }
}
