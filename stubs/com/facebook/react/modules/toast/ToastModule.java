// Stand-in for React Native's ToastModule (JS name "ToastAndroid"): its UI-thread tasks show an
// Android toast in the module's React context through a, b and c.
package com.facebook.react.modules.toast;

import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public final class ToastModule extends ReactContextBaseJavaModule {
    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ToastAndroid";
    }

    public static void a(ToastModule module, String message, int duration) {
        Toast.makeText(module.getReactApplicationContext(), message, duration).show();
    }

    public static void b(ToastModule module, String message, int duration, int gravity) {
        c(module, message, duration, gravity, 0, 0);
    }

    public static void c(ToastModule module, String message, int duration, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(module.getReactApplicationContext(), message, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
