/*
 * Runs one of eleven small jobs, choosing it by the integer kind and casting the three stored
 * arguments to match. The jobs include writing a staged image to disk and then dropping it from
 * the staging area. Others preload raw WAV resources into the metronome or sampler cache at 44100
 * Hz, register an id, hand an event to a named transport backend, start an EmojiCompat font load,
 * finish a fragment view transition and signal a waiting thread. One constructor fixes kind to 4
 * for event scheduling; the other takes the kind explicitly.
 */
package imagecache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.emoji2.text.BackgroundLoaderCallback;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.fragment.app.DefaultSpecialEffectsController;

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

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(); any value outside 0 to 9 takes the lock-and-signal default.
     */
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    /**
     * Fixes kind to 4, so run() takes the event-scheduling branch.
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
                StagingArea stagingArea = owner.stagingArea;
                // The finally block removes the staged entry and closes the image even when the
                // write throws. Until the remove runs, TaskCallable kind 0 can still serve this
                // image from the staging area.
                try {
                    owner.writeToDisk(key, image);
                } finally {
                    stagingArea.remove(key, image);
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
                CompletionSource completionSource = (CompletionSource) thirdArg;
                // The completion source gets a null result even if processing throws, so waiters
                // are released while the exception still propagates to this runnable's caller.
                try {
                    owner.process(intent);
                } finally {
                    completionSource.setResult(null);
                }
                return;
            }
            case 3: {
                ArrayList names = (ArrayList) firstArg;
                AppContext context = (AppContext) secondArg;
                ButtonGroup buttons = (ButtonGroup) thirdArg;
                // Clearing first keeps names that were dropped from the list from lingering after
                // an earlier preload.
                MetronomeAudio.cache.clear();
                ArrayList notFound = new ArrayList();
                StringBuilder errorReport = new StringBuilder();
                // Copying into a LinkedHashSet drops duplicate names but keeps first-seen order;
                // for example, [click, beep, click] loads click, then beep.
                Iterator it = new LinkedHashSet(names).iterator();
                while (true) {
                    InputStream stream;
                    if (!it.hasNext()) {
                        // allLoaded is true only when no name failed; the outcome and the button
                        // references are posted to the activity's UI thread for the status update.
                        boolean allLoaded = notFound.isEmpty();
                        String report = errorReport.toString().trim();
                        NativeTestActivity activity = buttons.activity;
                        activity.runOnUiThread(new LoadStatusUpdater(activity, notFound, report, allLoaded, buttons.bpmMinus,
                                buttons.bpmPlus, buttons.accent4_4, buttons.accent3_4, buttons.accent2_4, buttons.accentNone));
                        return;
                    }
                    String name = (String) it.next();
                    // getIdentifier returns 0 when no raw resource has that name, which counts as
                    // not found but adds no report line.
                    int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
                    if (id == 0) {
                        notFound.add(name);
                    } else {
                        try {
                            stream = context.getResources().openRawResource(id);
                            try {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Reads in 16 KiB chunks until read returns -1 (or 0) and buffers
                                // the whole file in memory before parsing.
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
                                // Files already at 44100 Hz are kept as they are; other rates are
                                // resampled and noted in the report, for example "tick: resample
                                // 48000 -> 44100".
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
                            notFound.add(name);
                            errorReport.append(name).append(": erro (").append(e.getClass().getSimpleName()).append(")\n");
                        }
                    }
                }
            }
            case 4: {
                EventScheduler scheduler = (EventScheduler) firstArg;
                EventContext eventContext = (EventContext) secondArg;
                String scheduleBackendName = eventContext.backendName;
                EventRecord event = (EventRecord) thirdArg;
                Logger logger = EventScheduler.logger;
                try {
                    // The backend is looked up by the name carried in the event context.
                    TransportBackend backend = scheduler.backendRegistry.get(scheduleBackendName);
                    // When no backend has that name, the warning is logged and the event is
                    // dropped without an exception leaving this method.
                    if (backend == null) {
                        String message = "Transport backend '" + scheduleBackendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // The backend's decorate result, not the original event, is passed with
                        // the scheduler and context into a kind-1 CriticalTask run by the
                        // scheduler's guard.
                        EventRecord decoratedEvent = ((EventBackend) backend).decorate(event);
                        scheduler.guard.runCriticalSection(new CriticalTask(scheduler, eventContext, decoratedEvent, 1));
                    }
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            }
            case 5: {
                IdRegistry registry = (IdRegistry) firstArg;
                RegistryEntry entry = (RegistryEntry) secondArg;
                IdCollection data = (IdCollection) thirdArg;
                int index;
                // Incrementing and registering under the registry's monitor keeps registrations in
                // the same order as the counter values.
                synchronized (registry) {
                    index = registry.counter.incrementAndGet();
                    registry.register(entry, index);
                }
                // The id is added to data.ids after the registry's monitor is released.
                data.ids.add(index);
                return;
            }
            case 6: {
                List wavNames = (List) firstArg;
                Context reactContext = (ReactApplicationContext) secondArg;
                ModuleParams moduleParams = (ModuleParams) thirdArg;
                // The outer catch ensures no Throwable escapes this runnable; failures go to
                // AudioSampler.reportError with a label naming the stage.
                try {
                    AudioSampler.sampleCache.clear();
                    ArrayList notFound = new ArrayList();
                    StringBuilder errorReport = new StringBuilder();
                    Iterator it = new LinkedHashSet(wavNames).iterator();
                    while (true) {
                        InputStream stream = null;
                        if (!it.hasNext()) {
                            // ok is true only when every name loaded; an exception thrown by the
                            // completion callback is reported under its own label, not the outer
                            // one.
                            boolean ok = notFound.isEmpty();
                            String error = errorReport.toString().trim();
                            try {
                                PlaySoundsModule.onPreloadDone(moduleParams.module, moduleParams.gain, ok, notFound, error);
                                return;
                            } catch (Throwable ex) {
                                AudioSampler.reportError("AudioSampler.preload_onDone", ex);
                                return;
                            }
                        }
                        String name = (String) it.next();
                        int id = reactContext.getResources().getIdentifier(name, "raw", reactContext.getPackageName());
                        if (id == 0) {
                            notFound.add(name);
                        } else {
                            try {
                                stream = reactContext.getResources().openRawResource(id);
                                try {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    byte[] buf = new byte[16384];
                                    while (true) {
                                        int n = stream.read(buf);
                                        if (n <= 0) {
                                            break;
                                        }
                                        bos.write(buf, 0, n);
                                    }
                                    WavSample decoded = AudioSampler.parseWav(bos.toByteArray());
                                    short[] samples;
                                    // Unlike the metronome branch, which calls
                                    // MetronomeAudio.resample, this branch resamples inline.
                                    if (decoded.sampleRate != 44100) {
                                        errorReport.append(name).append(": resample ").append(decoded.sampleRate).append(" -> ").append(44100).append("\n");
                                        samples = decoded.samples;
                                        int sourceRate = decoded.sampleRate;
                                        if (sourceRate != 44100) {
                                            // An empty input stays empty, which avoids the minimum
                                            // of one output sample below.
                                            if (samples.length == 0) {
                                                samples = new short[0];
                                            } else {
                                                // Linear interpolation to 44100 Hz, clamped to the 16-bit range
                                                double ratio = (double) 44100 / sourceRate;
                                                // For a 22050 Hz source, ratio is 2.0 and 1000 input
                                                // samples give 2000 outputs; Math.max keeps at least
                                                // one output for very short inputs.
                                                int outLength = Math.max(1, (int) Math.round(samples.length * ratio));
                                                short[] resampled = new short[outLength];
                                                for (int i = 0; i < outLength; i++) {
                                                    // Output sample i maps back to source position
                                                    // i/ratio; with ratio 2.0, i = 3 gives position 1.5,
                                                    // halfway between samples[1] and samples[2]. next is
                                                    // capped at the last index, so positions past the
                                                    // end repeat the final sample.
                                                    double position = i / ratio;
                                                    int index = (int) position;
                                                    int next = Math.min(index + 1, samples.length - 1);
                                                    short current = samples[index];
                                                    int value = (int) Math.round((samples[next] - current) * (position - index) + current);
                                                    // Clamping saturates the value before the narrowing
                                                    // cast, which would otherwise wrap around.
                                                    if (value > Short.MAX_VALUE) {
                                                        value = Short.MAX_VALUE;
                                                    }
                                                    if (value < Short.MIN_VALUE) {
                                                        value = Short.MIN_VALUE;
                                                    }
                                                    resampled[i] = (short) value;
                                                }
                                                samples = resampled;
                                            }
                                        }
                                    } else {
                                        samples = decoded.samples;
                                    }
                                    // Every cached sample is stored at 44100 Hz, whatever the
                                    // source rate was.
                                    AudioSampler.sampleCache.put(name, new WavSample(44100, samples));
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
                                notFound.add(name);
                                // The report line carries the exception class name, so the caller
                                // can tell a missing decoder from an I/O error.
                                errorReport.append(name).append(": erro ao carregar/decodificar (").append(e.getClass().getSimpleName()).append(")\n");
                            }
                        }
                    }
                } catch (Throwable ex) {
                    AudioSampler.reportError("AudioSampler.preload_runnable", ex);
                    return;
                }
            }
            case 7: {
                ContextHolder cfg = (ContextHolder) firstArg;
                LoaderCallback loaderCallback = (LoaderCallback) secondArg;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) thirdArg;
                try {
                    FontRequestEmojiCompatConfig config = DefaultConfigFactory.create(cfg.context);
                    // A null config means no font provider is available; throwing sends that case
                    // down the same failure path as load errors.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) config.mMetadataLoader;
                    // The executor is assigned under the loader's own mLock, the lock that guards
                    // that field in the loader.
                    synchronized (loader.mLock) {
                        loader.mExecutor = executor;
                    }
                    // BackgroundLoaderCallback wraps the caller's callback together with the same
                    // executor.
                    config.mMetadataLoader.load(new BackgroundLoaderCallback(loaderCallback, executor));
                    return;
                } catch (Throwable th4) {
                    loaderCallback.onFailed(th4);
                    executor.shutdown();
                    return;
                }
            }
            case 8: {
                DefaultSpecialEffectsController effect = (DefaultSpecialEffectsController) firstArg;
                View view = (View) secondArg;
                DefaultSpecialEffectsController.SpecialEffectsInfo animationInfo = (DefaultSpecialEffectsController.AnimationInfo) thirdArg;
                // The container stops treating the view as transitioning before the animation info
                // is marked complete.
                effect.container.endViewTransition(view);
                animationInfo.completeSpecialEffect();
                return;
            }
            case 9: {
                PausedInDebuggerOverlayDialogManager manager = (PausedInDebuggerOverlayDialogManager) firstArg;
                String message = (String) secondArg;
                DevSupportManager.PausedInDebuggerOverlayCommandListener listener = (DevSupportManager.PausedInDebuggerOverlayCommandListener) thirdArg;
                PausedInDebuggerOverlayDialogManager.c(manager, message, listener);
                return;
            }
            default: {
                ReentrantLock reentrantLock = (ReentrantLock) firstArg;
                BooleanHolder flag = (BooleanHolder) secondArg;
                Condition condition = (Condition) thirdArg;
                // The flag is set and one waiter signalled under the lock, so a waiter that checks
                // the flag before awaiting cannot miss the signal. A repeat call finds the flag
                // set and neither signals again nor changes state.
                reentrantLock.lock();
                try {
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
     * Argument order is first, second, third, then kind; each kind expects the specific types cast
     * in its branch of run().
     */
    public TaskRunnable(Object firstArg, Object secondArg, Object thirdArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }
}
