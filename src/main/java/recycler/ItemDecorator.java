package recycler;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/** Draws over a RecyclerView's items after they are drawn. */
public abstract class ItemDecorator {
    public abstract void onDrawOver(Canvas canvas, RecyclerView parent);
}
