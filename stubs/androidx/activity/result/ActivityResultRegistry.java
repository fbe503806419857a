// Stand-in for AndroidX's ActivityResultRegistry: the registered keys with their request codes,
// the keys launched and still waiting, and results that came back with no one to take them.
package androidx.activity.result;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityResultRegistry {
    public final HashMap<String, Integer> keyToRc = new HashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final Bundle pendingResults = new Bundle();
}
