// Stand-in for the measurement SDK's task that sets a conditional user property (the kind 0 the
// bridge uses).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class Z_2 implements Runnable {
    public final o0_2 measurement;
    public final Bundle property;
    public final int kind;

    public Z_2(o0_2 measurement, Bundle property, int kind) {
        this.measurement = measurement;
        this.property = property;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A copy, so later changes by the caller do not alter what was set.
        measurement.conditionalProperties.add(new Bundle(property));
    }
}
