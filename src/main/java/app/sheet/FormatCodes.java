package app.sheet;

/**
 * The values of the run attributes w:u/@w:val and w:vertAlign/@w:val (WordprocessingML) and the
 * indexes the run properties use for them. Underline indexes follow UNDERLINE_VALUES (the order
 * AnimationBuilder.borderStyleFromIndex reads); vertical alignment is 0 baseline, 1 superscript,
 * 2 subscript.
 */
final class FormatCodes {
	private static final String[] UNDERLINE_VALUES = {
		"none", "single", "dash", "dashDotDotHeavy", "dashDotHeavy", "dashedHeavy", "dashLong",
		"dashLongHeavy", "dotDash", "dotDotDash", "dotted", "dottedHeavy", "double", "thick",
		"wave", "wavyDouble", "wavyHeavy", "words"
	};

	private static final String[] VERT_ALIGN_VALUES = {
		"baseline", "superscript", "subscript"
	};

	private FormatCodes() {
	}

	/**
	 * The underline index of a w:u value; 0 (none) for a null or unknown value.
	 */
	public static int bitsToInt(TextBuffer3 value) {
		return indexOf(UNDERLINE_VALUES, value);
	}

	/**
	 * The vertical alignment index of a w:vertAlign value; 0 (baseline) for a null or unknown
	 * value.
	 */
	public static int bitsToIntAlt(TextBuffer3 value) {
		return indexOf(VERT_ALIGN_VALUES, value);
	}

	/**
	 * The w:u value of an underline index; "none" for an index out of range.
	 */
	public static String intToBits(int index) {
		if (index < 0 || index >= UNDERLINE_VALUES.length) {
			return UNDERLINE_VALUES[0];
		}
		return UNDERLINE_VALUES[index];
	}

	private static int indexOf(String[] values, TextBuffer3 value) {
		for (int i = 0; i < values.length; i++) {
			if (CurrencySymbols.isSameTextAsString(value, values[i])) {
				return i;
			}
		}
		return 0;
	}
}
