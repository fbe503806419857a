/*
 * Runs one of three jobs chosen by kind. Kind 0 forwards a message and four ints to ToastModule.c.
 * Kind 1 and every other kind render a 16-bit mono 44100 Hz buffer of totalSamples samples and
 * play it once through a static AudioTrack. Both render paths lay down repeatCount metronome
 * clicks of beatSamples each after a fixed lead-in, then place figures one after another on a
 * fractional sample clock, and stop writing once the buffer is full. Kind 1 reads figure rows from
 * a ReadableArray and uses the counter and track slot of SoundPlayer; the other path reads
 * NoteEvent objects from an ArrayList and uses those of WavResourceLoader. The shared counter is
 * compared with the captured generation before each click, each figure and playback, and the work
 * is abandoned once they differ.
 */
package app.audio.playback;

import app.audio.NoteEvent;
import app.audio.PcmBuffer;
import app.audio.PcmData;
import app.audio.SoundPlayer;
import app.audio.WavResourceLoader;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.modules.toast.ToastModule;

import text.MessageFormatter;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.util.ArrayList;

/**
 * Runnable que, conforme {@code kind}, mostra um toast do ToastModule ou mixa o
 * metrônomo e as figuras em PCM e toca o resultado num AudioTrack, até terminar ou
 * até o contador de geração mudar.
 */
public final class MetronomePlaybackTask implements Runnable {
    /**
     * On the render paths, totalSamples is the buffer length in samples (times 2 for the track's
     * byte size), and beatSamples is the number of samples per beat, which is also the span each
     * click is given. For kind 0 these ints are only forwarded.
     */
    public final int generation, totalSamples, repeatCount, beatSamples, kind;
    public final Object target;
    public final Object payload;

    /**
     * kind is stored as given: 1 means payload is a ReadableArray of figure rows, and any value
     * other than 0 or 1 means payload is an ArrayList of NoteEvent.
     */
    public MetronomePlaybackTask(int generation, ReactApplicationContext reactApplicationContext, int totalSamples, int repeatCount, int beatSamples, Object payload, int kind) {
        this.kind = kind;
        this.generation = generation;
        this.target = reactApplicationContext;
        this.totalSamples = totalSamples;
        this.repeatCount = repeatCount;
        this.beatSamples = beatSamples;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ToastModule.c((ToastModule) this.target, (String) this.payload, this.generation, this.totalSamples, this.repeatCount, this.beatSamples);
                return;
            case 1:

                int myGen = this.generation;
                ReactApplicationContext context = (ReactApplicationContext) this.target;
                ReadableArray figureRows = (ReadableArray) this.payload;
                // If the counter has already moved, or the click sound below is missing or empty,
                // run returns without playing anything and without an error.
                if (SoundPlayer.counter.get() == myGen) {
                    PcmData clickSound = SoundPlayer.loadRawSound(context, "metronome1");
                    PcmData taSound = SoundPlayer.loadRawSound(context, "ta");
                    if (clickSound != null && clickSound.samples != null && clickSound.samples.length != 0) {
                        PcmData figureSound;
                        // Figures fall back to the click sound when the "ta" sound cannot be
                        // loaded or is empty.
                        if (taSound != null && taSound.samples != null && taSound.samples.length != 0) {
                            figureSound = taSound;
                        } else {
                            figureSound = clickSound;
                        }
                        // Java zero-fills new arrays, so any span that nothing is mixed into plays
                        // as silence.
                        short[] mix = new short[this.totalSamples];
                        // 2646 amostras de silêncio inicial (60 ms a 44100 Hz)
                        int currentPos = 2646;
                        int beatIndex = 0;
                        // Clicks sit back to back at 2646 + i * beatSamples. With beatSamples
                        // 22050 and repeatCount 4, they start at 2646, 24696, 46746 and 68796, and
                        // figures begin at 90846. The loop stops early once the buffer is full.
                        while (beatIndex < this.repeatCount) {
                            if (SoundPlayer.counter.get() != myGen) {
                                return;
                            }
                            SoundPlayer.mixInto(mix, currentPos, clickSound.samples, this.beatSamples);
                            currentPos += this.beatSamples;
                            if (currentPos >= this.totalSamples) {
                                break;
                            } else {
                                beatIndex++;
                            }
                        }
                        // beatTime is kept as a double so fractional durations add up exactly, and
                        // only each note's end is rounded. For example, pause 1/3 at 22050 samples
                        // per beat adds 7350, and smaller fractions carry their remainder forward
                        // instead of drifting.
                        double beatTime = currentPos;
                        if (figureRows != null) {
                            for (int row = 0; row < figureRows.size(); row++) {
                                ReadableArray readableArray = figureRows.getArray(row);
                                if (!(readableArray == null)) {
                                    boolean playBeat;
                                    double pause;
                                    int column = 0;
                                    while (column < readableArray.size()) {
                                        if (SoundPlayer.counter.get() != myGen) {
                                            return;
                                        }
                                        // A full buffer ends the row, and the check after the
                                        // inner loop then ends the outer loop too.
                                        if (currentPos >= this.totalSamples) {
                                            break;
                                        }
                                        ReadableType type = readableArray.getType(column);
                                        // The same entry rules as the timed count-in apply: a
                                        // Number sounds and advances, a Map with "pausa" advances
                                        // silently, and other types advance by zero.
                                        if (type == ReadableType.Number) {
                                            pause = readableArray.getDouble(column);
                                            playBeat = true;
                                        } else if (type != ReadableType.Map) {
                                            playBeat = false;
                                            pause = 0.0d;
                                        } else {
                                            ReadableMap map = readableArray.getMap(column);
                                            if (map == null || !map.hasKey("pausa")) {
                                                playBeat = false;
                                                pause = 0.0d;
                                            } else {
                                                pause = map.getDouble("pausa");
                                                playBeat = false;
                                            }
                                        }
                                        if (pause < 0.0d) {
                                            pause = 0.0d;
                                        }
                                        beatTime += pause * this.beatSamples;
                                        int end = (int) Math.round(beatTime);
                                        // When rounding gives no progress, for example a zero
                                        // pause, the entry still takes one sample, capped at
                                        // totalSamples. beatTime is left unchanged, so later
                                        // entries line up with the clock again.
                                        if (end <= currentPos) {
                                            end = Math.min(currentPos + 1, this.totalSamples);
                                        }
                                        // noteLen is the span the figure sound is mixed into, from
                                        // this onset to the next one.
                                        int noteLen = end - currentPos;
                                        if (playBeat) {
                                            SoundPlayer.mixInto(mix, currentPos, figureSound.samples, noteLen);
                                        }
                                        currentPos = end;
                                        if (end >= this.totalSamples) {
                                            break;
                                        }
                                        column++;
                                    }
                                    if (currentPos >= this.totalSamples) {
                                        break;
                                    }
                                }
                            }
                        }
                        // This is the last cancellation check before any audio object is created.
                        if (SoundPlayer.counter.get() != myGen) {
                            return;
                        }
                        // Static mode with a buffer of totalSamples * 2 bytes holds the whole
                        // 16-bit mix, which is written once before play.
                        AudioTrack track = new AudioTrack.Builder()
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                                .setAudioFormat(new AudioFormat.Builder()
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                                .setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(this.totalSamples * 2).build();
                        int written = track.write(mix, 0, this.totalSamples);
                        // A write of zero or fewer samples releases the track and throws
                        // IllegalStateException out of run, ending this task on its thread.
                        if (written <= 0) {
                            try {
                                track.release();
                            } catch (Exception e) {
                            }
                            throw new IllegalStateException(MessageFormatter.format("AudioTrack.write falhou (", written, ")"));
                        }
                        // The track is published in the shared slot before play. The slot is
                        // cleared at the end only if it still holds this track, so a track stored
                        // later by another task is left in place.
                        SoundPlayer.audioTrack = track;
                        try {
                            track.setVolume(1.0f);
                        } catch (Exception e) {
                        }
                        track.play();
                        // Polls every 50 ms. The loop ends when the generation changes, the track
                        // stops playing, the sleep is interrupted, or the playback head reaches
                        // totalSamples.
                        while (true) {
                            if (SoundPlayer.counter.get() != myGen || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                break;
                            }
                            if (track.getPlaybackHeadPosition() >= this.totalSamples) {
                                break;
                            }
                        }
                        // Each teardown step has its own catch, so a failing stop or flush does
                        // not skip release.
                        try {
                            track.stop();
                        } catch (Exception e) {
                        }
                        try {
                            track.flush();
                        } catch (Exception e) {
                        }
                        try {
                            track.release();
                        } catch (Exception e) {
                        }
                        if (SoundPlayer.audioTrack == track) {
                            SoundPlayer.audioTrack = null;
                        }
                    }
                }
                return;
            default:

                // This NoteEvent path mirrors kind 1 but uses WavResourceLoader's counter, loader,
                // mixer and track slot, and loads each figure sound by name.
                int gen = this.generation;
                ReactApplicationContext soundContext = (ReactApplicationContext) this.target;
                ArrayList notes = (ArrayList) this.payload;
                if (WavResourceLoader.playCounter.get() == gen) {
                    PcmBuffer clickSound = WavResourceLoader.loadSound(soundContext, "metronome1");
                    // Only the click sound is required here; figure sounds are checked one note at
                    // a time.
                    if (clickSound != null && clickSound.samples != null && clickSound.samples.length != 0) {
                        short[] mix = new short[this.totalSamples];
                        // 2646 amostras de silêncio inicial (60 ms a 44100 Hz)
                        int currentPos = 2646;
                        int beatIndex = 0;
                        while (beatIndex < this.repeatCount) {
                            if (WavResourceLoader.playCounter.get() != gen) {
                                return;
                            }
                            WavResourceLoader.copySamples(mix, currentPos, clickSound.samples, this.beatSamples);
                            currentPos += this.beatSamples;
                            if (currentPos >= this.totalSamples) {
                                break;
                            } else {
                                beatIndex++;
                            }
                        }
                        double beatTime = currentPos;
                        // Null entries are skipped without taking time. A negative duration is
                        // clamped to zero, and an end with no progress is forced forward one
                        // sample, as in kind 1.
                        for (int n = 0; n < notes.size(); n++) {
                            if (WavResourceLoader.playCounter.get() != gen) {
                                return;
                            }
                            if (currentPos >= this.totalSamples) {
                                break;
                            }
                            NoteEvent ev = (NoteEvent) notes.get(n);
                            if (ev != null) {
                                double duration = ev.duration;
                                if (duration < 0.0d) {
                                    duration = 0.0d;
                                }
                                beatTime += duration * this.beatSamples;
                                int end = (int) Math.round(beatTime);
                                if (end <= currentPos) {
                                    end = Math.min(currentPos + 1, this.totalSamples);
                                }
                                int noteLen = end - currentPos;
                                // Rests and notes with a null or empty figure name advance time
                                // silently. A figure whose sound fails to load also leaves its
                                // span silent, but it still moves the clock.
                                if (!ev.rest && ev.figure != null && ev.figure.length() > 0) {
                                    // The figure sound is loaded again for every note that names
                                    // it, even when the same name repeats.
                                    PcmBuffer fig = WavResourceLoader.loadSound(soundContext, ev.figure);
                                    if (fig != null && fig.samples != null && fig.samples.length != 0) {
                                        WavResourceLoader.copySamples(mix, currentPos, fig.samples, noteLen);
                                    }
                                }
                                // Reaching the end of the buffer stops note placement before
                                // currentPos is updated, so no further notes are read.
                                if (end >= this.totalSamples) {
                                    break;
                                }
                                currentPos = end;
                            }
                        }
                        if (WavResourceLoader.playCounter.get() != gen) {
                            return;
                        }
                        // Same static track setup, write check and publication as the kind 1 path,
                        // but using WavResourceLoader.currentTrack.
                        AudioTrack track = new AudioTrack.Builder()
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                                .setAudioFormat(new AudioFormat.Builder()
                                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                                .setTransferMode(AudioTrack.MODE_STATIC).setBufferSizeInBytes(this.totalSamples * 2).build();
                        int written = track.write(mix, 0, this.totalSamples);
                        if (written <= 0) {
                            try {
                                track.release();
                            } catch (Exception e) {
                            }
                            throw new IllegalStateException(MessageFormatter.format("AudioTrack.write falhou (", written, ")"));
                        }
                        WavResourceLoader.currentTrack = track;
                        try {
                            track.setVolume(1.0f);
                        } catch (Exception e) {
                        }
                        track.play();
                        // Same 50 ms polling loop as above, except cancellation is read from
                        // WavResourceLoader.playCounter.
                        while (true) {
                            if (WavResourceLoader.playCounter.get() != gen || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                                break;
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                break;
                            }
                            if (track.getPlaybackHeadPosition() >= this.totalSamples) {
                                break;
                            }
                        }
                        try {
                            track.stop();
                        } catch (Exception e) {
                        }
                        try {
                            track.flush();
                        } catch (Exception e) {
                        }
                        try {
                            track.release();
                        } catch (Exception e) {
                        }
                        // Clears the shared slot only if no other task has replaced this track in
                        // the meantime.
                        if (WavResourceLoader.currentTrack == track) {
                            WavResourceLoader.currentTrack = null;
                        }
                    }
                }
                return;
        }
    }

    public MetronomePlaybackTask(ToastModule toastModule, String message, int generation, int totalSamples, int repeatCount, int beatSamples) {
        this.kind = 0;
        this.target = toastModule;
        this.payload = message;
        this.generation = generation;
        this.totalSamples = totalSamples;
        this.repeatCount = repeatCount;
        this.beatSamples = beatSamples;
    }
}
