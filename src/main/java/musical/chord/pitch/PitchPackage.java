/*
 * Registers AudioPitchDetectorModule as this package's only native module and registers no view
 * managers; each call builds a new module, and all such modules share the static recorder.
 */
package musical.chord.pitch;

import com.facebook.react.ReactPackage;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public final class PitchPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new AudioPitchDetectorModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
