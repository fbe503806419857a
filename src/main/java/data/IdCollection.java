package data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Collects the ids given out; several tasks may add at once, outside any shared lock. */
public final class IdCollection {
    public final List<Integer> ids = new CopyOnWriteArrayList<>();
}
