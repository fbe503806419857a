/*
 * Drives a metronome. start stops any earlier run, submits a ClickTrackPlayer to WavPlayer's file
 * executor for the click audio, and schedules a MetronomeTickTask on a shared scheduler once per
 * beat. Two counters tag each run: tickCounter for the tick task and WavPlayer.playCounter for the
 * audio. stop increments both, so the ids handed to an earlier run no longer equal the counters.
 * scheduledTick holds the current repeating task so that stop can cancel it.
 */
package app.audio;

import com.facebook.react.bridge.ReactApplicationContext;

import app.metronome.ClickTrackPlayer;
import tasks.MetronomeTickTask;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class MetronomeController {

    /**
     * A single thread shared by every controller, so ticks from all instances run one after
     * another.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static final WavPlayer player = new WavPlayer();

    public MetronomeTask metronomeTask;
    public final AtomicInteger tickCounter = new AtomicInteger(0);
    public final ReactApplicationContext context;
    public final int bpm;
    public final int beatsPerMeasure;
    public final boolean accented;
    public volatile ScheduledFuture scheduledTick = null;

    public MetronomeController(ReactApplicationContext context, int bpm, int beatsPerMeasure, boolean accented) {
        this.context = context;
        this.bpm = Math.max(1, bpm);
        this.beatsPerMeasure = beatsPerMeasure;
        this.accented = accented;

    }

    public final void start() {
        stop();
        int id = tickCounter.incrementAndGet();

        final int safeBpm = Math.max(1, bpm);
        // Beat period in milliseconds; for example, 120 bpm gives 500.
        final int quarterMs = 60000 / safeBpm;

        // padrão de acento conforme os tempos por compasso
        int accentType;
        {
            int beatsPerMeasure = this.beatsPerMeasure;

            if (accented) {
                if (beatsPerMeasure == 4) {
                    accentType = 1;
                } else if (beatsPerMeasure == 3) {
                    accentType = 2;
                } else if (beatsPerMeasure == 2) {
                    accentType = 3;
                } else {
                    accentType = 4;
                }
            } else {
                accentType = 4;
            }

        }
        player.stopPlayback();
        int gen = WavPlayer.playCounter.incrementAndGet();
        // The click period splits the beat by beatsPerMeasure: 120 bpm in 4 gives 60000 / 480 =
        // 125 ms. A product below 1 is raised to 1, giving 60000 ms.
        int clickMs = 60000 / Math.max(1, safeBpm * this.beatsPerMeasure);

        WavPlayer.currentTask = WavPlayer.fileExecutor.submit(new ClickTrackPlayer(gen, context, clickMs, accentType, 1));

        // The first tick comes after 60 ms, then one every quarterMs at a fixed rate; cancel(true)
        // in stop interrupts a tick that is running.
        scheduledTick = scheduler.scheduleAtFixedRate(
                new MetronomeTickTask(id, 1, this),
                60L,
                quarterMs,
                TimeUnit.MILLISECONDS
        );
    }

    public final void stop() {
        tickCounter.incrementAndGet();
        Future pending = scheduledTick;
        scheduledTick = null;
        if (pending != null) {
            pending.cancel(true);
        }
        player.stopPlayback();
    }
}
