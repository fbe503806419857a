// Stand-in for React Native's PausedInDebuggerOverlayDialogManager: shows the "paused in debugger"
// overlay on an activity, with a button that resumes.
package com.facebook.react.devsupport;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

public final class PausedInDebuggerOverlayDialogManager {
    public final Activity activity;
    public AlertDialog dialog;

    public PausedInDebuggerOverlayDialogManager(Activity activity) {
        this.activity = activity;
    }

    public static void c(PausedInDebuggerOverlayDialogManager manager, String message,
            DevSupportManager.PausedInDebuggerOverlayCommandListener listener) {
        // One overlay at a time: a newer message replaces the shown one.
        if (manager.dialog != null) {
            manager.dialog.dismiss();
        }
        manager.dialog = new AlertDialog.Builder(manager.activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Resume", (d, which) -> listener.onResume())
                .show();
    }
}
