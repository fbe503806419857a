package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;

/**
 * Shows the alerts JS asks for on an activity. The callback hears once which button was pressed
 * ("buttonClicked", which) or that the alert was dismissed ("dismissed").
 */
public final class DialogHelper {
    public final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog showAlert(Bundle args, Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setOnCancelListener(dialog -> callback.invoke("dismissed"));
        if (args.containsKey("button_positive")) {
            builder.setPositiveButton(args.getString("button_positive"), (dialog, which) -> callback.invoke("buttonClicked", which));
        }
        if (args.containsKey("button_negative")) {
            builder.setNegativeButton(args.getString("button_negative"), (dialog, which) -> callback.invoke("buttonClicked", which));
        }
        return builder.show();
    }
}
