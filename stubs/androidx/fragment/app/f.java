// Stand-in for AndroidX Fragment's SpecialEffectsInfo: d() reports the effect complete by running
// the completion it was given.
package androidx.fragment.app;

public class f {
    public final Runnable a;

    public f(Runnable a) {
        this.a = a;
    }

    public void d() {
        a.run();
    }
}
