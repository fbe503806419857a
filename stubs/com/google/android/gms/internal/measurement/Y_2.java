// Stand-in for the measurement SDK's event and user-property tasks: kind 0 logs an event, 1 sets a
// user property, 2 answers the user properties.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class Y_2 implements Runnable {
    public final o0_2 measurement;
    public final String origin, name;
    public final Object value;
    public final boolean flag;
    public final H_2 receiver;
    public final int kind;

    public Y_2(o0_2 measurement, String origin, String name, Bundle params, boolean flag) {
        this(measurement, origin, name, params, flag, null, 0);
    }

    public Y_2(o0_2 measurement, String origin, String name, Object value, boolean flag) {
        this(measurement, origin, name, value, flag, null, 1);
    }

    /** name is a prefix here: only the user properties it starts are answered (all when null). */
    public Y_2(o0_2 measurement, String origin, String name, boolean includeInternal, H_2 receiver) {
        this(measurement, origin, name, null, includeInternal, receiver, 2);
    }

    private Y_2(o0_2 measurement, String origin, String name, Object value, boolean flag, H_2 receiver, int kind) {
        this.measurement = measurement;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.flag = flag;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        Bundle properties = measurement.userProperties;
        switch (kind) {
            case 0:
                measurement.events.add(new Object[]{origin, name, value, flag});
                return;
            case 1:
                // A null value clears the property.
                if (value == null) properties.remove(name);
                else properties.putString(name, value.toString());
                return;
            default:
                Bundle answer = new Bundle(properties);
                for (String key : properties.keySet()) {
                    if (name != null && !key.startsWith(name)) answer.remove(key);
                }
                receiver.answer(answer);
        }
    }
}
