// Stand-in for AndroidX Fragment's AnimationInfo: the special effect of an animated fragment.
package androidx.fragment.app;

public class e_2 extends f {

    public e_2(Runnable completion) {
        super(completion);
    }
}
