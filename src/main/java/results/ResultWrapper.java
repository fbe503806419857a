package results;

import executors.Completer;

/** Carries the completer that a background call settles. */
public final class ResultWrapper {
    public final Completer result;

    public ResultWrapper(Completer result) {
        this.result = result;
    }
}
