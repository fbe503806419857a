// Stand-in for React Native's DialogModule: a() shows the alert the bundle describes through the
// helper (run on the UI thread).
package com.facebook.react.modules.dialog;

import android.os.Bundle;

import com.facebook.react.bridge.Callback;

import dialog.DialogHelper;

public final class DialogModule {

    public static void a(DialogHelper helper, Bundle args, Callback callback) {
        helper.showAlert(args, callback);
    }
}
