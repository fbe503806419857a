/*
 * Supplies a saved-state Bundle whose content depends on the integer kind chosen at construction,
 * with owner cast to a different type for each kind. Kind 0 snapshots the result registry of a
 * ComponentActivity, kind 1 repeatedly marks fragment state and then stops the fragment lifecycle,
 * and any other value delegates to a FragmentManager.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

import savedstate.StateProvider;

public final class SavedStateSaver implements StateProvider {
    public final int kind;
    public final Object owner;

    public SavedStateSaver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                // Request codes and keys go in as two parallel lists taken from the same map, so
                // their iteration orders line up; the launched keys and a clone of the pending
                // results follow.
                ComponentActivity activity = (ComponentActivity) this.owner;
                Bundle bundle = new Bundle();
                ActivityResultRegistry registry = activity.activityResultRegistry;
                HashMap keyToRc = registry.keyToRc;
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(keyToRc.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(keyToRc.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.pendingResults.clone());
                return bundle;
            case 1:
                FragmentActivity fragmentActivity = (FragmentActivity) this.owner;
                // markState is called again until it returns false; only then is ON_STOP sent, and
                // the Bundle returned is empty.
                do {
                } while (FragmentActivity.markState(fragmentActivity.getSupportFragmentManager()));
                fragmentActivity.mFragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                return new Bundle();
            default:
                // Owner must be a FragmentManager for any kind other than 0 or 1, or the cast
                // throws ClassCastException.
                return ((FragmentManager) this.owner).saveAllState();
        }
    }
}
