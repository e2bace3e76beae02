/*
 * Styler that passes the TextView to RefCountedObject.applyTo.
 */
package app.sheet;

import android.widget.TextView;

public final class TextViewApplier implements TextViewStyler {
	@Override
	public final void apply( TextView textView )
    {
        RefCountedObject.applyTo( textView );
    }
}
