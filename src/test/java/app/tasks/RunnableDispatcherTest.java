/*
 * Robolectric tests of RunnableDispatcher, which acts on a target and an argument according to an
 * int kind. Each case builds a target and checks one kind: 12 releases a lock on failure, 4 routes
 * a supplier's exception, 14 provides only once, 21 queues or replaces pending entries, and 8
 * reports a callable's outcome to ClichesListener. A last case checks that TaskCallable fails its
 * Completer.
 */
package app.tasks;

import static org.junit.Assert.*;

import callbacks.ResultCallback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.runtime.ReactHostImpl;
import com.prilelin.MainApplication;
import executors.Completer;
import executors.DelegatingExecutor;
import hoststate.PendingEntry;
import hoststate.ReactHostState;
import imagecache.TaskCallable;
import listeners.ClichesListener;
import locks.ReleasableLock;
import providers.SingleProvider;
import suppliers.ValueSupplier;
import tasks.Task;
import values.ValueHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunnableDispatcherTest {
    /**
     * Calls run directly, so exceptions thrown by the dispatcher reach assertThrows.
     */
    private static void run(Object target, int kind, Object argument) {
        new RunnableDispatcher(target, kind, argument).run();
    }

    @Test
    public void lockIsReleasedEvenWhenTheRunnableThrows() {
        // It starts at zero permits, so exactly one permit afterwards shows a single release
        // despite the throw.
        Semaphore permits = new Semaphore(0);
        Runnable failing = () -> { throw new IllegalStateException("x"); };
        assertThrows(IllegalStateException.class, () -> run(new ReleasableLock(permits), 12, failing));
        assertEquals(1, permits.availablePermits());
    }

    @Test
    public void failingSupplierReachesOnError() {
        List<Object> seen = new ArrayList<>();
        IOException boom = new IOException("no value");
        ValueSupplier supplier = () -> { throw boom; };
        // Only onError may be called, and it must get the same exception object.
        run(supplier, 4, new ResultCallback() {
            public void onResult(Object value) { seen.add("result"); }
            public void onError(Exception e) { seen.add(e); }
        });
        assertEquals(List.of(boom), seen);
    }

    @Test
    public void provideWorksOnlyOnce() {
        List<ValueHolder> given = new ArrayList<>();
        SingleProvider provider = new SingleProvider(given::add);
        ValueHolder first = () -> 1, second = () -> 2;
        // A second provide throws and must leave both the first holder and the single consumer
        // call in place.
        run(provider, 14, first);
        assertThrows(IllegalStateException.class, () -> run(provider, 14, second));
        assertSame(first, provider.value);
        assertEquals(List.of(first), given);
    }

    @Test
    public void entryQueuesUnlessItsKeyHasAFinishedEntry() {
        ReactHostState state = new ReactHostState();
        PendingEntry busy = new PendingEntry("a", 1), absent = new PendingEntry("b", 2);
        state.entries.put("a", busy);
        PendingEntry refused = new PendingEntry("a", 3), replacing = new PendingEntry("a", 4);
        // absent has no entry for b, and refused finds a under an unfinished entry, so both are
        // queued; once busy is finished, replacing takes key a without queuing.
        run(state, 21, absent);
        run(state, 21, refused);
        busy.finished = true;
        run(state, 21, replacing);
        assertEquals(List.of(absent, refused), state.pending);
        assertSame(replacing, state.entries.get("a"));
    }

    @Test
    public void taskOutcomeReachesClichesListenerOnce() throws Exception {
        // Uses the real host so that ClichesListener emits errorexception events through its React
        // context.
        ReactHostImpl host = (ReactHostImpl) ((MainApplication) RuntimeEnvironment.getApplication()).reactHost.getValue();
        ReactContext context = host.getCurrentReactContext();
        ClichesListener listener = new ClichesListener(8, host.modules.get("PrileLinSound"));
        Callable cancelled = () -> { throw new CancellationException(); };
        // A CancellationException is reported as one event carrying the cancellation text.
        run(cancelled, 8, listener);
        awaitErrors(context, 1);
        assertEquals("java.util.concurrent.CancellationException: Task was cancelled", context.emitted("errorexception").get(0));

        // A callable that returns a Task is reported only when that Task completes: nothing after
        // 100 ms, then one more event after the failure.
        Task later = new Task();
        Callable returnsLater = () -> later;
        run(returnsLater, 8, listener);
        Thread.sleep(100);
        assertEquals(1, context.emitted("errorexception").size());
        later.fail(new IOException("late"));
        awaitErrors(context, 2);
        // The second pause gives a duplicate report time to appear before the count is checked.
        Thread.sleep(100);
        assertEquals(2, context.emitted("errorexception").size());
        assertEquals("java.io.IOException: late", context.emitted("errorexception").get(1));
    }

    @Test
    public void callableExceptionFailsTheCompleter() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Completer completer = new Completer();
        IOException boom = new IOException("call failed");
        Callable failing = () -> { throw boom; };
        // The completer must end failed, with this same exception as the cause of the
        // ExecutionException.
        new TaskCallable(new DelegatingExecutor(executor), failing, completer, 4).call();
        // The 5 second timeout turns a completer that never settles into a failure instead of a
        // hang.
        ExecutionException e = assertThrows(ExecutionException.class, () -> completer.get(5, TimeUnit.SECONDS));
        assertSame(boom, e.getCause());
        executor.shutdown();
    }

    /**
     * Polls every 10 ms for up to 5 s, then asserts the exact count, so too many events also fail.
     */
    private static void awaitErrors(ReactContext context, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (context.emitted("errorexception").size() < count && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertEquals(count, context.emitted("errorexception").size());
    }
}
