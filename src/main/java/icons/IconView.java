package icons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** An image view whose icon may arrive after it is shown. */
public final class IconView extends ImageView {
    public IconView(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }
}
