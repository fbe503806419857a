/*
 * Pairs a PlaySoundsModule with a gain value in one immutable holder.
 */
package app.audio2;

import musical.chord.play.sounds.PlaySoundsModule;

public final class ModuleParams {
    public final PlaySoundsModule module;
    public final double gain;

    public ModuleParams(PlaySoundsModule module, double gain) {
        this.module = module;
        this.gain = gain;
    }
}
