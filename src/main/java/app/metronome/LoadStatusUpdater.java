package app.metronome;

import android.text.TextUtils;
import android.widget.Button;

import com.prilelin.NativeTestActivity;

import java.util.ArrayList;

/**
 * Posted to the UI thread when a preload ends: shows the outcome and opens the controls only when
 * every WAV loaded.
 */
public final class LoadStatusUpdater implements Runnable {
    public final NativeTestActivity activity;
    public final ArrayList notFound;
    public final String report;
    public final boolean ok;
    public final ButtonGroup buttons;

    public LoadStatusUpdater(NativeTestActivity activity, ArrayList notFound, String report, boolean ok, Button bpmMinus, Button bpmPlus, Button accent4_4, Button accent3_4, Button accent2_4, Button accentNone) {
        this.activity = activity;
        this.notFound = notFound;
        this.report = report;
        this.ok = ok;
        this.buttons = new ButtonGroup(activity, bpmMinus, bpmPlus, accent4_4, accent3_4, accent2_4, accentNone);
    }

    @Override
    public final void run() {
        String text = ok ? "Status: WAVs carregados" : "Status: falha ao carregar: " + TextUtils.join(", ", notFound);
        if (!report.isEmpty()) {
            text = text + "\n" + report;
        }
        activity.statusView.setText(text);
        // The load emptied the cache before reading, so after a failure the controls close again
        // even if an earlier load had opened them.
        buttons.setControlsEnabled(ok);
    }
}
