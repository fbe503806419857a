// Stand-in for AndroidX Fragment's SpecialEffectsController: the effects of one container, and
// the operation that brings a fragment's view to its final visibility.
package androidx.fragment.app;

import android.view.ViewGroup;

public class SpecialEffectsController {
    public final ViewGroup container;

    public SpecialEffectsController(ViewGroup container) {
        this.container = container;
    }

    public static final class Operation {
        /** The visibility the fragment's view ends with. */
        public final int finalState;
        public final Fragment fragment;

        public Operation(int finalState, Fragment fragment) {
            this.finalState = finalState;
            this.fragment = fragment;
        }
    }
}
