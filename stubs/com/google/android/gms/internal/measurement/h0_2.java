// Stand-in for the measurement SDK's getter task: answers what the client holds for its kind
// (nothing when it holds nothing).
package com.google.android.gms.internal.measurement;

public final class h0_2 implements Runnable {
    public final o0_2 measurement;
    public final H_2 receiver;
    public final int kind;

    public h0_2(o0_2 measurement, H_2 receiver, int kind) {
        this.measurement = measurement;
        this.receiver = receiver;
        this.kind = kind;
    }

    /** The bridge's flag changes nothing here. */
    public h0_2(o0_2 measurement, H_2 receiver, int kind, boolean flag) {
        this(measurement, receiver, kind);
    }

    @Override
    public void run() {
        receiver.answerValue(measurement.values.get(kind));
    }
}
