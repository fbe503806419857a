/*
 * Fetches a value through FirebaseAnalytics' measurement field so it can run as a Callable. Mode 0
 * posts an h0_2 task built with 5 and returns the receiver's d(120000L) result. Any other mode
 * posts one built with 6 and returns the result as a Long.
 */
package analytics;

import com.google.android.gms.internal.measurement.H_2;
import com.google.android.gms.internal.measurement.h0_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.Callable;

public final class AnalyticsValueCallable implements Callable {
    public final int mode;
    public final FirebaseAnalytics analytics;

    public AnalyticsValueCallable(FirebaseAnalytics firebaseAnalytics, int mode) {
        this.mode = mode;
        this.analytics = firebaseAnalytics;
    }

    @Override
    public final Object call() {
        FirebaseAnalytics firebaseAnalytics = this.analytics;
        switch (this.mode) {
            case 0: {
                o0_2 measurement = firebaseAnalytics.a;
                // getClass() is called only so that a null measurement field throws
                // NullPointerException here.
                measurement.getClass();
                H_2 receiver = new H_2();
                measurement.a(new h0_2(measurement, receiver, 5));
                return receiver.d(120000L);
            }
            default: {
                o0_2 measurement = firebaseAnalytics.a;
                measurement.getClass();
                H_2 receiver = new H_2();
                measurement.a(new h0_2(measurement, receiver, 6));
                return (Long) H_2.G(receiver.F(120000L), Long.class);
            }
        }
    }
}
