/*
 * Forwards MediaPlayer completion to the module: each onCompletion passes a fixed message and the
 * key pitchspeedOnCompletion to PrileLinSoundModule.notifyFromTask.
 */
package app.audio;

import android.media.MediaPlayer;

import com.ixtelin.PrileLinSoundModule;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    public final PrileLinSoundModule module;

    public PlayerCompletionListener(PrileLinSoundModule module) {
        this.module = module;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        PrileLinSoundModule.notifyFromTask(this.module, "mediaPlayer onCompletion", "pitchspeedOnCompletion");
    }
}
