// Stand-in for AndroidX's Fragment: only its view (mView), which the fragment transition glue
// reads.
package androidx.fragment.app;

import android.view.View;

public class Fragment {
    public View mView;
}
