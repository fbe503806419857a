/*
 * Bundles several unrelated background jobs into one Callable. The integer kind picks the job, and
 * the three stored arguments are cast to the types that job needs. Kind 0 loads an image for a
 * cache key, first from the staging area and then from disk. Kind 1 starts a React host destroy or
 * chains it after a pending reload. Kinds 2 and 3 pass an event or a user property to Firebase
 * Analytics, and any other kind submits a wrapped callable to a delegate executor. Each kind must
 * get arguments of the matching types, or the casts throw ClassCastException.
 */
package imagecache;

import android.os.Bundle;
import android.util.Log;

import analytics.AnalyticsLogger;
import tasks.Task;
import cachekey.SimpleCacheKey;
import executors.Completer;
import executors.DelegatingExecutor;
import image.ImageData;
import logging.LogPrinter;
import logging.Logs;
import memory.PooledBuffer;
import references.SharedReference;
import reload.HostContinuation;
import wrappers.CallableTask;

import com.facebook.react.runtime.ReactHostImpl;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskCallable implements Callable {
    /**
     * Selects the branch in call(); any value other than 0 to 3 falls to the executor-submit
     * default.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    @Override
    public final Object call() throws InterruptedException {
        switch (this.kind) {
            case 0:
                AtomicBoolean isCancelled = (AtomicBoolean) firstArg;
                BufferedImageCache cache = (BufferedImageCache) secondArg;
                SimpleCacheKey request = (SimpleCacheKey) thirdArg;
                String key = request.keyString;
                // Checked before any lookup so a cancelled request does no disk work; the
                // CancellationException goes to whoever runs this callable.
                if (isCancelled.get()) {
                    throw new CancellationException();
                }
                // TaskRunnable kind 0 removes a staged image only after its disk write finishes,
                // so a hit here can serve an image that is not yet readable from disk.
                ImageData image = cache.stagingArea.get(request);
                if (image == null) {
                    Logs.verbose("Did not find image for %s in staging area", key, BufferedImageCache.class);
                    try {
                        PooledBuffer buffer = cache.readFromDisk(request);
                        if (buffer == null) {
                            return null;
                        }
                        SharedReference reference = SharedReference.of(buffer);
                        // The local shared reference is closed on both the success and the failure
                        // path, so this method never leaves its own claim open.
                        try {
                            ImageData loaded = new ImageData(reference);
                            reference.close();
                            image = loaded;
                        } catch (Throwable th) {
                            reference.close();
                            throw th;
                        }
                    } catch (Exception unused) {
                        return null;
                    }
                } else {
                    Logs.verbose("Found image for %s in staging area", key, BufferedImageCache.class);
                }
                // Thread.interrupted() also clears the interrupt flag; when it was set, the loaded
                // image is closed before throwing because no caller will receive it.
                if (!Thread.interrupted()) {
                    return image;
                }
                if (Logs.delegate.isLoggable(Log.VERBOSE)) {
                    LogPrinter.print(BufferedImageCache.class.getSimpleName(), Log.VERBOSE, "Host thread was interrupted, decreasing reference count");
                }
                image.close();
                throw new InterruptedException();
            case 1:
                ReactHostImpl reactHostImpl = (ReactHostImpl) firstArg;
                String reason = (String) secondArg;
                Exception exception = (Exception) thirdArg;
                Task reloadTask = reactHostImpl.mReloadTask;
                // While a reload task exists, destroy is chained after it on the background
                // executor with the same reason and exception, instead of running at once.
                if (reloadTask != null) {
                    reactHostImpl.log("destroy()",
                            "Reloading React Native. Waiting for reload to finish before destroying React Native.");
                    return reloadTask.continueWith(new HostContinuation(reactHostImpl, reason, exception, 1), reactHostImpl.mBGExecutor);
                }
                return reactHostImpl.getOrCreateDestroyTask(reason, exception);
            case 2:
                AnalyticsLogger logger = (AnalyticsLogger) firstArg;
                String eventName = (String) secondArg;
                Bundle bundle = (Bundle) thirdArg;
                // The analytics instance is looked up from the logger's context on every call, and
                // the event name and bundle are passed on unchecked.
                o0_2 measurement = FirebaseAnalytics.getInstance(logger.context).a;
                measurement.a(new Y_2(measurement, null, eventName, bundle, false));
                return null;
            case 3:
                AnalyticsLogger logger2 = (AnalyticsLogger) firstArg;
                String propertyName = (String) secondArg;
                String propertyValue = (String) thirdArg;
                o0_2 measurement2 = FirebaseAnalytics.getInstance(logger2.context).a;
                measurement2.a(new Y_2(measurement2, null, propertyName, propertyValue, false));
                return null;
            default:
                // Returns the Future from the delegate's submit, not the callable's result; the
                // completer from thirdArg travels inside the CallableTask wrapper.
                return ((DelegatingExecutor) firstArg).delegate.submit(new CallableTask((Callable) secondArg, 18, (Completer) thirdArg));
        }
    }

    /**
     * Argument order is first, second, third, then kind; the types each slot must hold depend on
     * the kind handled in call().
     */
    public TaskCallable(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }
}
