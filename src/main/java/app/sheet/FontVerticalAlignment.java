package app.sheet;

/**
 * The constructor drops the code; ordinals match it, 0 to 2.
 */
public enum FontVerticalAlignment {

	_fvt_baseline(0),
	_fvt_subscript(1),
	_fvt_superscript(2);

	FontVerticalAlignment(int i)
	{
	}
}
