package app.metronome;

import android.widget.Button;

import com.prilelin.NativeTestActivity;

/**
 * The screen and its BPM and accent buttons, carried to the background load and kept by the
 * listeners that open or close them.
 */
public final class ButtonGroup {
    public final NativeTestActivity activity;
    public final Button bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone;

    public ButtonGroup(NativeTestActivity activity, Button bpmMinus, Button bpmPlus, Button accent4_4, Button accent3_4, Button accent2_4, Button accentNone) {
        this.activity = activity;
        this.bpmMinus = bpmMinus;
        this.bpmPlus = bpmPlus;
        this.accent4_4 = accent4_4;
        this.accent3_4 = accent3_4;
        this.accent2_4 = accent2_4;
        this.accentNone = accentNone;
    }

    /** Opens or closes play, stop and the six BPM and accent buttons together. */
    public final void setControlsEnabled(boolean enabled) {
        for (Button b : new Button[]{activity.playButton, activity.stopButton, bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone}) {
            b.setEnabled(enabled);
        }
    }
}
