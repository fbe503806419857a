/*
 * Runs one of two jobs on a worker thread, chosen by the final kind field that each constructor
 * fixes. Kind 0 hands a message and two ints to ToastModule.b. Any other kind plays a count-in and
 * then a rhythm pattern in wall-clock time for a BeatSequencePlayer. The timed path checks the
 * player's shared AtomicInteger generation before each wait and each notification, and returns
 * once it differs from the value captured at construction. Notifications go through
 * PrileLinSoundModule.notifyFromTask on whichever listener the player holds at that moment, and
 * their exceptions are swallowed so the timing carries on.
 */
package app.audio.playback;

import app.audio.BeatSequencePlayer;

import config.ClickConfig;
import listeners.ClichesListener;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.modules.toast.ToastModule;
import com.ixtelin.PrileLinSoundModule;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runnable que, conforme {@code kind}, mostra um toast do ToastModule ou conduz a
 * pré-contagem e o clichê, avisando o módulo a cada batida ("toque tempo"), a cada
 * figura tocada e ao fim de cada etapa, enquanto a geração não mudar.
 */
public final class CountInTask implements Runnable {
    /**
     * On the timed path, generation is the snapshot compared with the player's counter and
     * beatLength is milliseconds per beat, since it is added to System.currentTimeMillis values.
     * For kind 0 both are only forwarded to ToastModule.b.
     */
    public final int generation, beatLength, kind;
    public final Object target;
    public final Object argument;

    /**
     * Builds the timed task (kind 1); clickConfig supplies the delay, counted from the start time
     * t0, after which the cliché-ended notice is sent.
     */
    public CountInTask(BeatSequencePlayer player, int generation, int beatLength, ClickConfig clickConfig) {
        this.kind = 1;
        this.target = player;
        this.generation = generation;
        this.beatLength = beatLength;
        this.argument = clickConfig;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ToastModule.b((ToastModule) this.target, (String) this.argument, this.generation, this.beatLength);
                return;
            default:

                final BeatSequencePlayer player = (BeatSequencePlayer) this.target;
                final ClickConfig clickConfig = (ClickConfig) this.argument;
                // The pattern reference is read once here, while player.listener is read again
                // before every notification, so a listener swapped mid-run is picked up.
                final ReadableArray pattern = player.pattern;
                final AtomicInteger gen = player.generation;
                final int myGen = this.generation;
                // Exits before any sleeping if the player was already restarted or stopped after
                // this task was queued.
                if (gen.get() != myGen) {
                    return;
                }
                // Every deadline is an absolute offset from t0, which is set 60 ms ahead, so
                // oversleeping on one beat does not push later beats back.
                long t0 = System.currentTimeMillis() + 60;
                // Tick k fires at t0 + k * beatLength; with beatLength 500 and player.offset 4,
                // ticks fire at 0, 500, 1000 and 1500 ms after t0. An offset of zero or less gives
                // no ticks.
                for (int tick = 0; tick < player.offset; tick++) {
                    if (gen.get() != myGen) {
                        return;
                    }
                    BeatSequencePlayer.sleepUntil(t0 + (long) tick * this.beatLength);
                    ClichesListener tickListener = player.listener;
                    if (tickListener != null) {
                        try {
                            PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) tickListener.module, "toque tempo", "tempoplay");
                        } catch (Exception ignored) {
                        }
                    }
                }
                // The pattern starts one beat after the last tick, at t0 + 2000 ms in the example
                // above, and t then serves as the running onset time.
                long t = t0 + (long) player.offset * this.beatLength;
                BeatSequencePlayer.sleepUntil(t);
                if (gen.get() != myGen) {
                    return;
                }
                ClichesListener countInListener = player.listener;
                if (countInListener != null) {
                    try {
                        PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) countInListener.module, "fim precontagem", "countinended");
                    } catch (Exception ignored) {
                    }
                }
                // With a null or empty pattern, the task skips straight to the final delay and the
                // cliché-ended notice, and the delay is still measured from t0.
                if (pattern == null || pattern.size() <= 0) {
                    if (gen.get() == myGen) {
                        BeatSequencePlayer.sleepUntil(t0 + clickConfig.delay);
                        if (gen.get() == myGen) {
                            ClichesListener endListener = player.listener;
                            if (endListener != null) {
                                try {
                                    PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) endListener.module, "fim do cliche", "clicheended");
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    return;
                }
                // Null rows are skipped. Each entry is handled as follows: a Number sounds a
                // figure and then advances by that many beats, a Map with "pausa" advances
                // silently, and anything else sounds nothing and takes no time.
                for (int n = 0; n < pattern.size(); n++) {
                    boolean playBeat;
                    double pause;

                    if (gen.get() != myGen) {
                        return;
                    }
                    ReadableArray row = pattern.getArray(n);
                    if (!(row == null)) {
                        for (int beat = 0; beat < row.size(); beat++) {
                            if (gen.get() != myGen) {
                                return;
                            }
                            ReadableType type = row.getType(beat);
                            if (type == ReadableType.Number) {
                                pause = row.getDouble(beat);
                                playBeat = true;
                            } else if (type != ReadableType.Map) {
                                pause = 0.0d;
                                playBeat = false;
                            } else {
                                ReadableMap map = row.getMap(beat);
                                if (map == null || !map.hasKey("pausa")) {
                                    pause = 0.0d;
                                    playBeat = false;
                                } else {
                                    pause = map.getDouble("pausa");
                                    playBeat = false;
                                }
                            }
                            // Clamping keeps t from moving backwards, so later onsets never fall
                            // before earlier ones.
                            if (pause < 0.0d) {
                                pause = 0.0d;
                            }
                            // Waits for this entry's onset before the figure notification, so a
                            // rest still occupies its span before the next entry.
                            BeatSequencePlayer.sleepUntil(t);
                            if (playBeat) {
                                ClichesListener figureListener = player.listener;
                                if (figureListener != null) {
                                    try {
                                        PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) figureListener.module, "ta", "figurasplay");
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // The step is rounded to whole milliseconds per entry; for example,
                            // pause 0.5 with beatLength 500 moves t forward by 250 ms.
                            t += Math.max(0, Math.round(pause * this.beatLength));
                        }
                    }
                }
                if (gen.get() != myGen) {
                    return;
                }
                // The final wait is measured from t0 plus the configured delay, not from t, where
                // the pattern ended.
                BeatSequencePlayer.sleepUntil(t0 + clickConfig.delay);
                if (gen.get() != myGen) {
                    return;
                }
                ClichesListener clicheListener = player.listener;
                if (clicheListener != null) {
                    try {
                        PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) clicheListener.module, "fim do cliche", "clicheended");
                    } catch (Exception ignored) {
                    }
                }
                return;
        }
    }

    public CountInTask(ToastModule toastModule, String message, int generation, int beatLength) {
        this.kind = 0;
        this.target = toastModule;
        this.argument = message;
        this.generation = generation;
        this.beatLength = beatLength;
    }
}
