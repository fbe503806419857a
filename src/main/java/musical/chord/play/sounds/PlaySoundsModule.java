package musical.chord.play.sounds;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import app.audio2.AudioSampler;
import app.audio2.ModuleParams;
import app.audio2.SamplePlayTask;
import app.audio2.WavSample;
import imagecache.TaskRunnable;

/**
 * Exposed to JavaScript as "PlaySounds": preloads raw WAVs into AudioSampler's cache and plays
 * them mixed, each stepMs after the one before. Failures reach JS as "NativeExceptionError".
 */
public final class PlaySoundsModule extends ReactContextBaseJavaModule {

    public PlaySoundsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        AudioSampler.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "PlaySounds";
    }

    /** The outcome arrives as the "PlaySoundsPreloadDone" event. */
    @ReactMethod
    public void preload(ReadableArray names, double gain) {
        try {
            AudioSampler.backgroundExecutor.execute(
                    new TaskRunnable(toList(names), getReactApplicationContext(), new ModuleParams(this, gain), 6));
        } catch (Throwable e) {
            AudioSampler.reportError("PlaySounds.preload", e);
        }
    }

    /** Scales every cached sample by the gain, rounded and kept within 16 bits, then tells JS. */
    public static void onPreloadDone(PlaySoundsModule module, double gain, boolean ok, ArrayList notFound, String error) {
        for (Object cached : AudioSampler.sampleCache.values()) {
            short[] samples = ((WavSample) cached).samples;
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i] * gain)));
            }
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("ok", ok);
        // Raw resource names hold no comma, so the list travels as one comma-joined string.
        map.putString("notFound", String.join(",", notFound));
        map.putString("error", error);
        map.putDouble("gain", gain);
        module.getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("PlaySoundsPreloadDone", map);
    }

    /** Replaces whatever plays: the old task sees a newer generation and ends. */
    @ReactMethod
    public void play(ReadableArray names, int stepMs) {
        try {
            AudioSampler.stopPlayback(true);
            int token = AudioSampler.generation.get();
            AudioSampler.playbackFuture = AudioSampler.playExecutor.submit(new SamplePlayTask(token, toList(names), stepMs));
        } catch (Throwable e) {
            AudioSampler.reportError("PlaySounds.play", e);
        }
    }

    @ReactMethod
    public void stop() {
        AudioSampler.stopPlayback(true);
    }

    private static ArrayList<String> toList(ReadableArray names) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            list.add(names.getString(i));
        }
        return list;
    }
}
