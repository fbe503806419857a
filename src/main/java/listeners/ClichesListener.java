package listeners;

import com.ixtelin.PrileLinSoundModule;

import java.util.concurrent.CancellationException;

/**
 * Carries the PrileLinSound module to the clichés tasks, and reports to it a task that was
 * cancelled or failed.
 */
public final class ClichesListener {
    public final int kind;
    public final Object module;

    public ClichesListener(int kind, Object module) {
        this.kind = kind;
        this.module = module;
    }

    public final void cancel() {
        fail(new CancellationException("Task was cancelled"));
    }

    public final void fail(Exception e) {
        PrileLinSoundModule.reportException((PrileLinSoundModule) module, e);
    }
}
