package tasks;

import app.audio.MetronomeController;

/**
 * One tick of a MetronomeController's fixed-rate schedule. A tick of an older start (the
 * controller's tickCounter has moved on) sends nothing.
 */
public final class MetronomeTickTask implements Runnable {
    public final int id;
    // MetronomeController passes 1, its "metronomebeat" tick.
    public final int kind;
    public final MetronomeController controller;

    public MetronomeTickTask(int id, int kind, MetronomeController controller) {
        this.id = id;
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.tickCounter.get() == id) {
            controller.metronomeTask.run();
        }
    }
}
