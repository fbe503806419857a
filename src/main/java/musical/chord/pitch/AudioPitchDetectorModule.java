/*
 * Records mono 16-bit PCM from the microphone on a background thread, converts each block to
 * floats with an RMS level, and runs a YIN-style lag search on it. Each time a pitch is found it
 * emits a "pitch" event with frequency, probability and rms. init must come before start: it
 * applies options, sizes the buffers and builds the recorder, and start does nothing without a
 * recorder.
 */
package musical.chord.pitch;

import androidx.core.content.ContextCompat;

import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

class AudioPitchDetectorModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    /**
     * Static, so all module instances share one recorder; init replaces it and stopInternal clears
     * it.
     */
    private static AudioRecord audioRecord;
    /**
     * Volatile so the recording thread sees stopInternal clear it at its next check.
     */
    private volatile boolean running = false;
    
    private int sampleRateInHz = 44100;
    private int bufferSize = 2048;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * The first lag whose normalised difference drops below yinThreshold is chosen, and 1 minus
     * that value must reach probabilityThreshold.
     */
    private float yinThreshold = 0.1f;
    private float probabilityThreshold = 0.1f;
    private float silenceRmsGate = 0.01f;

    private short[] pcm16Buffer;
    private float[] floatBuffer;
    private float[] yinBuffer;

    private Thread recordingThread;

    public AudioPitchDetectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "AudioPitchDetector";
    }

    @ReactMethod
    public void init(ReadableMap options) {
        if (eventEmitter == null) {
            eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        }

        // Stops any running thread and releases the previous recorder before the settings and
        // buffers change and a new one is created.
        stopInternal();

        if (options != null) {
            if (options.hasKey("sampleRate")) sampleRateInHz = options.getInt("sampleRate");
            if (options.hasKey("bufferSize")) bufferSize = options.getInt("bufferSize");
            if (options.hasKey("yinThreshold")) yinThreshold = (float) options.getDouble("yinThreshold");
            if (options.hasKey("probabilityThreshold")) probabilityThreshold = (float) options.getDouble("probabilityThreshold");
            if (options.hasKey("silenceRmsGate")) silenceRmsGate = (float) options.getDouble("silenceRmsGate");
        }

        pcm16Buffer = new short[bufferSize];
        floatBuffer = new float[bufferSize];
        // For example, bufferSize 2048 and bufferSize 3000 both give 1024. samplesRead never
        // exceeds bufferSize, so the half-length in yinDetect never exceeds this size.
        yinBuffer = new float[highestPowerOfTwoAtMost(bufferSize) / 2];

        // Without RECORD_AUDIO the recorder stays null after stopInternal, so start() does
        // nothing.
        if (ContextCompat.checkSelfPermission(reactContext, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // getMinBufferSize counts bytes and each 16-bit sample takes two bytes, so bufferSize
            // * 2 bytes holds one full read.
            int audioBufferSize = Math.max(minBufferSize, bufferSize * 2);
            
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, audioBufferSize);
            // A recorder that failed to initialise is released, which again leaves start() doing
            // nothing.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    @ReactMethod
    public void start() {
        if (running || audioRecord == null) return;
        if (recordingThread != null && recordingThread.isAlive()) return;

        running = true;
        recordingThread = new Thread(new RecordingTask(this), "RecordingThread");
        
        // Recording starts before the thread does, so the thread's first read finds an active
        // recorder.
        audioRecord.startRecording();
        recordingThread.start();
    }
    
    public static void runRecording(AudioPitchDetectorModule module) {
        module.runLoop();
    }

    @ReactMethod
    public void stop() {
        stopInternal();
    }

    private void runLoop() {
        try {
            // The loop stops when stop clears running, when the React instance goes away, or when
            // the thread is interrupted.
            while (running && reactContext.hasActiveReactInstance() && !Thread.currentThread().isInterrupted()) {
                AudioRecord record = audioRecord;
                if (record == null) break;
                int samplesRead = record.read(pcm16Buffer, 0, bufferSize);
                // A negative count is an error code and ends the loop; zero carries no samples, so
                // the read is retried.
                if (samplesRead < 0) break;
                if (samplesRead == 0) continue;

                // Only samplesRead samples are converted; yinDetect reads only indices below
                // samplesRead, so stale data past them is never used.
                float rms = pcm16ToFloatAndRms(pcm16Buffer, floatBuffer, samplesRead);

                PitchResult result = yinDetect(floatBuffer, samplesRead, sampleRateInHz, yinThreshold, probabilityThreshold, yinBuffer);

                if (result.detected && eventEmitter != null) {
                    WritableMap map = Arguments.createMap();
                    map.putDouble("frequency", result.frequency);
                    map.putDouble("probability", result.probability);
                    map.putDouble("rms", rms);
                    eventEmitter.emit("pitch", map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // However the loop ends, a later start() may record again.
            running = false;
        }
    }

    private void stopInternal() {
        // Clearing running first makes the loop exit at its next check, and the interrupt sets the
        // flag the loop also tests. join then waits at most 300 ms.
        running = false;
        if (recordingThread != null) {
            try {
                recordingThread.interrupt();
                recordingThread.join(300);
            } catch (Exception ignored) {}
            recordingThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {}
            try {
                audioRecord.release();
            } catch (Exception ignored) {}
            audioRecord = null;
        }
    }

    /**
     * Scales by 1/32768, so -32768 maps to -1.0 and 32767 to just under 1.0, and returns the root
     * mean square. Math.max(1, n) makes an n of 0 return 0.
     */
    private static float pcm16ToFloatAndRms(short[] pcm, float[] out, int n) {
        double sumSq = 0.0;
        for (int i = 0; i < n; i++) {
            float f = pcm[i] * (1.0f / 32768.0f);
            out[i] = f;
            sumSq += (double) f * f;
        }
        return (float) Math.sqrt(sumSq / Math.max(1, n));
    }

    private static PitchResult yinDetect(
            float[] x,
            int xLen,
            int sampleRateInHz,
            float yinThreshold,
            float probabilityThreshold,
            float[] yin
    ) {
        // Works on the largest power-of-two prefix of the block: xLen 2048 gives half 1024, while
        // xLen 3 gives half 1 and no result.
        int n = highestPowerOfTwoAtMost(xLen);
        int half = n / 2;

        if (half < 2) {
            return new PitchResult(false, 0.0, 0.0);
        }

        for (int t = 0; t < half; t++) {
            yin[t] = 0.0f;
        }

        // yin[tau] holds the squared difference between the window and the same window shifted by
        // tau samples.
        for (int tau = 1; tau < half; tau++) {
            float sum = 0.0f;
            for (int i = 0; i < half; i++) {
                float delta = x[i] - x[i + tau];
                sum += delta * delta;
            }
            yin[tau] = sum;
        }

        // Each difference is divided by the mean of the differences up to tau, so values near 0
        // mark strong periodicity. A zero running sum means every difference so far was 0.
        yin[0] = 1.0f;
        float runningSum = 0.0f;

        for (int tau = 1; tau < half; tau++) {
            runningSum += yin[tau];
            if (runningSum <= 0.0f) {
                yin[tau] = yin[tau] * tau;
            } else {
                yin[tau] = (yin[tau] * tau) / runningSum;
            }
        }

        int tau = -1;
        // Starts at lag 2 and takes the first lag under the threshold, then walks forward while
        // the next value is lower to reach the minimum of that dip.
        for (int t = 2; t < half; t++) {
            if (yin[t] < yinThreshold) {
                int minTau = t;
                while (minTau + 1 < half && yin[minTau + 1] < yin[minTau]) {
                    minTau++;
                }
                tau = minTau;
                break;
            }
        }

        if (tau < 0) {
            return new PitchResult(false, 0.0, 0.0);
        }

        double probability = 1.0 - yin[tau];
        if (probability < probabilityThreshold) {
            return new PitchResult(false, 0.0, probability);
        }

        // Refine tau with the neighbours, falling back to the smaller one at the edges
        double betterTau = tau;
        int prevTau = tau > 0 ? tau - 1 : tau;
        int nextTau = tau + 1 < half ? tau + 1 : tau;
        float s0 = yin[prevTau];
        float s1 = yin[tau];
        float s2 = yin[nextTau];

        if (prevTau == tau) {
            betterTau = s1 <= s2 ? tau : nextTau;
        } else if (nextTau == tau) {
            betterTau = s1 <= s0 ? tau : prevTau;
        } else {
            // Fits a parabola through the three values. For example, s0 0.3, s1 0.1 and s2 0.2
            // give denom -0.6 and betterTau tau + 0.167, shifted toward the lower neighbour; a
            // zero denom keeps tau.
            double denom = 2.0 * (2.0 * s1 - s2 - s0);
            if (denom != 0.0) {
                betterTau = tau + (s2 - s0) / denom;
            }
        }

        if (betterTau <= 0.0) {
            return new PitchResult(false, 0.0, probability);
        }

        double frequency = sampleRateInHz / betterTau;

        // At 44100 Hz, betterTau 100.25 gives about 439.9 Hz. The 5000 Hz cap rejects any
        // betterTau under 8.82, and lag 1023 gives about 43.1 Hz.
        if (frequency < 20.0 || frequency > 5000.0) {
            return new PitchResult(false, 0.0, probability);
        }

        return new PitchResult(true, frequency, probability);
    }

    /**
     * Returns 1 for any value of 1 or less, including 0; for example, 2048 gives 2048 and 3000
     * gives 2048.
     */
    private static int highestPowerOfTwoAtMost(int value) {
        int n = 1;
        while (n * 2 <= value) {
            n *= 2;
        }
        return n;
    }
}
