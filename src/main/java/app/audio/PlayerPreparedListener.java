/*
 * When a MediaPlayer finishes preparing, builds a map of its current position and its duration,
 * both in milliseconds, with success always true. It hands that map to notifyKeyValueFromTask with
 * the key loadpitchspeedended.
 */
package app.audio;

import android.media.MediaPlayer;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixtelin.PrileLinSoundModule;

public final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
    public final PrileLinSoundModule module;

    public PlayerPreparedListener(PrileLinSoundModule module) {
        this.module = module;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        WritableMap sharedData = Arguments.createMap();
        sharedData.putDouble("currentTime", mediaPlayer.getCurrentPosition());
        sharedData.putDouble("duration", mediaPlayer.getDuration());
        sharedData.putBoolean("success", true);
        PrileLinSoundModule.notifyKeyValueFromTask(this.module, sharedData, "loadpitchspeedended");
    }
}
