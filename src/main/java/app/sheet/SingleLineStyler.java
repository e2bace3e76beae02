/*
 * Styler that restricts a TextView to one line via setSingleLine.
 */
package app.sheet;

import android.widget.TextView;

public final class SingleLineStyler implements TextViewStyler {
	@Override
	public final void apply( TextView textView )
    {
        textView.setSingleLine();
    }
}
