// Stand-in for the measurement SDK's client: runs each task handed to it and keeps what the tasks
// set, so that its answers come only from that.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class o0_2 {
    /** Logged events, each {origin, name, params, flag}. */
    public final List<Object[]> events = new ArrayList<>();
    public final Bundle userProperties = new Bundle();
    public final ArrayList<Bundle> conditionalProperties = new ArrayList<>();
    /** The last id each b0_2 kind handed over. */
    public final Map<Integer, String> ids = new HashMap<>();
    /** What the host has for each h0_2 kind (ids, names, counters). */
    public final Map<Integer, Object> values = new HashMap<>();
    public Integer maxUserProperties;
    /** Bumped by callers that make up an event id themselves. */
    public long c;

    public void a(Runnable task) {
        task.run();
    }
}
