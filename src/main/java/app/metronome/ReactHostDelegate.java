/*
 * A Kotlin Function0 whose invoke, chosen by kind, builds a ReactHostImpl from app, used as a
 * Context, and four packages: pitch, PrileLinSound, attribution and play-sounds.
 */
package app.metronome;

import android.content.Context;

import com.facebook.react.runtime.ReactHostImpl;
import com.ixtelin.PrileLinSoundPackage;
import com.prilelin.attribution.AttributionPackage;

import java.util.Arrays;

import kotlin.jvm.functions.Function0;

import musical.chord.pitch.PitchPackage;
import musical.chord.play.sounds.PlaySoundsPackage;
import runtime.NoMatchingBranchException;

/**
 * Kind 0 builds the app's React host from its packages, the first time the host is read.
 */
public final class ReactHostDelegate implements Function0<Object> {
    public final int kind;
    public final Object app;

    public ReactHostDelegate(int kind, Object app) {
        this.kind = kind;
        this.app = app;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // Each call builds a new host, and app must be a Context or the cast throws
                // ClassCastException.
                return new ReactHostImpl((Context) app, Arrays.asList(
                        new PitchPackage(), new PrileLinSoundPackage(), new AttributionPackage(), new PlaySoundsPackage()));
            // Any other kind has no branch and fails with NoMatchingBranchException.
            default:
                throw new NoMatchingBranchException();
        }
    }
}
