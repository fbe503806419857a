package formatting;

import android.view.View;

/** Applies a fragment's final visibility to its view. */
public final class VisibilityApplier {
    private VisibilityApplier() {
    }

    public static void apply(int visibility, View view) {
        view.setVisibility(visibility);
    }
}
