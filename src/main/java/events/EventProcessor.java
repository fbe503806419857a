package events;

import payloads.EventData;

/** Handles one event handed over from another thread. */
public interface EventProcessor {
    void process(EventData event);
}
