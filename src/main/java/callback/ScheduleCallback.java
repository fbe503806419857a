package callback;

/**
 * Hears how scheduling an event went. TaskRunnable's scheduling constructor accepts one but does
 * not keep it, so nothing here calls it.
 */
public interface ScheduleCallback {
}
