/*
 * Plays a solfege exercise against wall-clock deadlines, waiting with MetronomeClock.waitUntil.
 * After a 60 ms lead it counts beatCount beats, then steps through the notes, then waits for the
 * configured delay. At each count beat, each sounding note and the end, it notifies the module
 * through the clock's current listener. Before and after waits it compares clock.generation with
 * its token and returns silently once they differ.
 */
package app.audio;

import com.ixtelin.PrileLinSoundModule;

import config.ClickConfig;
import imagecache.SolfejoListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SolfegeTask implements Runnable {
    public final MetronomeClock clock;
    public final int token;
    public final int interval;
    public final ArrayList notes;
    public final ClickConfig timing;

    public SolfegeTask(MetronomeClock clock, int token, int interval, ArrayList figures, ClickConfig timing) {
        this.clock = clock;
        this.token = token;
        this.interval = interval;
        this.notes = figures;
        this.timing = timing;
    }

    @Override
    public final void run() {
        MetronomeClock metronome = this.clock;
        AtomicInteger generation = metronome.generation;
        int current = generation.get();
        int token = this.token;
        if (current != token) return;
        // With interval 500 and beatCount 4, the count beats fall at beat0 plus 0, 500, 1000 and
        // 1500, and the first note at beat0 plus 2000.
        long beat0 = System.currentTimeMillis() + 60;

        // contagem de tempos antes das notas
        for (int counter = 0; counter < metronome.beatCount; counter++) {
            if (generation.get() != token) return;
            MetronomeClock.waitUntil(beat0 + ((long) counter * this.interval));
            SolfejoListener listener = metronome.listener;
            if (listener != null) {
                // A failing notification is dropped so that the timing continues.
                try {
                    PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) listener.module, "toque tempo", "tempoplay");
                } catch (Exception ignored) {
                }
            }
        }
        long pulseTime = beat0 + (long) metronome.beatCount * this.interval;
        for (int index = 0; index < this.notes.size(); index++) {
            if (generation.get() != token) return;
            NoteEvent note = (NoteEvent) this.notes.get(index);
            // A negative duration is clamped to zero in the shared NoteEvent itself.
            if (note.duration < 0) note.duration = 0;
            MetronomeClock.waitUntil(pulseTime);
            boolean isUsefulNote = !note.rest && note.figure != null;
            if (isUsefulNote) {
                SolfejoListener listener = metronome.listener;
                if (listener != null) {
                    try {
                        PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) listener.module, "nota", "figurasplay");
                    } catch (Exception ignored) {
                    }
                }
            }
            // A rest or a null figure still takes up its time; for example, duration 1.5 at
            // interval 500 moves the next note 750 ms later.
            pulseTime += Math.max(0, Math.round(note.duration * this.interval));
        }
        if (generation.get() != token) return;
        // The end time counts from beat0, not from the last note.
        MetronomeClock.waitUntil(beat0 + timing.delay);
        if (generation.get() != token) return;
        SolfejoListener listener = metronome.listener;
        if (listener != null) {
            try {
                PrileLinSoundModule.notifyFromTask((PrileLinSoundModule) listener.module, "fim do solfejo", "clicheended");
            } catch (Exception ignored) {
            }
        }
    }
}
