/*
 * Registers the PlaySounds native module with React Native: each createNativeModules call builds a
 * new PlaySoundsModule, whose constructor also stores the context in AudioSampler.reactContext,
 * and createViewManagers returns an empty list.
 */
package musical.chord.play.sounds;

import com.facebook.react.ReactPackage;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the PlaySounds module and no view managers.
 */
public final class PlaySoundsPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new PlaySoundsModule(reactContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
