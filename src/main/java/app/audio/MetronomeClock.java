package app.audio;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import app.audio.playback.MetronomePlaybackTask;
import config.ClickConfig;
import imagecache.SolfejoListener;

/**
 * The solfège player: counts in beatCount beats, then plays padrao's figures, mixed into one
 * track on WavResourceLoader's thread while SolfegeTask sends the events on its own.
 */
public final class MetronomeClock {
    public static final ExecutorService scheduler = Executors.newSingleThreadExecutor();

    public final ReactApplicationContext context;
    public final int beatCount;
    public final int bpm;
    public final ReadableArray padrao;

    public SolfejoListener listener;

    // Bumped on every start and stop, so a running SolfegeTask sees it is out of date.
    public final AtomicInteger generation = new AtomicInteger(0);

    public volatile Future<?> future = null;

    public MetronomeClock(ReactApplicationContext context, int beatCount, int bpm, ReadableArray padrao) {
        this.context = context;
        // Clamped as BeatSequencePlayer does, so the beat length never divides by zero.
        this.beatCount = Math.max(0, beatCount);
        this.bpm = Math.max(1, bpm);
        this.padrao = padrao;
    }

    /** The same wall-clock wait the clichés use. */
    public static void waitUntil(long deadlineMs) {
        BeatSequencePlayer.sleepUntil(deadlineMs);
    }

    /**
     * Reads the rows as the clichés do: a number is a sounded "ta" of that many beats, a map with
     * "pausa" a rest, any other cell a silent event of no length; negative lengths count as 0.
     */
    private static ArrayList<NoteEvent> readNotes(ReadableArray padrao) {
        ArrayList<NoteEvent> notes = new ArrayList<>();
        if (padrao == null) return notes;
        for (int r = 0; r < padrao.size(); r++) {
            ReadableArray row = padrao.getArray(r);
            if (row == null) continue;
            for (int i = 0; i < row.size(); i++) {
                NoteEvent note = new NoteEvent();
                switch (row.getType(i)) {
                    case Number:
                        note.figure = "ta";
                        note.duration = row.getDouble(i);
                        break;
                    case Map:
                        ReadableMap m = row.getMap(i);
                        if (m != null && m.hasKey("pausa")) {
                            note.rest = true;
                            note.duration = m.getDouble("pausa");
                        }
                        break;
                    default:
                        break;
                }
                note.duration = Math.max(0, note.duration);
                notes.add(note);
            }
        }
        return notes;
    }

    public final void start() {
        generation.incrementAndGet();
        Future<?> previous = future;
        future = null;
        if (previous != null) previous.cancel(true);

        final int token = generation.incrementAndGet();
        final int beatMs = 60_000 / bpm;
        // Same integer math as the clichés: at 70 bpm, 857 * 44100 / 1000 = 37793.
        final int samplesPerBeat = (int) (60_000L / bpm * 44100 / 1000);

        ArrayList<NoteEvent> notes = readNotes(padrao);
        double beats = beatCount;
        for (NoteEvent note : notes) beats += note.duration;
        // 2646 samples are the 60 ms of silence the mix starts with.
        int total = (int) Math.max(1L, Math.round(beats * samplesPerBeat + 2646.0));
        long totalMs = Math.round(total * 1000.0 / 44100.0);

        // Taken after stopPlayback, so the mix matches playCounter until the next stop.
        WavResourceLoader.stopPlayback();
        int playToken = WavResourceLoader.playCounter.incrementAndGet();
        WavResourceLoader.currentTask = WavResourceLoader.soundExecutor.submit(
                new MetronomePlaybackTask(playToken, context, total, beatCount, samplesPerBeat, notes, 2));

        future = scheduler.submit(new SolfegeTask(this, token, beatMs, notes, new ClickConfig(1, totalMs)));
    }
}
