// Stand-in for AndroidX's FragmentActivity: an activity with a fragment manager and the lifecycle
// its fragments follow.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

public class FragmentActivity extends ComponentActivity {
    public final Lifecycle mFragmentLifecycleRegistry = new Lifecycle();
    private final FragmentManager fragmentManager = new FragmentManager();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    /** Moves every fragment that is started or resumed back to created; true if any moved. */
    public static boolean markState(FragmentManager manager) {
        boolean moved = false;
        for (Lifecycle fragment : manager.fragments.values()) {
            if (fragment.state.compareTo(Lifecycle.State.STARTED) >= 0) {
                fragment.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                moved = true;
            }
        }
        return moved;
    }
}
