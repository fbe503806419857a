// Stand-in for Firebase Analytics' entry point: one instance per process over one measurement
// client (a).
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.internal.measurement.o0_2;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final o0_2 a;

    public FirebaseAnalytics(o0_2 measurement) {
        this.a = measurement;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics(new o0_2());
        return instance;
    }
}
