/*
 * A mutable note; SolfegeTask spends duration times its interval on it.
 */
package app.audio;

public final class NoteEvent {
    public String figure;
    public double duration;
    public boolean rest;
}
