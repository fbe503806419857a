package ui;

import android.app.Activity;

/**
 * Base class of the app's own screens; TaskRunnable kind 3 reads raw resources through it.
 */
public class AppContext extends Activity {
}
