package app.sheet;

/*
 * Class used to store a VerticalAlignment4 enumeration.
 */
public final class VAlignHolder {
	/**
	 * Defaults to _cf_va_top when built without an argument.
	 */
	public VerticalAlignment4 vAlign = VerticalAlignment4._cf_va_top;
	
	public VAlignHolder() {
		vAlign = VerticalAlignment4._cf_va_top;
	}
	public VAlignHolder(VerticalAlignment4 v) {
		vAlign = v;
	}
}
