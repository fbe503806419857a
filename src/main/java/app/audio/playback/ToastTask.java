package app.audio.playback;

import events.EventDispatcher;

import com.facebook.react.modules.toast.ToastModule;

/**
 * Runnable que, conforme {@code kind}, mostra um toast do ToastModule ou repassa um
 * valor com sua chave inteira aos ouvintes de um {@link EventDispatcher}.
 */
public final class ToastTask implements Runnable {
    /**
     * In kind 0, duration goes to ToastModule.a. In kind 1, it is the integer key passed to the
     * dispatcher's listeners.
     */
    public final int duration, kind;
    public final Object target;
    public final Object message;

    public ToastTask(ToastModule toastModule, String message, int duration) {
        this.kind = 0;
        this.target = toastModule;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ToastModule.a((ToastModule) this.target, (String) this.message, this.duration);
                return;
            default:
                // The pair is dispatched on whatever thread runs this task.
                ((EventDispatcher) this.target).listeners.dispatch(this.duration, this.message);
                return;
        }
    }

    public ToastTask(EventDispatcher eventDispatcher, int duration, Object message) {
        this.kind = 1;
        this.target = eventDispatcher;
        this.duration = duration;
        this.message = message;
    }
}
