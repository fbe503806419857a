/*
 * Runnable that sends one named event with a string payload to JavaScript through the module's
 * device event emitter.
 */
package app.audio;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixtelin.PrileLinSoundModule;

public final class EmitEventTask implements Runnable {
    public final PrileLinSoundModule module;

    public final String eventName, eventData;

    public EmitEventTask(PrileLinSoundModule module, String eventName, String eventData) {
      this.module = module;
      this.eventName = eventName;
      this.eventData = eventData;
    }

    @Override
    public final void run() {
      try {
        // The emitter is fetched from the React context only when the module has none stored, and
        // it is saved back so later runs reuse it.
        if (PrileLinSoundModule.getEventEmitter(module) == null) {
          PrileLinSoundModule.setEventEmitter(module,
              PrileLinSoundModule.getReactContext(module).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class));
        }
        PrileLinSoundModule.getEventEmitter(module).emit(eventName, eventData);
      } catch (Exception e) {
        // Any failure is passed to the module's exception reporter instead of escaping run().
        PrileLinSoundModule.reportException(module, e);
      }
    }
  }
