// Stand-in for Material's CarouselLayoutManager: a layout manager scrolling along one axis, with
// its orientation helper, its axis (isHorizontal()) and its direction (isLayoutRtl()).
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

import app.carousel.OrientationHelper;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    public final OrientationHelper orientationHelper;

    public CarouselLayoutManager(int orientation) {
        orientationHelper = new OrientationHelper(this, orientation);
    }

    public boolean isHorizontal() {
        return orientationHelper.mode == HORIZONTAL;
    }

    public boolean isLayoutRtl() {
        return recyclerView != null && recyclerView.getLayoutDirection() == RecyclerView.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !isHorizontal();
    }
}
