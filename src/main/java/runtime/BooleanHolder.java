package runtime;

/** A flag shared by reference between threads; read and written under its owner's lock. */
public final class BooleanHolder {
    public boolean value;
}
