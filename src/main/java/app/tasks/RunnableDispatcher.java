/*
 * Packs a small unit of work into one Runnable: a kind code picks the action at run time, and
 * target and argument are cast to whatever types that action expects, so a mismatched pair fails
 * with ClassCastException only when run() executes. Most kinds forward the argument to a method on
 * the target. Others run a supplied Runnable or Callable under a thread priority, lock or thread
 * policy, route a result or exception to a callback or settable result, or update shared
 * collections and host state under their monitors. Kind 11 has its own constructor, and kind 21
 * delegates to addPending.
 */
package app.tasks;

import intents.IntentHandler;

import threads.ThreadOwner;

import callbacks.ResultCallback;

import checks.Checks;

import suppliers.ValueSupplier;

import installreferrer.InstallReferrerHelper;
import installreferrer.InstallReferrerListener;

import tasks.Task;
import tasks.TaskListener;

import events.EventProcessor;

import payloads.EventData;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;
import android.view.View;

import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsController;

import results.ResultWrapper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.facebook.react.modules.blob.BlobCollector;
import com.facebook.react.modules.blob.BlobModule;
import com.facebook.react.modules.devloading.DevLoadingModule;
import com.facebook.react.runtime.ReactHostImpl;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import locks.ReleasableLock;

import fonts.TypefaceHolder;

import listeners.ClichesListener;

import icons.IconView;

import formatting.VisibilityApplier;

import hoststate.PendingEntry;
import hoststate.ReactHostState;

import providers.ItemCollector;
import providers.SingleProvider;

import values.ValueHolder;

import bindings.PendingBinding;

import notifications.Notification;
import notifications.NotificationHandler;

import executors.ThreadPolicyRunner;

import futures.SettableResult;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * Runnable that performs one of several small tasks, selected by {@code kind},
 * on the given target and argument.
 */
public final class RunnableDispatcher implements Runnable {
    /**
     * Selects the switch branch in run(); values 0 to 21 have their own cases and any other value
     * takes the default branch.
     */
    public final int kind;
    /**
     * Receiver or primary input of the selected action; the type it must have depends on kind.
     */
    public final Object target;
    /**
     * Second input of the selected action, cast in run() to the type the chosen kind expects;
     * nothing is checked at construction.
     */
    public final Object argument;

    /**
     * Fixes kind to 11, so run() removes operation from items and applies its final visibility;
     * manager is accepted but never stored.
     */
    public RunnableDispatcher(ArrayList items, SpecialEffectsController.Operation operation, DefaultSpecialEffectsController manager) {
        this.kind = 11;
        this.target = items;
        this.argument = operation;
    }

    /**
     * The kind must match the runtime types of target and argument, since a mismatch only surfaces
     * in run() as ClassCastException.
     */
    public RunnableDispatcher(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    @Override
    public final void run() {
        // Each branch returns right after its one action; calling run() again repeats it, except
        // where the action checks earlier state, as kinds 11 and 14 do.
        switch(this.kind) {
            case 0:
                DevLoadingModule.a((DevLoadingModule)this.target, (String)this.argument);
                return;
            case 1:
                ((TypefaceHolder)this.target).setTypeface((Typeface)this.argument);
                return;
            case 2:
                ThreadOwner threadOwner = (ThreadOwner)this.target;
                Runnable runnable = (Runnable)this.argument;
                Checks.requireParameter(threadOwner, "this$0");
                Checks.requireParameter(runnable, "$runnable");
                try {
                    // A failure to lower the priority is ignored and the runnable still runs.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                }
                catch(Throwable unused_ex) {
                }
                // Runs on the thread that called run(), which keeps the background priority after
                // the runnable returns because the old priority is not restored.
                runnable.run();
                return;
            case 3:
                ((IntentHandler)this.target).handle((Intent)this.argument);
                return;
            case 4:
                ValueSupplier valueSupplier = (ValueSupplier)this.target;
                ResultCallback callback = (ResultCallback)this.argument;
                try {
                    // Any Exception from get() or from onResult itself goes to onError; Errors are
                    // not caught and leave run().
                    callback.onResult(valueSupplier.get());
                }
                catch(Exception exception) {
                    callback.onError(exception);
                }
                return;
            case 5:
                // Connects to the install referrer client through reflection.
                Object[] startArgs = new Object[1];
                InstallReferrerHelper helper = (InstallReferrerHelper)this.target;
                Object[] builderArgs = new Object[]{((Context)this.argument)};
                try {
                    Class clientClass = InstallReferrerHelper.clientClass;
                    // newBuilder is static, so invoke gets a null receiver; the result of the
                    // builder's build() is kept on the helper as the client.
                    Object builder = clientClass.getMethod("newBuilder", Context.class).invoke(null, builderArgs);
                    helper.client = builder.getClass().getMethod("build").invoke(builder);
                    Class[] startParameterTypes = new Class[1];
                    Class[] listenerTypes = new Class[1];
                    Class listenerClass = InstallReferrerHelper.listenerClass;
                    listenerTypes[0] = listenerClass;
                    ClassLoader classLoader = listenerClass.getClassLoader();
                    startParameterTypes[0] = listenerClass;
                    // The listener interface is known only as a Class, so a dynamic proxy backed
                    // by InstallReferrerListener stands in for it and is stored on the helper
                    // before being passed to startConnection.
                    helper.listener = Proxy.newProxyInstance(classLoader, listenerTypes, new InstallReferrerListener(helper));
                    Method startConnection = clientClass.getMethod("startConnection", startParameterTypes);
                    Object client = helper.client;
                    startArgs[0] = helper.listener;
                    startConnection.invoke(client, startArgs);
                }catch(Exception e) {
                    // A reflection or connection failure is only logged to standard error;
                    // helper.client or helper.listener may already be set when it happens.
                    System.err.println("RNInstallReferrerClient exception. getInstallReferrer will be unavailable: " + e.getMessage());
                    e.printStackTrace(System.err);
                }
                return;
            case 6:
                ReactHostImpl host = (ReactHostImpl)this.target;
                Task task = (Task)this.argument;
                Exception exception1 = task.exception();
                // A task reaching this branch must carry an exception; a null one throws
                // IllegalStateException instead of reaching the host.
                if(exception1 == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                host.handleHostException(exception1);
                return;
            case 7:
                ((JobInfoSchedulerService)this.target).jobFinished(((JobParameters)this.argument), false);
                return;
            case 8:
                Callable taskCallable = (Callable)this.target;
                ClichesListener listener = (ClichesListener)this.argument;
                TaskListener taskListener = new TaskListener(listener, 0);
                // Exceptions from call() or from taskListener.onComplete land in the catches
                // below: CancellationException cancels the listener, any other Exception fails it.
                try {
                    Task resultTask = (Task)taskCallable.call();
                    // Reading completed and adding the listener under the task's lock means the
                    // task is either already complete and notified now, or holds taskListener in
                    // its listeners list.
                    synchronized(resultTask.lock) {
                        boolean completed;
                        synchronized(resultTask.lock) {
                            completed = resultTask.completed;
                        }
                        if(completed) {
                            taskListener.onComplete(resultTask);
                        }
                        else {
                            resultTask.listeners.add(taskListener);
                        }
                    }
                    return;
                }catch(CancellationException unused_ex) {
                    listener.cancel();
                    return;
                }catch(Exception exception) {
                    listener.fail(exception);
                    return;
                }
            case 9:
                ((EventProcessor)this.target).process(((EventData)this.argument));
                return;
            case 10:
                MessageQueueThreadImpl.a(((SimpleSettableFuture)this.target), ((Callable)this.argument));
                return;
            case 11:
                ArrayList list = (ArrayList)this.target;
                SpecialEffectsController.Operation operation = (SpecialEffectsController.Operation)this.argument;
                // Only the first run for an operation applies its visibility; later runs find it
                // removed and do nothing.
                if(list.contains(operation)) {
                    list.remove(operation);
                    View view = operation.fragment.mView;
                    int visibility = operation.finalState;
                    Checks.requireExpression(view, "view");
                    VisibilityApplier.apply(visibility, view);
                    return;
                }
                return;
            case 12:
                ReleasableLock releasableLock = (ReleasableLock)this.target;
                Runnable runnable1 = (Runnable)this.argument;
                // Dereferences the lock so a null one throws NullPointerException before the
                // runnable runs.
                releasableLock.getClass();
                // The finally block releases the lock even when the runnable throws; that
                // exception still propagates out of run().
                try {
                    runnable1.run();
                }finally {
                    releasableLock.release();
                }
                return;
            case 13:
                ((IconView)this.target).setIcon(((Drawable)this.argument));
                return;
            case 14:
                SingleProvider singleProvider = (SingleProvider)this.target;
                ValueHolder value = (ValueHolder)this.argument;
                // The UNSET sentinel marks a provider without a value; this check runs before the
                // provider's monitor is taken.
                if(singleProvider.value != SingleProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                PendingBinding pendingBinding;
                // Takes and clears the pending binding and stores the value in one synchronized
                // step; the binding is called only after the monitor is released.
                synchronized (singleProvider) {
                    pendingBinding = singleProvider.pending;
                    singleProvider.pending = null;
                    singleProvider.value = value;
                }
                // The pending binding gets the value; with none pending this throws
                // NullPointerException, and the value is already stored by then.
                pendingBinding.provide(value);
                return;
            case 15:
                ItemCollector itemCollector = (ItemCollector)this.target;
                ValueHolder value1 = (ValueHolder)this.argument;
                synchronized (itemCollector) {
                    // A null values list means values are not being collected yet, so the holder
                    // itself is queued in pending; otherwise its content is read with get() and
                    // appended. Example: two calls before values exists leave two holders in
                    // pending and nothing in values.
                    if (itemCollector.values == null) {
                        itemCollector.pending.add(value1);
                    } else {
                        itemCollector.values.add(value1.get());
                    }
                }
                return;
            case 16:
                ((NotificationHandler)((Map.Entry)this.target).getKey()).handle(((Notification)this.argument));
                return;
            case 17:
                ThreadPolicyRunner policyRunner = (ThreadPolicyRunner)this.target;
                Runnable runnable2 = (Runnable)this.argument;
                // Sets the calling thread's priority and, if a policy is given, its StrictMode
                // thread policy; neither is restored afterward, so both persist on that thread
                // after runnable2 returns.
                android.os.Process.setThreadPriority(policyRunner.priority);
                StrictMode.ThreadPolicy threadPolicy = policyRunner.policy;
                if(threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable2.run();
                return;
            case 18:
                Callable callable = (Callable)this.target;
                SettableResult future = ((ResultWrapper)this.argument).result;
                // Exceptions from call() fail the result; an exception thrown by complete itself
                // would also reach fail.
                try {
                    future.complete(callable.call());
                }
                catch(Exception e1) {
                    future.fail(e1);
                }
                return;
            case 19:
                ReactHostState state = (ReactHostState) this.target;
                state.ready = (Boolean) argument;
                // The ready flag is stored first, so notifyChanged already sees the new value;
                // kind 20 follows the same order for the context.
                state.notifyChanged();
                return;
            case 20:
                ReactHostState state2 = (ReactHostState) this.target;
                state2.context = (ReactContext) argument;
                state2.notifyChanged();
                return;
            case 21:
                addPending();
                return;
            default:
                // Any unmatched kind casts target and argument to these types, so a stray kind
                // code surfaces here as ClassCastException unless the objects happen to fit.
                BlobCollector.a(((ReactApplicationContext)this.target), ((BlobModule)this.argument));
        }
    }

    /**
     * Under the lock on state.entries it tries to replace an existing entry with the same key; the
     * entry is queued in pending when the key is absent or tryReplace returns false. Example: a
     * new key goes straight to pending without calling tryReplace, because the || short-circuits.
     */
    private void addPending() {
        ReactHostState state = (ReactHostState) this.target;
        PendingEntry entry = (PendingEntry) this.argument;
        synchronized(state.entries) {
            if (!state.entries.containsKey(entry.key) || !state.tryReplace(entry)) {
                state.pending.add(entry);
            }
        }
    }
}
