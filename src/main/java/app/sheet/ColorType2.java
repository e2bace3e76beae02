package app.sheet;

public enum ColorType2
{
	_ct_default(0), // < white
	_ct_rgba(1), // < graphics is native rgba
	_ct_argb(2); // < graphics is native argb

	/**
	 * The number is not kept. The ordinal equals it while the order 0 to 2 is preserved.
	 */
	ColorType2(int value) {
	}
}
