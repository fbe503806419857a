// Stand-in for the measurement SDK's collection helper: a map of one entry.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

public final class h2_2 {
    public static <K, V> Map<K, V> x(K key, V value) {
        Map<K, V> map = new HashMap<>(1);
        map.put(key, value);
        return map;
    }
}
