/*
 * Plays one mix of cached samples on the play thread, guarded by a generation token. It collects
 * the non-empty samples for its keys from the cache, mixes them at stepMs spacing and, if the
 * token is still current, plays a static AudioTrack and waits about the clip's length before
 * releasing it. Any throwable is reported and followed by a stopPlayback that leaves the
 * generation unchanged.
 */
package app.audio2;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SamplePlayTask implements Runnable {
    public final int token;
    public final List keys;
    public final int stepMs;

    public SamplePlayTask(int token, List keys, int stepMs) {
        this.token = token;
        this.keys = keys;
        this.stepMs = stepMs;
    }

    @Override
    public final void run() {
        int tk = this.token;
        List ks = this.keys;
        int sm = this.stepMs;
        try {
            // A newer request bumps the generation, so a stale task does nothing.
            if (AudioSampler.generation.get() == tk) {
                ArrayList buffers = new ArrayList();
                Iterator it = ks.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    WavSample w = (WavSample) AudioSampler.sampleCache.get(key);
                    // Missing keys and empty samples are skipped, so a list where every key is
                    // missing or empty plays nothing.
                    if (w != null) {
                        short[] s = w.samples;
                        if (s != null && s.length > 0) {
                            buffers.add(s);
                        }
                    }
                }
                if (!buffers.isEmpty()) {
                    short[] mixed = AudioSampler.mixSamples(buffers, sm);
                    // Checked again because a newer request may have bumped the generation while
                    // mixing ran.
                    if (AudioSampler.generation.get() == tk) {
                        AudioTrack track = AudioSampler.createTrack(mixed);
                        // Published so stopPlayback on another thread can halt this track.
                        AudioSampler.currentTrack = track;
                        track.play();
                        int dSamples = mixed.length;
                        // The duration comes from the sample count at 44100 Hz: 22050 samples give
                        // 500 ms, and 50 ms more is added to the deadline.
                        int dMs = (int) Math.round((((double) dSamples) / 44100.0d) * ((double) 1000));
                        long durUntil = System.currentTimeMillis() + ((long) dMs) + ((long) 50);
                        // Polls every 10 ms, so a generation change or an interrupt ends the wait
                        // early.
                        while (System.currentTimeMillis() < durUntil) {
                            if (AudioSampler.generation.get() != tk) {
                                break;
                            }
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ignored) {
                                break;
                            }
                        }
                        try {
                            track.stop();
                        } catch (Exception ignored) {
                        }
                        try {
                            track.flush();
                        } catch (Exception ignored) {
                        }
                        try {
                            track.release();
                        } catch (Exception ignored) {
                        }
                        // Cleared only if nothing has replaced it, for example null written by
                        // stopPlayback.
                        if (AudioSampler.currentTrack == track) {
                            AudioSampler.currentTrack = null;
                        }
                    }
                }
            }
        } catch (Throwable error) {
            AudioSampler.reportError("AudioSampler.play_runnable", error);
            try {
                AudioSampler.stopPlayback(false);
            } catch (Exception ignored) {
            }
        }
    }
}
