package tasks;

import android.media.SoundPool;

import com.facebook.react.bridge.ReadableArray;
import com.ixtelin.PrileLinSoundModule;

import java.util.List;

/**
 * Plays a chord progression through the module's SoundPool: starts loading every sound, gives
 * the loads carregar ms, then holds each entry for sustain ms and stops it before the next.
 */
public final class ListProgressionTask implements Runnable {
    public final PrileLinSoundModule module;
    public final ReadableArray list;
    public final int sustain;
    public final int carregar;
    // How often the wait for a sound's load looks again, in ms.
    public final int pollMs;
    public final boolean loop;

    public ListProgressionTask(PrileLinSoundModule module, ReadableArray list, Integer sustain, Integer carregar, int pollMs, boolean loop) {
        this.module = module;
        this.list = list;
        this.sustain = sustain != null ? sustain : 0;
        this.carregar = carregar != null ? carregar : 0;
        this.pollMs = pollMs;
        this.loop = loop;
    }

    @Override
    public final void run() {
        try {
            for (int i = 0; i < list.size(); i++) {
                for (String name : SoundPoolListTask.names(list, i)) module.addFilesToSoundPool(name);
            }
            Thread.sleep(carregar);
            do {
                for (int i = 0; i < list.size(); i++) {
                    List<Integer> streams = SoundPoolListTask.playEntry(module, list, i, pollMs);
                    try {
                        Thread.sleep(sustain);
                    } finally {
                        // Also on an interrupt, so a stopped progression does not keep ringing.
                        SoundPool pool = PrileLinSoundModule.getSoundPool(module);
                        if (pool != null) {
                            for (int stream : streams) pool.stop(stream);
                        }
                    }
                }
            } while (loop && list.size() > 0);
        } catch (Exception e) {
            PrileLinSoundModule.reportException(module, e);
        }
    }
}
