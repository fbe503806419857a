// Stand-in for AndroidX's RecyclerView: a list view that hands its size to its layout manager and
// draws its item decorations over the items.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import recycler.ItemDecorator;

public class RecyclerView extends ViewGroup {
    public final List<ItemDecorator> itemDecorations = new ArrayList<>();
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        manager.recyclerView = this;
        requestLayout();
    }

    public void addItemDecoration(ItemDecorator decoration) {
        itemDecorations.add(decoration);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layoutManager != null) {
            layoutManager.width = right - left;
            layoutManager.height = bottom - top;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ItemDecorator decoration : itemDecorations) decoration.onDrawOver(canvas, this);
    }

    /** Lays out the items of a RecyclerView; its size and paddings are the list's. */
    public abstract static class LayoutManager {
        public RecyclerView recyclerView;
        public int width, height;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void requestLayout() {
            if (recyclerView != null) recyclerView.requestLayout();
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }
    }

    /** A layout manager that knows which way an item position lies. */
    public interface ScrollVectorProvider {
        PointF computeScrollVectorForPosition(int targetPosition);
    }
}
