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

	/**
	 * The wrap type of a floating object that this style stands for; inline stands for none,
	 * since an inline object is no floating one.
	 */
	public WrapType2 toWrapType() {
		switch (this) {
		case AROUND:
			return WrapType2._wt_wrap_square;
		case ABOVE_BELOW:
			return WrapType2._wt_above_below;
		default:
			return WrapType2._wt_none;
		}
	}

	/**
	 * The style that shows a floating object's wrap type: square, tight and through wrap around
	 * the object, above-below leaves its rows free, and no wrapping is none.
	 */
	public static WrapStyle of(WrapType2 type) {
		switch (type) {
		case _wt_wrap_square:
		case _wt_wrap_tight:
		case _wt_wrap_through:
			return WrapStyle.AROUND;
		case _wt_above_below:
			return WrapStyle.ABOVE_BELOW;
		default:
			return WrapStyle.NONE;
		}
	}
}
