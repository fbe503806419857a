package recycler;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Smooth scroller that moves at a fixed speed until the target view fits the list's padded box. */
public class LinearScroller {
    public static final int SNAP_TO_START = -1, SNAP_TO_END = 1;
    /** Time to scroll one inch. */
    public static final float MILLISECONDS_PER_INCH = 25f;

    public final Context context;
    /** The layout manager of the list being scrolled. */
    public RecyclerView.LayoutManager layoutManager;

    public LinearScroller(Context context) {
        this.context = context;
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Only a layout manager that knows where positions lie can tell the direction.
        if (layoutManager instanceof RecyclerView.ScrollVectorProvider) {
            return ((RecyclerView.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(targetPosition);
        }
        return null;
    }

    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    public int calculateDxToMakeVisible(View view, int snapPreference) {
        RecyclerView.LayoutManager manager = layoutManager;
        if (manager == null || !manager.canScrollHorizontally()) return 0;
        return distanceToFit(view.getLeft(), view.getRight(), manager.getPaddingLeft(),
                manager.width - manager.getPaddingRight(), snapPreference);
    }

    public int calculateDyToMakeVisible(View view, int snapPreference) {
        RecyclerView.LayoutManager manager = layoutManager;
        if (manager == null || !manager.canScrollVertically()) return 0;
        return distanceToFit(view.getTop(), view.getBottom(), manager.getPaddingTop(),
                manager.height - manager.getPaddingBottom(), snapPreference);
    }

    /** How far to move the view's span so it lines up with the box (or just fits in it for ANY). */
    static int distanceToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        if (snapPreference == SNAP_TO_START) return boxStart - viewStart;
        if (snapPreference == SNAP_TO_END) return boxEnd - viewEnd;
        if (viewStart < boxStart) return boxStart - viewStart;
        if (viewEnd > boxEnd) return boxEnd - viewEnd;
        return 0;
    }
}
