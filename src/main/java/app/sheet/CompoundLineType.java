package app.sheet;

public enum CompoundLineType
{
	_clt_single(0), // < single line
	_clt_double(1), // < double lines of equal width
	_clt_thick_thin(2), // < double line with the outermost thick stroke
	_clt_thin_thick(3), // < double line with the outermost thin stroke
	_clt_thin_thick_thin(4); // < triple lines, two thin ones surrounding a thick one

	/**
	 * The number is discarded. The ordinal matches it only while the constants stay in order, 0 to
	 * 4.
	 */
	CompoundLineType(int value) {
	}
}
