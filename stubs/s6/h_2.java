// Stand-in for Kotlin's synchronized lazy holder: the value is made once, on the first read.
package s6;

import java.util.function.Supplier;

public final class h_2 {
    private Supplier<?> initializer;
    private Object value;

    public h_2(Supplier<?> initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
