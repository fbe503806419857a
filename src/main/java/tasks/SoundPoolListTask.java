package tasks;

import android.media.SoundPool;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.ixtelin.PrileLinSoundModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays a list through the module's SoundPool, one entry every tempoEntreAcordes ms, letting each
 * ring on; with loop it starts over until the thread is interrupted.
 */
public final class SoundPoolListTask implements Runnable {
    public final PrileLinSoundModule module;
    public final ReadableArray list;
    public final int tempoEntreAcordes;
    public final boolean loop;

    public SoundPoolListTask(PrileLinSoundModule module, ReadableArray list, Integer tempoEntreAcordes, boolean loop) {
        this.module = module;
        this.list = list;
        // JS may pass null; the entries then follow one another at once.
        this.tempoEntreAcordes = tempoEntreAcordes != null ? tempoEntreAcordes : 0;
        this.loop = loop;
    }

    @Override
    public final void run() {
        try {
            do {
                for (int i = 0; i < list.size(); i++) {
                    playEntry(module, list, i, 10);
                    Thread.sleep(tempoEntreAcordes);
                }
            } while (loop && list.size() > 0);
        } catch (Exception e) {
            // An interrupt is the normal stop, and reportException does not send it on.
            PrileLinSoundModule.reportException(module, e);
        }
    }

    /** An entry is one name, or an array of names sounded together. */
    public static List<String> names(ReadableArray list, int i) {
        List<String> names = new ArrayList<>();
        if (list.getType(i) == ReadableType.Array) {
            ReadableArray chord = list.getArray(i);
            for (int k = 0; k < chord.size(); k++) names.add(chord.getString(k));
        } else {
            names.add(list.getString(i));
        }
        return names;
    }

    /**
     * Adds the entry's sounds that are not in the pool yet, waits (polling every pollMs) until
     * SoundLoadListener has seen each load complete, then plays them together. Returns the
     * stream ids.
     */
    public static List<Integer> playEntry(PrileLinSoundModule module, ReadableArray list, int i, int pollMs)
            throws InterruptedException {
        List<Integer> soundIds = new ArrayList<>();
        for (String name : names(list, i)) {
            module.addFilesToSoundPool(name);
            Integer soundId = PrileLinSoundModule.getSoundFilesMap(module).get(name);
            if (soundId != null) soundIds.add(soundId);
        }
        Map<String, Integer> loaded = PrileLinSoundModule.getSoundPoolOnLoadCompleteListenerMap(module);
        for (Integer soundId : soundIds) {
            while (!loaded.containsKey(String.valueOf(soundId))) Thread.sleep(pollMs);
        }
        SoundPool pool = PrileLinSoundModule.getSoundPool(module);
        List<Integer> streams = new ArrayList<>();
        for (Integer soundId : soundIds) streams.add(pool.play(soundId, 1, 1, 1, 0, 1));
        return streams;
    }
}
