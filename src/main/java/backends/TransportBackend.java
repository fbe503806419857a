package backends;

/** A backend that uploads events; the scheduler finds it by name in its registry. */
public interface TransportBackend {
}
