/*
 * A button listener that tears down the test screen's audio state and closes its controls, using a
 * ButtonGroup built once from the six buttons.
 */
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

    public ReleaseClickListener(NativeTestActivity activity, Button bpmMinus, Button bpmPlus, Button accent4_4, Button accent3_4, Button accent2_4, Button accentNone) {
        this.activity = activity;
        this.buttons = new ButtonGroup(activity, bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone);
    }

    @Override
    public final void onClick(View v) {
        MetronomeAudio.stopMetronome();
        // Emptying the cache keeps the controls closed until a new preload refills it and
        // LoadStatusUpdater opens them.
        MetronomeAudio.cache.clear();
        // With running false, a later BPM or accent click does not restart the metronome.
        activity.running = false;
        buttons.setControlsEnabled(false);
        activity.statusView.setText("Status: recursos liberados");
    }
}
