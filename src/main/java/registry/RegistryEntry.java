package registry;

/** Something that is given an id when it is registered. */
public final class RegistryEntry {
    public final String name;

    public RegistryEntry(String name) {
        this.name = name;
    }
}
