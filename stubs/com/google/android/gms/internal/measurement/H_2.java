// Stand-in for the measurement SDK's answer receiver: a task hands it one Bundle, the caller waits
// for it for a bounded time.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class H_2 {
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile Bundle answer;

    /** A null bundle means the host had nothing to answer. */
    public void answer(Bundle bundle) {
        answer = bundle;
        answered.countDown();
    }

    /** Answers one value under the key "r", or nothing when it is null. */
    public void answerValue(Object value) {
        Bundle bundle = null;
        if (value != null) {
            bundle = new Bundle();
            if (value instanceof Long) bundle.putLong("r", (Long) value);
            else if (value instanceof Integer) bundle.putInt("r", (Integer) value);
            else if (value instanceof ArrayList) bundle.putParcelableArrayList("r", (ArrayList<Bundle>) value);
            else bundle.putString("r", value.toString());
        }
        answer(bundle);
    }

    public Bundle F(long ms) {
        try {
            answered.await(ms, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return answer;
    }

    public String d(long ms) {
        return (String) G(F(ms), String.class);
    }

    /** The answered value if it has the wanted type, else null. */
    public static Object G(Bundle bundle, Class type) {
        Object value = bundle == null ? null : bundle.get("r");
        return type.isInstance(value) ? value : null;
    }
}
