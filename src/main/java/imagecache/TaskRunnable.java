package imagecache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.PausedInDebuggerOverlayDialogManager;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.dialog.DialogModule;
import com.prilelin.NativeTestActivity;

import app.audio2.AudioSampler;
import app.audio2.ModuleParams;
import app.audio2.WavSample;
import backends.TransportBackend;
import cachekey.CacheKey;
import callback.ScheduleCallback;
import data.IdCollection;
import dialog.DialogHelper;
import emoji.DefaultConfigFactory;
import handlers.CriticalTask;
import handlers.IntentProcessor;
import image.ImageData;
import loader.LoaderCallback;
import app.metronome.ButtonGroup;
import app.metronome.LoadStatusUpdater;
import app.metronome.MetronomeAudio;
import app.metronome.WavData;
import registry.IdRegistry;
import registry.RegistryEntry;
import runtime.BooleanHolder;
import scheduling.EventScheduler;
import store.EventStore;
import tasks.CompletionSource;
import transport.ContextHolder;
import transport.EventContext;
import transport.EventRecord;
import ui.AppContext;
import uploader.EventBackend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import musical.chord.play.sounds.PlaySoundsModule;

/**
 * Each instance runs one of several jobs, chosen by kind. The three arguments are stored untyped
 * and cast in run(), so the caller must pass them in exactly the types the chosen case expects, or
 * run() throws ClassCastException. Any kind outside 0–9 falls into the default lock-and-signal
 * case.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * This constructor always selects kind 4. The ScheduleCallback parameter is accepted but never
     * stored.
     */
    public TaskRunnable(EventScheduler firstArg, EventContext secondArg, ScheduleCallback extra, EventRecord thirdArg) {
        kind = 4;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BufferedImageCache owner = (BufferedImageCache) firstArg;
                CacheKey key = (CacheKey) secondArg;
                ImageData image = (ImageData) thirdArg;
                StagingArea listener = owner.stagingArea;
                try {
                    owner.writeToDisk(key, image);
                } finally {
                    // Runs whether or not the disk write throws. The entry leaves the staging
                    // area, and this task's image reference is closed, on both paths.
                    listener.remove(key, image);
                    image.close();
                }
                return;
            }
            case 1: {
                DialogModule.a((DialogHelper) firstArg, (Bundle) secondArg, (Callback) thirdArg);
                return;
            }
            case 2: {
                IntentProcessor owner = (IntentProcessor) firstArg;
                Intent intent = (Intent) secondArg;
                CompletionSource callback = (CompletionSource) thirdArg;
                try {
                    owner.process(intent);
                } finally {
                    // The completion source is finished with null even when process() throws, so
                    // anyone waiting on it is released. The exception still propagates out of
                    // run().
                    callback.setResult(null);
                }
                return;
            }
            case 3: {
                ArrayList names = (ArrayList) firstArg;
                AppContext context = (AppContext) secondArg;
                ButtonGroup buttons = (ButtonGroup) thirdArg;
                // The shared cache is emptied first, so a name that is missing from this list or
                // fails to load leaves no old entry behind.
                MetronomeAudio.cache.clear();
                ArrayList notFound = new ArrayList();
                StringBuilder errorReport = new StringBuilder();
                // The LinkedHashSet drops duplicate names but keeps first-seen order. Each
                // resource is read once, and a name appears in notFound at most once.
                Iterator it = new LinkedHashSet(names).iterator();
                while (true) {
                    InputStream stream;
                    if (!it.hasNext()) {
                        // True only when notFound is empty, meaning every distinct name loaded. A
                        // resampled file still counts as loaded.
                        boolean any = notFound.isEmpty();
                        String report = errorReport.toString().trim();
                        NativeTestActivity activity = buttons.activity;
                        Button b1 = buttons.buttonOne;
                        Button b2 = buttons.buttonTwo;
                        Button b3 = buttons.buttonThree;
                        Button b4 = buttons.buttonFour;
                        Button b5 = buttons.buttonFive;
                        Button b6 = buttons.buttonSix;
                        int i = NativeTestActivity.DEFAULT_STATE;
                        // The buttons are views, so the result is handed over through
                        // runOnUiThread rather than applied on this thread.
                        activity.runOnUiThread(new LoadStatusUpdater(activity, notFound, report, any, b1, b2, b3, b4, b5, b6));
                        return;
                    }
                    String name = (String) it.next();
                    // getIdentifier returns 0 when no raw resource has that name. Such names go
                    // into notFound without a line in the report.
                    int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
                    if (id == 0) {
                        notFound.add(name);
                    } else {
                        try {
                            stream = context.getResources().openRawResource(id);
                            try {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // The resource is copied in 16 KB chunks. The loop stops once
                                // read() reports no more bytes.
                                byte[] buf = new byte[16384];
                                while (true) {
                                    int n = stream.read(buf);
                                    if (n <= 0) {
                                        break;
                                    }
                                    bos.write(buf, 0, n);
                                }
                                WavData decoded = MetronomeAudio.parseWav(bos.toByteArray());
                                short[] samples;
                                // Every cached entry is stored at 44100 Hz. Any other rate is
                                // converted, and the conversion is noted in the report.
                                if (decoded.sampleRate == 44100) {
                                    samples = decoded.samples;
                                } else {
                                    errorReport.append(name).append(": resample ").append(decoded.sampleRate).append(" -> ").append(44100).append("\n");
                                    samples = MetronomeAudio.resample(decoded.sampleRate, decoded.samples);
                                }
                                MetronomeAudio.cache.put(name, new WavData(44100, samples));
                            } catch (Throwable ex) {
                                if (stream != null) {
                                    try {
                                        stream.close();
                                    } catch (Throwable ex2) {
                                        ex.addSuppressed(ex2);
                                    }
                                }
                                throw ex;
                            }
                            stream.close();
                        } catch (Exception e) {
                            // A failure to open, read or decode marks the name as not found and
                            // records the exception's simple class name.
                            notFound.add(name);
                            errorReport.append(name).append(": erro (").append(e.getClass().getSimpleName()).append(")\n");
                        }
                    }
                }
            }
            case 4: {
                EventScheduler dispatcher = (EventScheduler) firstArg;
                EventContext req = (EventContext) secondArg;
                String scheduleBackendName = req.backendName;
                EventRecord res = (EventRecord) thirdArg;
                Logger logger = EventScheduler.logger;
                try {
                    // For an unregistered backend name, only a warning is logged and nothing is
                    // handed to the store.
                    TransportBackend maybeFactory = dispatcher.backendRegistry.get(scheduleBackendName);
                    if (maybeFactory == null) {
                        String format = "Transport backend '" + scheduleBackendName + "' is not registered";
                        logger.warning(format);
                        new IllegalArgumentException(format);
                    } else {
                        // Assumes every registered backend is an EventBackend. The decorated
                        // record is then stored inside the guard's critical section. A
                        // ClassCastException here is caught and logged below.
                        EventRecord bd = ((EventBackend) maybeFactory).decorate(res);
                        ((EventStore) dispatcher.guard).runCriticalSection(new CriticalTask(dispatcher, req, bd, 1));
                    }
                    return;
                } catch (Exception e2) {
                    logger.warning("Error scheduling event " + e2.getMessage());
                    return;
                }
            }
            case 5: {
                IdRegistry holder = (IdRegistry) firstArg;
                RegistryEntry key = (RegistryEntry) secondArg;
                IdCollection data = (IdCollection) thirdArg;
                int index;
                // Incrementing and registering under the holder's monitor keeps registrations in
                // the same order as the counter values.
                synchronized (holder) {
                    index = holder.counter.incrementAndGet();
                    holder.register(key, index);
                }
                // This add happens outside the lock. If tasks share one IdCollection, its ids list
                // must accept concurrent adds.
                data.ids.add(index);
                return;
            }
            case 6: {
                List wavNames = (List) firstArg;
                Context reactContext = (ReactApplicationContext) secondArg;
                ModuleParams moduleParams = (ModuleParams) thirdArg;
                try {
                    AudioSampler.sampleCache.clear();
                    ArrayList notFound2 = new ArrayList();
                    StringBuilder errorReport2 = new StringBuilder();
                    // Duplicates are removed in first-seen order, as in the metronome loader.
                    Iterator it2 = new LinkedHashSet(wavNames).iterator();
                    while (true) {
                        InputStream stream2 = null;
                        if (!it2.hasNext()) {
                            boolean ok = notFound2.isEmpty();
                            String error = errorReport2.toString().trim();
                            try {
                                // Success is true only when notFound is empty. A failure inside
                                // the callback is reported, not rethrown.
                                PlaySoundsModule.onPreloadDone(moduleParams.module, moduleParams.gain, ok, notFound2, error);
                                return;
                            } catch (Throwable ex5) {
                                AudioSampler.reportError("AudioSampler.preload_onDone", ex5);
                                return;
                            }
                        }
                        String name2 = (String) it2.next();
                        int id2 = reactContext.getResources().getIdentifier(name2, "raw", reactContext.getPackageName());
                        if (id2 == 0) {
                            notFound2.add(name2);
                        } else {
                            try {
                                stream2 = reactContext.getResources().openRawResource(id2);
                                try {
                                    ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                                    byte[] buf2 = new byte[16384];
                                    while (true) {
                                        int n2 = stream2.read(buf2);
                                        if (n2 <= 0) {
                                            break;
                                        }
                                        bos2.write(buf2, 0, n2);
                                    }
                                    WavSample decoded2 = AudioSampler.parseWav(bos2.toByteArray());
                                    short[] samples2;
                                    if (decoded2.sampleRate != 44100) {
                                        errorReport2.append(name2).append(": resample ").append(decoded2.sampleRate).append(" -> ").append(44100).append("\n");
                                        samples2 = decoded2.samples;
                                        int sourceRate = decoded2.sampleRate;
                                        if (sourceRate != 44100) {
                                            // An empty input stays empty. Any non-empty input
                                            // yields at least one output sample.
                                            if (samples2.length == 0) {
                                                samples2 = new short[0];
                                            } else {
                                                // Linear interpolation to 44100 Hz, clamped to the 16-bit range
                                                double ratio = (double) 44100 / sourceRate;
                                                // For example, 1000 samples at 22050 Hz give a ratio
                                                // of 2.0 and 2000 output samples. 480 samples at
                                                // 48000 Hz give a ratio of 0.91875 and 441 samples.
                                                int outLength = Math.max(1, (int) Math.round(samples2.length * ratio));
                                                short[] resampled = new short[outLength];
                                                for (int i = 0; i < outLength; i++) {
                                                    // Maps each output sample back to a fractional
                                                    // source position. With ratio 2.0, output 3 sits at
                                                    // 1.5 and blends samples 1 and 2 equally. Because
                                                    // outLength is at most length × ratio + 0.5, index
                                                    // never passes the last sample.
                                                    double position = i / ratio;
                                                    int index = (int) position;
                                                    // At the final source sample, next equals index, so
                                                    // that sample is repeated instead of reading past
                                                    // the end.
                                                    int next = Math.min(index + 1, samples2.length - 1);
                                                    short current = samples2[index];
                                                    int value = (int) Math.round((samples2[next] - current) * (position - index) + current);
                                                    // Keeps the cast to short from wrapping around.
                                                    if (value > 32767) {
                                                        value = 32767;
                                                    }
                                                    if (value < -32768) {
                                                        value = -32768;
                                                    }
                                                    resampled[i] = (short) value;
                                                }
                                                samples2 = resampled;
                                            }
                                        }
                                    } else {
                                        samples2 = decoded2.samples;
                                    }
                                    AudioSampler.sampleCache.put(name2, new WavSample(44100, samples2));
                                } catch (Throwable ex3) {
                                    if (stream2 != null) {
                                        try {
                                            stream2.close();
                                        } catch (Throwable ex4) {
                                            ex3.addSuppressed(ex4);
                                        }
                                    }
                                    throw ex3;
                                }
                                stream2.close();
                            } catch (Exception e4) {
                                notFound2.add(name2);
                                errorReport2.append(name2).append(": erro ao carregar/decodificar (").append(e4.getClass().getSimpleName()).append(")\n");
                            }
                        }
                    }
                } catch (Throwable ex6) {
                    AudioSampler.reportError("AudioSampler.preload_runnable", ex6);
                    return;
                }
            }
            case 7: {
                ContextHolder cfg = (ContextHolder) firstArg;
                LoaderCallback installListener = (LoaderCallback) secondArg;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) thirdArg;
                try {
                    androidx.emoji2.text.g config = DefaultConfigFactory.create(cfg.context);
                    if (config == null) {
                        // A missing provider is thrown so that it takes the same failure path
                        // below.
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.p_2 loader = (androidx.emoji2.text.p_2) config.b;
                    synchronized (loader.d) {
                        loader.f = executor;
                    }
                    ((androidx.emoji2.text.j_2) config.b).a(new androidx.emoji2.text.l_2(installListener, executor));
                    return;
                } catch (Throwable th4) {
                    // On any failure the listener is told, and the executor is shut down because
                    // nothing else will use it. On success the executor is passed on with the
                    // listener.
                    installListener.onFailed(th4);
                    executor.shutdown();
                    return;
                }
            }
            case 8: {
                androidx.fragment.app.j_2 effect = (androidx.fragment.app.j_2) firstArg;
                View view = (View) secondArg;
                androidx.fragment.app.f animationInfo = (androidx.fragment.app.e_2) thirdArg;
                // Ends the view transition on the container (ViewGroup.endViewTransition) before
                // the next step runs.
                effect.a.endViewTransition(view);
                animationInfo.d();
                return;
            }
            case 9: {
                PausedInDebuggerOverlayDialogManager manager = (PausedInDebuggerOverlayDialogManager) firstArg;
                String message = (String) secondArg;
                DevSupportManager.PausedInDebuggerOverlayCommandListener listener2 = (DevSupportManager.PausedInDebuggerOverlayCommandListener) thirdArg;
                PausedInDebuggerOverlayDialogManager.c(manager, message, listener2);
                return;
            }
            default: {
                ReentrantLock reentrantLock = (ReentrantLock) firstArg;
                BooleanHolder flag = (BooleanHolder) secondArg;
                Condition condition = (Condition) thirdArg;
                reentrantLock.lock();
                try {
                    // The flag is set and signalled only once, under the lock. A waiter that
                    // checks the flag under the same lock cannot miss the signal, and later runs
                    // do not signal again.
                    if (!flag.value) {
                        flag.value = true;
                        condition.signal();
                    }
                    return;
                } finally {
                    reentrantLock.unlock();
                }
            }
        }
    }

    /**
     * Argument order must match the casts of the chosen kind in run().
     */
    public TaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        kind = i;
        firstArg = obj;
        secondArg = obj2;
        thirdArg = obj3;
    }
}
