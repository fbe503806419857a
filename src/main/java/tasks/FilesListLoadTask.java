package tasks;

import app.audio.WebViewContainer;

import com.facebook.react.bridge.ReadableArray;
import com.ixtelin.PrileLinSoundModule;

/**
 * Runnable that, by kind, loads a URL into a WebViewContainer's WebView (26, posted on the
 * WebView) or adds each sound of a list to the PrileLinSound module's SoundPool (27, on its own
 * thread).
 */
public final class FilesListLoadTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final int kind;
    // Both callers pass false.
    public final boolean flag;

    public FilesListLoadTask(Object target, Object argument, int kind, boolean flag) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 26:
                ((WebViewContainer) target).webView.loadUrl((String) argument);
                return;
            default:
                PrileLinSoundModule module = (PrileLinSoundModule) target;
                ReadableArray list = (ReadableArray) argument;
                // An entry may be a chord (an array of names), as in the lists that are played.
                for (int i = 0; i < list.size(); i++) {
                    for (String name : SoundPoolListTask.names(list, i)) module.addFilesToSoundPool(name);
                }
                return;
        }
    }
}
