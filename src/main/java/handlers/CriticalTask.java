/*
 * Every field is set once in the constructor and read only by run(), which switches on kind; kind
 * 1 passes the context and the record to persist on the scheduler's guard.
 */
package handlers;

import runtime.NoMatchingBranchException;
import scheduling.EventScheduler;
import transport.EventContext;
import transport.EventRecord;

/** Work run inside the event store's critical section, chosen by kind: 1 stores an event. */
public final class CriticalTask implements Runnable {
    public final EventScheduler scheduler;
    public final EventContext context;
    public final EventRecord record;
    public final int kind;

    public CriticalTask(EventScheduler scheduler, EventContext context, EventRecord record, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.record = record;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                scheduler.guard.persist(context, record);
                return;
            default:
                // Any other kind throws NoMatchingBranchException instead of returning, so a task
                // built with an unknown kind fails as soon as it runs.
                throw new NoMatchingBranchException();
        }
    }
}
