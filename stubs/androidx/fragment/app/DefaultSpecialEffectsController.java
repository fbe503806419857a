// Stand-in for AndroidX Fragment's DefaultSpecialEffectsController and its effect infos:
// completeSpecialEffect() reports an effect complete by running the completion it was given.
package androidx.fragment.app;

import android.view.ViewGroup;

public class DefaultSpecialEffectsController extends SpecialEffectsController {

    public DefaultSpecialEffectsController(ViewGroup container) {
        super(container);
    }

    public static class SpecialEffectsInfo {
        public final Runnable completion;

        public SpecialEffectsInfo(Runnable completion) {
            this.completion = completion;
        }

        public void completeSpecialEffect() {
            completion.run();
        }
    }

    /** The special effect of an animated fragment. */
    public static class AnimationInfo extends SpecialEffectsInfo {

        public AnimationInfo(Runnable completion) {
            super(completion);
        }
    }
}
