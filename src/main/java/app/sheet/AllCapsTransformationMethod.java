/*
 * Displays text upper-cased in the locale captured at construction, after the superclass's
 * single-line transformation; the underlying text is not changed.
 */
package app.sheet;

import android.content.Context;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod extends SingleLineTransformationMethod {

	private Locale locale;

	public AllCapsTransformationMethod(Context context)
	{
		this.locale = context.getResources().getConfiguration().locale;
	}

	@Override
	public final CharSequence getTransformation(CharSequence source, View view)
	{
		CharSequence charSeq = super.getTransformation(source, view);

		if (charSeq != null) {
			// Locale-aware upper-casing matters, e.g. Turkish maps i to dotted İ.
			return charSeq.toString().toUpperCase(locale);
		}

		return null;
	}
}
