package app.sheet;

import android.widget.TextView;

/**
 * Applies a style to a TextView.
 */
public interface TextViewStyler
{
    /**
     * Implementations change the given view in place; nothing is returned.
     */
    void apply( TextView textView );
}
