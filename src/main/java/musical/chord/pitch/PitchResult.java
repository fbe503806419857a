/*
 * Holds the result of one pitch estimate; when detected is false, frequency is 0.0 but probability
 * may still carry a value.
 */
package musical.chord.pitch;

public final class PitchResult {

    public final boolean detected;

    public final double frequency;

    public final double probability;

    public PitchResult(boolean detected, double frequency, double probability) {
        this.detected = detected;
        this.frequency = frequency;
        this.probability = probability;
    }
}
