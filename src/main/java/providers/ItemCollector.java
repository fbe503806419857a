package providers;

import values.ValueHolder;

import java.util.ArrayList;
import java.util.List;

/** Gathers values; holders added before {@link #values} exists wait unresolved in pending. */
public final class ItemCollector {
    /** Null until the values are collected. */
    public List<Object> values;
    public final List<ValueHolder> pending = new ArrayList<>();
}
