package app.metronome;

import android.widget.Button;

import com.prilelin.NativeTestActivity;

/**
 * Carries the screen and its BPM and accent buttons to the background load, which hands them on
 * to LoadStatusUpdater.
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
}
