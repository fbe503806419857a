// Stand-in for the measurement SDK's task that answers the most user properties an origin may set
// (kind 2, the one the bridge uses).
package com.google.android.gms.internal.measurement;

public final class f0_2 implements Runnable {
    public final o0_2 measurement;
    public final String origin;
    public final H_2 receiver;
    public final int kind;

    public f0_2(o0_2 measurement, String origin, H_2 receiver, int kind) {
        this.measurement = measurement;
        this.origin = origin;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        receiver.answerValue(measurement.maxUserProperties);
    }
}
