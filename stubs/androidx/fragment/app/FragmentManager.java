// Stand-in for AndroidX's FragmentManager: the lifecycles of its fragments by tag, and saving
// their state.
package androidx.fragment.app;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentManager {
    public final Map<String, Lifecycle> fragments = new LinkedHashMap<>();
    /** Set once the state is saved: no change may follow until the owner comes back. */
    public boolean stateSaved;

    /** Each fragment's tag with the name of the state it is in. */
    public Bundle saveAllState() {
        stateSaved = true;
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Lifecycle> entry : fragments.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue().state.name());
        }
        return bundle;
    }
}
