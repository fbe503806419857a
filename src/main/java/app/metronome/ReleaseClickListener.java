package app.metronome;

import android.view.View;
import android.widget.Button;

import com.prilelin.NativeTestActivity;

/**
 * "Release": stops the click track, drops the loaded WAVs and closes the controls until the next
 * preload.
 */
public final class ReleaseClickListener implements View.OnClickListener {
    public final NativeTestActivity activity;
    public final ButtonGroup buttons;

    public ReleaseClickListener(NativeTestActivity activity, Button buttonOne, Button buttonTwo, Button buttonThree, Button buttonFour, Button buttonFive, Button buttonSix) {
        this.activity = activity;
        this.buttons = new ButtonGroup(activity, buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix);
    }

    @Override
    public final void onClick(View v) {
        MetronomeAudio.stopMetronome();
        MetronomeAudio.cache.clear();
        activity.running = false;
        buttons.setControlsEnabled(false);
        activity.statusView.setText("Status: recursos liberados");
    }
}
