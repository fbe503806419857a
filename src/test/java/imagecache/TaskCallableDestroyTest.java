/*
 * Checks the destroy that TaskCallable starts on a ReactHostImpl. While a reload task is pending,
 * the returned Task stays open and the instance stays active until the reload completes. With no
 * reload pending, it completes at once and deactivates.
 */
package imagecache;

import static org.junit.Assert.*;

import com.facebook.react.runtime.ReactHostImpl;
import com.prilelin.MainApplication;
import tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskCallableDestroyTest {
    /**
     * Reads completed under the task's lock, since the destroy may complete on another thread
     * while the loop below polls.
     */
    private static boolean completed(Task task) {
        synchronized (task.lock) {
            return task.completed;
        }
    }

    @Test
    public void destroyWaitsForThePendingReload() throws Exception {
        ReactHostImpl host = (ReactHostImpl) ((MainApplication) RuntimeEnvironment.getApplication()).reactHost.getValue();
        host.mReloadTask = new Task();
        Task destroy = (Task) new TaskCallable(host, "test", null, 1).call();
        assertTrue(host.getCurrentReactContext().hasActiveReactInstance());
        host.mReloadTask.complete(null);
        long deadline = System.currentTimeMillis() + 5000;
        while (!completed(destroy) && System.currentTimeMillis() < deadline) Thread.sleep(10);
        assertTrue(completed(destroy));
        assertFalse(host.getCurrentReactContext().hasActiveReactInstance());

        // Reactivates the context directly so the second case starts from an active instance.
        host.getCurrentReactContext().active = true;
        host.mReloadTask = null;
        assertTrue(completed((Task) new TaskCallable(host, "test", null, 1).call()));
        assertFalse(host.getCurrentReactContext().hasActiveReactInstance());
    }
}
