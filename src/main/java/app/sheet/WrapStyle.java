package app.sheet;

import com.valroro.o2.api.R;

public enum WrapStyle {
	NONE(0, R.string.o2__wrapstyle_none),
	AROUND(1, R.string.o2__wrapstyle_around),
	ABOVE_BELOW(2, R.string.o2__wrapstyle_abovebelow),
	INLINE(3, R.string.o2__wrapstyle_inline);

	public final int code;
	final int labelRes;

	private WrapStyle(int code, int labelRes) {
		this.code = code;
		this.labelRes = labelRes;
	}

	/**
	 * Inverse of code for values 0 to 3. Any other code returns null, so callers must check.
	 */
	public static WrapStyle fromCode(int code) {
		switch (code) {
		case 0:
			return WrapStyle.NONE;
		case 1:
			return WrapStyle.AROUND;
		case 2:
			return WrapStyle.ABOVE_BELOW;
		case 3:
			return WrapStyle.INLINE;
		default:
			return null;
		}
	}
}
