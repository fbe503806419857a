package items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** A navigation item: an icon and a title inside a content frame, with an optional indicator. */
public final class ItemView extends FrameLayout {
    public final TextView titleView;
    public final ImageView iconView;
    public final FrameLayout contentView;
    public Indicator indicator;
    /** 1 lets the title grow to the content's size (up to maxWidth) when widthSpec is WRAP_CONTENT. */
    public int sizingMode;
    public int widthSpec = LayoutParams.WRAP_CONTENT;
    public int maxWidth;
    public int horizontalMargin;

    public ItemView(Context context) {
        super(context);
        contentView = new FrameLayout(context);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        contentView.addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** A dot drawn at the top end corner of its bounds, over the view it is anchored to. */
    public static final class Indicator extends Drawable {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** The view the dot is drawn over. */
        public View host;

        /** Draws over parent when one is given, else over the anchor itself. */
        public void updateAnchor(View anchor, FrameLayout parent) {
            if (host != null) host.getOverlay().remove(this);
            host = parent != null ? parent : anchor;
            host.getOverlay().add(this);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 8f;
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
