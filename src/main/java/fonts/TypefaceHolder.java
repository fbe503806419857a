package fonts;

import android.graphics.Typeface;
import android.widget.TextView;

/** The text view a font loaded in the background is applied to. */
public final class TypefaceHolder {
    public final TextView view;

    public TypefaceHolder(TextView view) {
        this.view = view;
    }

    public void setTypeface(Typeface typeface) {
        view.setTypeface(typeface);
    }
}
