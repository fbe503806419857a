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

    public PreloadClickListener(NativeTestActivity activity, Button bpmMinus, Button bpmPlus, Button accent4_4, Button accent3_4, Button accent2_4, Button accentNone, ArrayList names) {
        this.activity = activity;
        this.buttons = new ButtonGroup(activity, bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone);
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
