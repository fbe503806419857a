/*
 * A Runnable for the recording thread; run() passes control to
 * AudioPitchDetectorModule.runRecording, which loops until recording stops.
 */
package musical.chord.pitch;

public final class RecordingTask implements Runnable {
    public final AudioPitchDetectorModule module;

    public RecordingTask(AudioPitchDetectorModule audioPitchDetectorModule) {
        this.module = audioPitchDetectorModule;
    }

    @Override
    public final void run() {
        AudioPitchDetectorModule.runRecording(this.module);
    }
}
