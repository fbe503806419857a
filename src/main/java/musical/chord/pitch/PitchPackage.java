package musical.chord.pitch;

import V1.n_2;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Supplies one AudioPitchDetectorModule per React context and no view managers.
 */
public final class PitchPackage implements n_2 {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new AudioPitchDetectorModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
