package imagecache;

/**
 * Carries the PrileLinSound module to the solfège task, which sends its events through it.
 */
public final class SolfejoListener {
    public final int kind;
    public final Object module;

    public SolfejoListener(int kind, Object module) {
        this.kind = kind;
        this.module = module;
    }
}
