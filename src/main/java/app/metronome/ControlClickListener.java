package app.metronome;

import android.view.View;

import com.prilelin.NativeTestActivity;

/**
 * The screen's play, stop, BPM and accent buttons, told apart by code: 0 play, 1 stop, 2 and 3
 * BPM -5 and +5, 4 to 7 accent modes 1 to 4.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final NativeTestActivity activity;
    public final int code;

    public ControlClickListener(NativeTestActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(View v) {
        NativeTestActivity a = activity;
        switch (code) {
            case 0:
                start(a);
                return;
            case 1:
                MetronomeAudio.stopMetronome();
                a.running = false;
                a.statusView.setText("Status: parado");
                return;
            case 2:
                // Kept at 1 or more, as MetronomeController does, since the click spacing is
                // 60000 / bpm.
                a.bpm = Math.max(1, a.bpm - 5);
                break;
            case 3:
                a.bpm = a.bpm + 5;
                break;
            default:
                a.accentMode = code - 3;
                break;
        }
        a.playButton.setText(a.buildPlayLabel());
        // A running metronome picks up the new tempo or accent at once.
        if (a.running) {
            start(a);
        }
    }

    private static void start(NativeTestActivity a) {
        MetronomeAudio.startMetronome(a, a.bpm, a.accentMode);
        a.running = true;
        a.statusView.setText("Status: tocando (" + a.bpm + " BPM) - " + MetronomeAudio.accentLabel(a.accentMode));
    }
}
