/*
 * Emits one named event with its payload to JavaScript through the module's device event emitter.
 * The first run fetches that emitter from the React context and stores it on the module, and later
 * runs reuse it.
 */
package app.audio;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixtelin.PrileLinSoundModule;

public final class EmitKeyValueEventTask implements Runnable {
    public final PrileLinSoundModule module;
    public final String eventName;
    public final Object eventData;

    public EmitKeyValueEventTask(PrileLinSoundModule module, String eventName, Object eventData) {
        this.module = module;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public final void run() {
        PrileLinSoundModule module = this.module;
        // Any exception from the lookup or the emit goes to reportException instead of escaping
        // run.
        try {
            if (PrileLinSoundModule.getEventEmitter(module) == null) {
                PrileLinSoundModule.setEventEmitter(module, PrileLinSoundModule.getReactContext(module).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class));
            }
            PrileLinSoundModule.getEventEmitter(module).emit(this.eventName, this.eventData);
        } catch (Exception e) {
            PrileLinSoundModule.reportException(module, e);
        }
    }
}
