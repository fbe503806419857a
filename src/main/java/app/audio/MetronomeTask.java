/*
 * Runs one of two jobs for the sound module, chosen by mode. Mode 0 sends the media player's
 * position in milliseconds to the module every second until an exception ends it. Any other mode
 * prints a line and sends a single beat notification.
 */
package app.audio;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ixtelin.PrileLinSoundModule;

public final class MetronomeTask implements Runnable {
    public final int mode;
    public final PrileLinSoundModule module;

    public MetronomeTask(PrileLinSoundModule module, int mode) {
        this.mode = mode;
        this.module = module;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PrileLinSoundModule module = this.module;
                // envia a posição atual do player a cada segundo
                while (true) {
                    try {
                        if (PrileLinSoundModule.getMediaPlayer(module) != null) {
                            WritableMap sharedData = Arguments.createMap();
                            sharedData.putDouble("currentTime", PrileLinSoundModule.getMediaPlayer(module).getCurrentPosition());
                            PrileLinSoundModule.notifyKeyValueFromTask(module, sharedData, "pitchspeedCurrentPosition");
                        }
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        PrileLinSoundModule.reportException(module, e);
                        return;
                    }
                }
            default:
                System.out.println("Metronome beat occurred");
                PrileLinSoundModule.notifyFromTask(this.module, "Beat Click", "metronomebeat");
                return;
        }
    }
}
