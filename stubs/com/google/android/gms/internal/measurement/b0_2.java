// Stand-in for the measurement SDK's task that hands over an id (kinds 1 and 2, one slot each).
package com.google.android.gms.internal.measurement;

public final class b0_2 implements Runnable {
    public final o0_2 measurement;
    public final String id;
    public final int kind;

    public b0_2(o0_2 measurement, String id, int kind) {
        this.measurement = measurement;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void run() {
        measurement.ids.put(kind, id);
    }
}
