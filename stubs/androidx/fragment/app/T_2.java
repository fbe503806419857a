// Stand-in for AndroidX fragment's special-effects operation: the fragment (c) and the
// visibility (a) its view ends with.
package androidx.fragment.app;

public final class T_2 {
    public final int a;
    public final Fragment c;

    public T_2(int a, Fragment c) {
        this.a = a;
        this.c = c;
    }
}
