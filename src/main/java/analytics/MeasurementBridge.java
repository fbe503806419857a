/*
 * Adapts an o0_2 measurement object to the e1_2 interface by turning every call into a task object
 * that is handed to measurement.a. Void methods only post their task. Value-returning methods also
 * place a new H_2 receiver in the task and read it back with a method-specific number. b, f, h and
 * l substitute a default when that read gives null or nothing, so their callers get a long, a
 * list, an int or a map instead of null.
 */
package analytics;

import A4.e1_2;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.H_2;
import com.google.android.gms.internal.measurement.Y_2;
import com.google.android.gms.internal.measurement.Z_2;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.o0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MeasurementBridge implements e1_2 {
    /**
     * Target of every call; b() also increments this object's c field.
     */
    public final o0_2 measurement;

    public MeasurementBridge(o0_2 measurement) {
        this.measurement = measurement;
    }

    @Override
    public final void a(String origin, String name, Bundle bundle) {
        o0_2 measurement = this.measurement;
        measurement.a(new Y_2(measurement, origin, name, bundle, true));
    }

    @Override
    public final long b() {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new h0_2(measurement, receiver, 2, false));
        Long value = (Long) H_2.G(receiver.F(500L), Long.class);
        if (value != null) {
            return value;
        }
        // No result in time: fall back to a locally generated value
        long seed = System.nanoTime() ^ System.currentTimeMillis();
        Random random = new Random(seed);
        // The pre-increment bumps measurement.c before adding it, so successive fallbacks add 1,
        // 2, 3 and so on to the random value; long addition wraps on overflow.
        return random.nextLong() + ++measurement.c;
    }

    @Override
    public final void c(String name, String origin, Bundle bundle) {
        o0_2 measurement = this.measurement;
        measurement.a(new a0_2(measurement, name, origin, bundle, 0));
    }

    @Override
    public final String d() {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new h0_2(measurement, receiver, 3, false));
        return receiver.d(500L);
    }

    @Override
    public final String e() {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new h0_2(measurement, receiver, 4, false));
        return receiver.d(500L);
    }

    @Override
    public final List f(String origin, String prefix) {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new a0_2(measurement, origin, prefix, receiver, 1));
        List list = (List) H_2.G(receiver.F(5000L), List.class);
        // Collections.EMPTY_LIST is a shared immutable list, so callers must not modify the result
        // in the fallback case.
        return list == null ? Collections.EMPTY_LIST : list;
    }

    @Override
    public final void g(Bundle bundle) {
        o0_2 measurement = this.measurement;
        measurement.a(new Z_2(measurement, bundle, 0));
    }

    @Override
    public final int h(String origin) {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new f0_2(measurement, origin, receiver, 2));
        Integer num = (Integer) H_2.G(receiver.F(10000L), Integer.class);
        // Checking for null first avoids a NullPointerException from unboxing and yields 25
        // instead.
        if (num == null) {
            return 25;
        }
        return num.intValue();
    }

    @Override
    public final String i() {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new h0_2(measurement, receiver, 1, false));
        return receiver.d(50L);
    }

    @Override
    public final void j(String id) {
        o0_2 measurement = this.measurement;
        measurement.a(new b0_2(measurement, id, 2));
    }

    @Override
    public final String k() {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new h0_2(measurement, receiver, 0, false));
        return receiver.d(500L);
    }

    @Override
    public final Map l(String origin, String prefix, boolean includeInternal) {
        H_2 receiver = new H_2();
        o0_2 measurement = this.measurement;
        measurement.a(new Y_2(measurement, origin, prefix, includeInternal, receiver));
        Bundle bundle = receiver.F(5000L);
        // Null and empty bundles both return the shared immutable EMPTY_MAP.
        if (bundle == null || bundle.size() == 0) {
            return Collections.EMPTY_MAP;
        }
        HashMap map = new HashMap(bundle.size());
        // Keep only Double, Long and String values
        for (String key : bundle.keySet()) {
            // Null values and values of any other type fail every instanceof test and are dropped,
            // so the map can hold fewer entries than the bundle.
            Object obj = bundle.get(key);
            if ((obj instanceof Double) || (obj instanceof Long) || (obj instanceof String)) {
                map.put(key, obj);
            }
        }
        return map;
    }

    @Override
    public final void m(String id) {
        o0_2 measurement = this.measurement;
        measurement.a(new b0_2(measurement, id, 1));
    }
}
