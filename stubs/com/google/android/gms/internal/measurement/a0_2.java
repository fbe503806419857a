// Stand-in for the measurement SDK's conditional-property tasks: kind 0 clears the ones with the
// given name, kind 1 answers those whose name starts with the given prefix (all when null).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;

public final class a0_2 implements Runnable {
    public final o0_2 measurement;
    public final String first, second;
    public final Object extra;
    public final int kind;

    public a0_2(o0_2 measurement, String name, String origin, Bundle params, int kind) {
        this(measurement, name, origin, (Object) params, kind);
    }

    public a0_2(o0_2 measurement, String origin, String prefix, H_2 receiver, int kind) {
        this(measurement, origin, prefix, (Object) receiver, kind);
    }

    private a0_2(o0_2 measurement, String first, String second, Object extra, int kind) {
        this.measurement = measurement;
        this.first = first;
        this.second = second;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public void run() {
        ArrayList<Bundle> properties = measurement.conditionalProperties;
        switch (kind) {
            case 0:
                properties.removeIf(property -> first.equals(property.getString("name")));
                return;
            default:
                ArrayList<Bundle> answer = new ArrayList<>();
                for (Bundle property : properties) {
                    String name = property.getString("name", "");
                    if (second == null || name.startsWith(second)) answer.add(new Bundle(property));
                }
                ((H_2) extra).answerValue(answer);
        }
    }
}
