package app.metronome;

import android.view.View;
import android.widget.Button;

import app.audio.WavPlayer;
import com.prilelin.NativeTestActivity;
import imagecache.TaskRunnable;

import java.util.ArrayList;

/**
 * "Precarregar WAVs": reads the named raw WAVs into MetronomeAudio's cache off the UI thread.
 */
public final class PreloadClickListener implements View.OnClickListener {
    public final NativeTestActivity activity;
    public final ButtonGroup buttons;
    public final ArrayList names;

    public PreloadClickListener(NativeTestActivity activity, Button buttonOne, Button buttonTwo, Button buttonThree, Button buttonFour, Button buttonFive, Button buttonSix, ArrayList names) {
        this.activity = activity;
        this.buttons = new ButtonGroup(activity, buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix);
        this.names = names;
    }

    @Override
    public final void onClick(View v) {
        activity.statusView.setText("Status: carregando WAVs...");
        // soundExecutor, not fileExecutor: a running click track holds fileExecutor's only thread
        // until it is stopped, and a reload must not wait behind it.
        WavPlayer.soundExecutor.execute(new TaskRunnable(names, activity, buttons, 3));
    }
}
