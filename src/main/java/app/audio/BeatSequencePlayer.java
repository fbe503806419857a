package app.audio;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import config.ClickConfig;
import listeners.ClichesListener;
import app.audio.playback.CountInTask;
import app.audio.playback.MetronomePlaybackTask;

/**
 * Responsável por contar os beats do metrônomo e agendar a reprodução da
 * progressão.
 */
public final class BeatSequencePlayer {
  /**
   * One scheduling thread is shared by every instance.
   */
  public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  
  /**
   * SoundPlayer's members are static. This instance only gives access to them.
   */
  public static final SoundPlayer sharedPlayer = new SoundPlayer();

  public final ReactApplicationContext context;
  public final int tempo;
  public final ReadableArray pattern;

  // Número de beats de espera antes do início da progressão
  public final int offset;

  // client events listener
  public ClichesListener listener;

  // Um contador para invalidar contagens antigas
  public final AtomicInteger generation = new AtomicInteger(0);

  public volatile Future<?> pendingTask = null;

  public BeatSequencePlayer(ReactApplicationContext context, int offset, int tempo, ReadableArray pattern) {
    this.context = context;
    // The clamps keep later divisions by tempo from dividing by zero.
    this.offset = Math.max(0, offset);
    this.tempo = Math.max(1, tempo);
    this.pattern = pattern;
  }

  /**
   * Waits by wall clock in slices of at most 50 ms. An interrupt returns early and clears the
   * interrupt flag.
   */
  public static void sleepUntil(long deadlineMs) {
    while (true) {
      long now = System.currentTimeMillis();
      long ms = deadlineMs - now;

      if (ms <= 0) break;

      try {
        Thread.sleep(Math.min(ms, 50));
      } catch (InterruptedException e) {
        break;
      }
    }
  }

  /**
   * Inicia a contagem e agenda a reprodução da progressão.
   */
  public final void start() {
    // generation is bumped twice per start(): here and again for the token below.
    generation.incrementAndGet();

    // Cancela prévias
    {
      Future<?> f = pendingTask;
      pendingTask = null;
      if (f != null) f.cancel(true);
    }

    // Para o áudio atual (interrompe o AudioTrack em curso)
    sharedPlayer.stopPlayback();

    // A later start() changes generation, so this token stops matching.
    final int token = this.generation.incrementAndGet();
    final int bpm = Math.max(1, tempo);

    // duração exata de UM beat (60/bpm), em ms
    final int beatMs = 60_000 / bpm;

    // Interrompe de novo antes de agendar a nova reprodução
    sharedPlayer.stopPlayback();
    // Taken after the second stopPlayback(), so it matches counter until the next stop.
    final int playToken = sharedPlayer.counter.incrementAndGet();

    // amostras por beat a 44,1 kHz
    final int samplesPerBeat = (int) (60_000L / Math.max(1, tempo) * 44100 / 1000);
    // samplesPerBeat is integer math left to right: at 70 bpm, 857 * 44100 / 1000 = 37793.
    final double beatSamples = samplesPerBeat;

    // (1) Soma o offset e as pausas; 2646 amostras = 60 ms a 44,1 kHz
    double totalSamples = offset * beatSamples + 2646.0;

    // Each row element is a pause in beats, either a plain number or a map with "pausa".
    if (pattern != null) {
      for (int r = 0; r < pattern.size(); r++) {
        ReadableArray row = pattern.getArray(r);
        if (row == null) continue;

        for (int i = 0; i < row.size(); i++) {
          double pausaBeats = 0.0;

          // Any other element type adds no beats.
          switch (row.getType(i)) {
            case Number:
              pausaBeats = row.getDouble(i);
              break;
            case Map:
              ReadableMap m = row.getMap(i);
              if (m != null && m.hasKey("pausa")) {
                pausaBeats = m.getDouble("pausa");
              }
              break;
            default:
              pausaBeats = 0.0;
              break;
          }

          // A negative pause counts as zero.
          if (pausaBeats < 0) pausaBeats = 0;

          totalSamples += pausaBeats * beatSamples;
        }
      }
    }

    // (2) Agenda a reprodução e a contagem
    int total = (int) Math.max(1L, Math.round(totalSamples));
    ClickConfig countIn;

    if (total <= 0) {
      countIn = new ClickConfig(1, 0L);
    } else if (total > Integer.MAX_VALUE) {
      countIn = new ClickConfig(1, 0L);
    } else {
      // E.g. total 88200 samples gives 2000 ms.
      long totalMs = Math.round(total * 1000.0 / 44100.0);

      // Playback runs on SoundPlayer's audio thread, and the count-in runs on scheduler.
      sharedPlayer.pendingTask = sharedPlayer.executor.submit(
        new MetronomePlaybackTask(playToken, context, total, offset, samplesPerBeat, pattern, 1));

      countIn = new ClickConfig(1, totalMs);
    }

    // Stored so the next start() can cancel it.
    this.pendingTask = scheduler.submit(
      new CountInTask(this, token, beatMs, countIn)
    );
  }
}
