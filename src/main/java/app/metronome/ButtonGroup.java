package app.metronome;

import android.widget.Button;

import com.prilelin.NativeTestActivity;

/**
 * The screen and its BPM and accent buttons, carried to the background load and kept by the
 * listeners that open or close them.
 */
public final class ButtonGroup {
    public final NativeTestActivity activity;
    public final Button buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix;

    public ButtonGroup(NativeTestActivity activity, Button buttonOne, Button buttonTwo, Button buttonThree, Button buttonFour, Button buttonFive, Button buttonSix) {
        this.activity = activity;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.buttonFive = buttonFive;
        this.buttonSix = buttonSix;
    }

    /** Opens or closes play, stop and the six BPM and accent buttons together. */
    public final void setControlsEnabled(boolean enabled) {
        for (Button b : new Button[]{activity.playButton, activity.stopButton, buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix}) {
            b.setEnabled(enabled);
        }
    }
}
