/*
 * Debug overlay drawn after carousel items: one line per keyline entry, with a stroke width read
 * from a dimension resource. The line's start and end come from the layout manager's
 * OrientationHelper, spanning the height for a horizontal carousel and the width otherwise, with
 * padding applied according to the helper's mode.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.prilelin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import color.ColorUtils;
import recycler.ItemDecorator;

/** Debug Decorator for drawing your keylines over your carousel */
public final class KeylineDebugDecoration extends ItemDecorator {
  public final Paint linePaint;

  public final List<KeylineEntry> keylines;

  public KeylineDebugDecoration() {
    linePaint = new Paint();
    keylines = Collections.unmodifiableList(new ArrayList<KeylineEntry>());
    linePaint.setStrokeWidth(5f);
    linePaint.setColor(Color.MAGENTA);
  }

  @Override
  public final void onDrawOver(Canvas canvas, RecyclerView parent) {
    // The width is read from resources on every draw and replaces the 5f set in the constructor.
    float width = parent.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);

    linePaint.setStrokeWidth(width);

    for (KeylineEntry k : keylines) {
      // The interpolation fraction passed is always 0f, the same for every entry.
      linePaint.setColor(
              ColorUtils.getColorFrom0to1Interpolation(
                      0f, Color.MAGENTA, Color.BLUE));
      // When isHorizontal() is true the line runs vertically at x = 0. Otherwise it runs horizontally at y =
      // 0.
      if (((CarouselLayoutManager) parent.getLayoutManager()).isHorizontal()) {
        OrientationHelper topHelper = ((CarouselLayoutManager) parent.getLayoutManager()).orientationHelper;
        // In mode 0 the vertical line runs from 0 to the full height; in other modes it is inset
        // by top and bottom padding, e.g. height 600 with padding 16 and 16 gives 16 to 584.
        int lineTop = topHelper.mode == 0 ? 0 : topHelper.manager.getPaddingTop();
        OrientationHelper bottomHelper = ((CarouselLayoutManager) parent.getLayoutManager()).orientationHelper;
        int lineBottom = bottomHelper.mode == 0
                ? bottomHelper.manager.height
                : bottomHelper.manager.height - bottomHelper.manager.getPaddingBottom();
        canvas.drawLine(
                0,
                lineTop,
                0,
                lineBottom,
                linePaint);
      } else {
        OrientationHelper leftHelper = ((CarouselLayoutManager) parent.getLayoutManager()).orientationHelper;
        // The opposite of the vertical case: mode 0 insets by left and right padding, other modes
        // span 0 to the full width; width 400 with padding 24 and 24 in mode 0 gives 24 to 376.
        int lineLeft = leftHelper.mode == 0 ? leftHelper.manager.getPaddingLeft() : 0;
        OrientationHelper rightHelper = ((CarouselLayoutManager) parent.getLayoutManager()).orientationHelper;
        int lineRight = rightHelper.mode == 0
                ? rightHelper.manager.width - rightHelper.manager.getPaddingRight()
                : rightHelper.manager.width;
        canvas.drawLine(
                lineLeft,
                0,
                lineRight,
                0,
                linePaint);
      }
    }
  }
}
