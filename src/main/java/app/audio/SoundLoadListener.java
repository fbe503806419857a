/*
 * Records each SoundPool load result in the module's map, keyed by the sample id as a string, with
 * SoundPool's status (0 means success). A repeated id overwrites the earlier entry.
 */
package app.audio;

import android.media.SoundPool;

import com.ixtelin.PrileLinSoundModule;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final PrileLinSoundModule module;

    public SoundLoadListener(PrileLinSoundModule module) {
        this.module = module;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        PrileLinSoundModule.getSoundPoolOnLoadCompleteListenerMap(this.module).put(String.valueOf(sampleId), status);
    }
}
