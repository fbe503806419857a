// Stand-in for AndroidX's ComponentActivity: an activity with an activity-result registry.
package androidx.activity;

import android.app.Activity;

import androidx.activity.result.ActivityResultRegistry;

public class ComponentActivity extends Activity {
    public final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry();
}
