/*
 * Holds a cell number format as a category plus options (decimals, thousands separator, negative
 * style, currency, fraction kind), an optional pattern text and an optional parsed format code.
 * The static factories set a category and options, then call load, which asks Bits for a built-in
 * format index or generated text and passes that text to setPattern to build the parsed code.
 * fromPattern works the other way: applyPattern lets Bits.parseFormatCode derive the category and
 * options from a pattern. Getters run resolve first, which can copy a currency detected in the
 * parsed code into currency. pattern and parsed are reference-counted through retain and release,
 * and dispose drops both.
 */
package app.sheet;

public class NumberFormat6 extends IndexedRecord2 {
	/**
	 * Once true, resolve does nothing; load and customFormat set it before any getter runs, so
	 * only instances from the plain or copy constructor or fromPattern can pick up a currency from
	 * the parsed code.
	 */
	protected boolean resolved;
	protected NumberFormatCategory type;
	/**
	 * Pattern text kept for date and time formats and set by applyPattern; setPattern and load
	 * never change it.
	 */
	protected TextBuffer3 pattern;
	/**
	 * Parsed form of the format; when null, format falls back to FormulaHelpers.formatScientific
	 * and colorIndex returns -256.
	 */
	private NumberFormatCode parsed;
	protected int decimals;
	protected boolean thousandsSeparator;
	protected NegativeNumberStyle negativeStyle;
	protected CurrencyType currency;
	protected FractionType fractionType;

	public NumberFormat6() {
		resolved = false;
		type = NumberFormatCategory._dt_general;
		pattern = null;
		parsed = null;
		decimals = 2;
		thousandsSeparator = false;
		negativeStyle = NegativeNumberStyle._nfns_minus;
		currency = CurrencyType.currency_locale_specific;
		fractionType = FractionType._ft_up_to_two_digit;
	}

	public NumberFormat6(NumberFormat6 other) {
		// pattern is shared by taking a new reference, while parsed goes through copy() rather
		// than retain().
		super(other);
		resolved = other.resolved;
		type = other.type;
		pattern = (TextBuffer3)(other.pattern == null ? null : other.pattern.retain());
		if (other.parsed != null) {
			parsed = other.parsed.copy();
		} else {
			parsed = null;
		}
		decimals = other.decimals;
		thousandsSeparator = other.thousandsSeparator;
		negativeStyle = other.negativeStyle;
		currency = other.currency;
		fractionType = other.fractionType;
	}

	@Override
	public void dispose() {
		if (pattern != null) {
			pattern.release();
			pattern = null;
		}
		if (parsed != null) {
			parsed.release();
			parsed = null;
		}
	}

	/**
	 * A decimals value of -1 selects the default of 2, e.g. numberFormat(-1, true, style) gives 2
	 * decimals with grouping.
	 */
	public static NumberFormat6 numberFormat(int decimals, boolean thousands, NegativeNumberStyle negStyle) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_number;
		result.decimals = decimals != -1 ? decimals : 2;
		result.thousandsSeparator = thousands;
		result.negativeStyle = negStyle;
		result.load();
		return result;
	}

	/**
	 * currency_invalid falls back to the locale-specific currency, and grouping is always turned
	 * on.
	 */
	public static NumberFormat6 currencyFormat(int decimals, CurrencyType currencyType, NegativeNumberStyle negStyle) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_currency;
		result.decimals = decimals != -1 ? decimals : 2;
		result.currency = currencyType != CurrencyType.currency_invalid ? currencyType : CurrencyType.currency_locale_specific;
		result.negativeStyle = negStyle;
		result.thousandsSeparator = true;
		result.load();
		return result;
	}

	/**
	 * Negative style and thousandsSeparator keep their defaults, though isThousandsSeparator still
	 * reports true for accounting.
	 */
	public static NumberFormat6 accountingFormat(int decimals, CurrencyType currencyType) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_accounting;
		result.decimals = decimals != -1 ? decimals : 2;
		result.currency = currencyType != CurrencyType.currency_invalid ? currencyType : CurrencyType.currency_locale_specific;
		result.load();
		return result;
	}

	/**
	 * The caller's pattern gets an extra reference, so the caller keeps and must release its own.
	 */
	public static NumberFormat6 dateFormat(TextBuffer3 pattern) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_date;
		result.pattern = (TextBuffer3)(pattern == null ? null : pattern.retain());
		result.load();
		return result;
	}

	public static NumberFormat6 timeFormat(TextBuffer3 pattern) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_time;
		result.pattern = (TextBuffer3)(pattern == null ? null : pattern.retain());
		result.load();
		return result;
	}

	public static NumberFormat6 percentFormat(int decimals) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_percentage;
		result.decimals = decimals != -1 ? decimals : 2;
		result.load();
		return result;
	}

	public static NumberFormat6 fractionFormat(FractionType fractionType) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_fraction;
		result.fractionType = fractionType;
		result.load();
		return result;
	}

	public static NumberFormat6 scientificFormat(int decimals) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_scientific;
		result.decimals = decimals != -1 ? decimals : 2;
		result.load();
		return result;
	}

	public static NumberFormat6 textFormat() {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_text;
		result.load();
		return result;
	}

	/**
	 * Skips load, so the pattern field stays null and only the parsed code is built; resolved is
	 * set so a currency named in the pattern is not copied into currency.
	 */
	public static NumberFormat6 customFormat(TextBuffer3 pattern) {
		NumberFormat6 result = new NumberFormat6();
		result.type = NumberFormatCategory._dt_custom;
		result.resolved = true;
		result.setPattern(pattern);
		return result;
	}

	/**
	 * The index must be set first because applyPattern passes getIndex() to the parser.
	 */
	public static NumberFormat6 fromPattern(TextBuffer3 pattern, int i) {
		NumberFormat6 result = new NumberFormat6();
		result.setIndex(i);
		result.applyPattern(pattern);
		return result;
	}

	/**
	 * Bits.parseFormatCode fills seven holders: d1 parsed code, d2 decimals, d3 grouping, d4
	 * negative style, d5 currency, d6 fraction kind, d7 pattern text, and returns the category.
	 */
	public final void applyPattern(TextBuffer3 pattern) {
		ObjectHolder4 d1 = new ObjectHolder4();
		IntHolder d2 = new IntHolder(-1);
		BoolFlag d3 = new BoolFlag(false);
		NegativeStyleHolder d4 = new NegativeStyleHolder(NegativeNumberStyle._nfns_minus);
		CurrencyHolder d5 = new CurrencyHolder(CurrencyType.currency_invalid);
		FractionTypeHolder d6 = new FractionTypeHolder(FractionType._ft_up_to_two_digit);
		ObjectHolder4 d7 = new ObjectHolder4();
		NumberFormatCategory newType = Bits.parseFormatCode(pattern, getIndex(), d1, d2, d3, d4, d5, d6, d7);
		NumberFormatCode newParsed;
		// The old code is released and the new one retained only when they differ; if they were
		// the same object, releasing first could drop the last reference before it is retained
		// again.
		if ((newParsed = (NumberFormatCode)d1.extract()) != parsed) {
			if (parsed != null) {
				parsed.release();
				parsed = null;
			}
			parsed = newParsed == null ? null : (NumberFormatCode)newParsed.retain();
		}
		// The reference taken out of d1 is dropped whether or not it was stored, since the field
		// holds its own retained reference.
		if (newParsed != null) {
			newParsed.release();
		}
		d1.release();
		type = newType;
		TextBuffer3 newPattern;
		// Same swap-then-retain rule as for parsed, applied to the pattern text from d7.
		if ((newPattern = (TextBuffer3)d7.value) != this.pattern) {
			if (this.pattern != null) {
				this.pattern.release();
				this.pattern = null;
			}
			this.pattern = newPattern == null ? null : (TextBuffer3)newPattern.retain();
		}
		// Values the parser leaves untouched keep the holder defaults, so decimals can become -1
		// and currency can become currency_invalid.
		decimals = d2.value;
		thousandsSeparator = d3.value;
		negativeStyle = d4.negativeStyle;
		currency = d5.value;
		fractionType = d6.fractionType;
		d7.releaseValue();
		d7.release();
	}

	/**
	 * Runs at most once; a currency that currencyTypeOf finds in the parsed text replaces the
	 * stored currency, and currency_invalid leaves it as is.
	 */
	private void resolve() {
		if (!resolved) {
			if (parsed != null) {
				CurrencyType currencyType = Bits.currencyTypeOf(parsed.getFormatCode());
				if (currencyType != CurrencyType.currency_invalid) {
					currency = currencyType;
				}
			}
			resolved = true;
		}
	}

	public final void load() {
		// Set before formatCode runs its getters, so resolve cannot read the old parsed code and
		// overwrite currency.
		resolved = true;
		ObjectHolder4 d1 = new ObjectHolder4();
		int i;
		TextBuffer3 pat;
		// formatCode returns -1 when it built text in d1; otherwise the result indexes a built-in
		// format, e.g. text gives 49 and general gives 0, and Bits.formatFromIndex returns that
		// format's text.
		if ((i = formatCode(d1)) == -1) {
			pat = d1.takeText();
		} else {
			pat = Bits.formatFromIndex(i);
		}
		setPattern(pat);
		// The local reference is dropped once setPattern has used it.
		if (pat != null) {
			pat.release();
		}
		d1.release();
	}

	/**
	 * A null pattern drops the parsed code; otherwise an existing code is reused through
	 * setFormatCode, or a new one is created and its sections are built.
	 */
	public final void setPattern(TextBuffer3 pattern) {
		if (pattern == null) {
			if (parsed != null) {
				parsed.release();
				parsed = null;
			}
		} else {
			if (parsed == null) {
				parsed = new NumberFormatCode(pattern);
				parsed.rebuildSections();
			} else {
				parsed.setFormatCode(pattern);
			}
		}
	}

	private TextBuffer3 extractPattern() {
		TextBuffer3 s = null;
		if (parsed != null) {
			s = parsed.getFormatCode();
		}
		return s;
	}

	public final NumberFormatCategory getType() {
		resolve();
		return type;
	}

	public final int getDecimals() {
		resolve();
		return decimals;
	}

	public final boolean isThousandsSeparator() {
		resolve();
		// Currency and accounting always report grouping, whatever the stored flag says.
		return type == NumberFormatCategory._dt_currency || type == NumberFormatCategory._dt_accounting || thousandsSeparator;
	}

	public final int colorIndex(CellValue cellValue) {
		// -256 is returned when there is no parsed code.
		int result = -256;
		resolve();
		if (parsed != null) {
			result = parsed.getColorIndex(cellValue);
		}
		return result;
	}

	public final NegativeNumberStyle getNegativeStyle() {
		resolve();
		return negativeStyle;
	}

	public final CurrencyType getCurrency() {
		resolve();
		return currency;
	}

	public final TextBuffer3 getPattern() {
		resolve();
		return pattern;
	}

	public final FractionType getFractionType() {
		resolve();
		return fractionType;
	}

	public final TextBuffer3 getParsedPattern() {
		resolve();
		return extractPattern();
	}

	/**
	 * General leaves the holder empty and returns 0; every other category asks Bits for an index,
	 * where -1 means the text was put in h, and text uses the fixed index 49.
	 */
	private int formatCode(ObjectHolder4 h) {
		int result = 0;
		NumberFormatCategory ntype;
		// All getters are read up front, each calling resolve, even those the chosen case does not
		// use.
		if ((ntype = getType()) != NumberFormatCategory._dt_general) {
			int dec = getDecimals();
			boolean thousands = isThousandsSeparator();
			NegativeNumberStyle negStyle = getNegativeStyle();
			TextBuffer3 pattern = getPattern();
			FractionType fractionTypeValue = getFractionType();
			TextBuffer3 parsedPattern = getParsedPattern();
			switch (ntype) {
			case _dt_number:
				result = Bits.numberFormatIndex(dec, thousands, negStyle, h);
				break;
			case _dt_currency:
				result = Bits.currencyFormatIndex(dec, thousands, negStyle, getCurrency(), h);
				break;
			case _dt_accounting:
				result = Bits.accountingFormatIndex(dec, getCurrency(), h);
				break;
			case _dt_percentage:
				result = Bits.percentFormatIndex(dec, h);
				break;
			case _dt_fraction:
				result = Bits.fractionFormatIndex(fractionTypeValue, h);
				break;
			case _dt_scientific:
				result = Bits.scientificFormatIndex(dec, h);
				break;
			case _dt_date:
				result = Bits.dateFormatIndex(pattern, h);
				break;
			case _dt_time:
				result = Bits.timeFormatIndex(pattern, h);
				break;
			case _dt_custom:
				result = Bits.customFormatIndex(parsedPattern, h);
				break;
			case _dt_text:
				result = 49;
				break;
			}
		}
		return result;
	}

	/**
	 * Two formats match when their categories are equal and either both parsed codes are null or
	 * equalsFormat accepts them; decimals and other options are not compared directly.
	 */
	public final boolean isSameFormat(NumberFormat6 other) {
		boolean result = true;
		if (type != other.type ||
										(parsed == null || other.parsed == null ? parsed != null || other.parsed != null : 
																																			!parsed.equalsFormat(other.parsed))) {
			result = false;
		}
		return result;
	}

	public final TextBuffer3 format(TextRunState runState, CellType dtype, double d, NumberFormatCategory specialDtype, boolean negsPrevious) {
		TextBuffer3 result;
		NumberFormatCategory dt;
		// Calling getType triggers resolve before formatting.
		dt = getType();
		dt = NumberFormatCategory._dt_invalid;
		// The output depends only on the parsed code, not on the category or stored options.
		if (parsed == null) {
			result = FormulaHelpers.formatScientific(d);
		} else {
			result = parsed.format(d, runState, negsPrevious);
		}
		return result;
	}

	public static TextBuffer3 formatValue(TextRunState runState, CellType dtype, double d, TextBuffer3 v, NumberFormatCategory dt, int decimals, boolean thousands, boolean showMinus, boolean flag1, CurrencyType currencyType, TextBuffer3 pattern, boolean flag2, TextBuffer3 v2, TextBuffer3 v3) {
		ObjectHolder4 sb = new ObjectHolder4(CurrencySymbols.newEmptyBuilder());
		// In general format a given text v wins; otherwise a nonzero number of magnitude at least
		// 1e11 or below 1e-9 uses exponent form, e.g. 2.5e12 or 3e-10, while 0.5 or 0 prints
		// plainly.
		if (dt == NumberFormatCategory._dt_general) {
			if (v != null) {
				CurrencySymbols.appendToHolder(sb, v);
			} else if (d != 0.0 && (d <= -1E11 || d >= 1E11 || d > -1e-09 && d < 1e-09)) {
				CurrencySymbols.appendExponent(((MutableText)sb.value), d, -5);
			} else {
				CurrencySymbols.appendDouble((MutableText)sb.value, d);
			}
		} else if (dt == NumberFormatCategory._dt_text) {
			// Numeric cell types print the number; others print the text v.
			if (FormulaHelpers.isNumericType(dtype)) {
				CurrencySymbols.appendDouble((MutableText)sb.value, d);
			} else {
				CurrencySymbols.appendToHolder(sb, v);
			}
		} else if (dt == NumberFormatCategory._dt_date || dt == NumberFormatCategory._dt_time) {
			// Negative serials cannot be shown as a date or time and become "##########"; an empty
			// pattern falls back to the default date or time pattern.
			if (d >= 0.0) {
				sb.releaseValue();
				Timestamp t = CurrencySymbols.serialToDate(d, flag2);
				if (CurrencySymbols.isLengthZero(pattern)) {
					if (dt == NumberFormatCategory._dt_date) {
						pattern = CurrencySymbols.getPositivePattern();
					} else {
						pattern = CurrencySymbols.getTextPattern();
					}
				}
				TextBuffer3 res = CurrencySymbols.formatDate(t, pattern, true, flag2);
				CurrencySymbols.appendToHolder(sb, res);
				if (res != null) {
					res.release();
				}
				if (t != null) {
					t.release();
				}
			} else {
				CurrencySymbols.appendTextToHolder(sb, "##########");
			}
		} else if (dt == NumberFormatCategory._dt_scientific) {
			CurrencySymbols.appendExponent(((MutableText)sb.value), d, 2);
		} else if (dt == NumberFormatCategory._dt_custom) {
			ObjectHolder4 nums = new ObjectHolder4();
			ObjectHolder4 zeroText = new ObjectHolder4();
			// Custom and the remaining categories are built by appendNumber without a zero text.
			appendNumber(sb, runState, d, dt, decimals, thousands, showMinus, flag1, currencyType, null);
			TextBuffer3 s1 = null;
			if ((s1 = (TextBuffer3)nums.detach()) != null) {
				s1.release();
			}
			TextBuffer3 s2 = null;
			if ((s2 = (TextBuffer3)zeroText.detach()) != null) {
				s2.release();
			}
		} else {
			appendNumber(sb, runState, d, dt, decimals, thousands, showMinus, flag1, currencyType, null);
		}
		return (TextBuffer3)sb.detach();
	}

	/**
	 * Works on the absolute value; a negative number gets a minus only when showMinus is set, and
	 * parentheses when flag1 is set.
	 */
	public static void appendNumber(ObjectHolder4 h, TextRunState runState, double d, NumberFormatCategory dt, int decimals, boolean thousands, boolean showMinus, boolean flag1, CurrencyType currencyType, TextBuffer3 negativeText) {
		int length = -1;
		boolean d1 = d < 0.0;
		boolean minus = false;
		if (d1) {
			d = -d;
			minus = showMinus;
		}

		if (dt == NumberFormatCategory._dt_percentage) {
			// Percent scales before digits are produced, e.g. 0.125 with 1 decimal gives 12.5 and
			// then '%'.
			d *= 100.0;
		}

		// A zero value with a non-empty negativeText shows that text instead of digits.
		if (d == 0.0 && !CurrencySymbols.isLengthZero(negativeText)) {
			CurrencySymbols.appendNonNullToHolder(h, negativeText);
		} else {
			CurrencySymbols.appendDoubleDigits((MutableText)h.value, d, decimals);
			if (thousands) {
				CurrencySymbols.groupThousands((MutableText)h.value);
			}

			// For accounting the parentheses wrap only the digits, before the symbol is added, so
			// the symbol stays outside them; other categories wrap everything at the end.
			if (d1 && flag1 && dt == NumberFormatCategory._dt_accounting) {
				CurrencySymbols.appendAtZeroText(h, "(");
				CurrencySymbols.appendNonNullTextToHolder(h, ")");
			}
		}


		// currency symbol for currency and accounting formats
		if ((dt == NumberFormatCategory._dt_currency || dt == NumberFormatCategory._dt_accounting) && currencyType != CurrencyType.currency_invalid) {
			BoolFlag d2 = new BoolFlag(true);  // symbol placed before the number
			BoolFlag d3 = new BoolFlag(false);  // symbol separated by a space
			TextBuffer3 symbol = CurrencySymbols.currencySymbol(currencyType, d2, d3);
			// Accounting always separates the symbol with a space, whatever currencySymbol
			// reported.
			if (dt == NumberFormatCategory._dt_accounting) {
				d3.value = true;
			}

			if (d2.value) {
				if (d3.value) {
					CurrencySymbols.appendCharNonNullToHolder(h, ' ');
				}
				// length records where the symbol ends for accounting: its own length when it
				// comes first, or the length of the text before it when it comes last.
				length = symbol.length();
				CurrencySymbols.appendAtZeroToHolder(h, symbol);
			} else {
				if (d3.value) {
					CurrencySymbols.appendCharToHolder(h, ' ');
				}
				length = ((TextBuffer3)h.value).length();
				CurrencySymbols.appendNonNullToHolder(h, symbol);
			}
		} else if (dt == NumberFormatCategory._dt_percentage) {
			CurrencySymbols.appendCharToHolder(h, '%');
		}

		if (minus) {
			CurrencySymbols.appendCharNonNullToHolder(h, '-');
			// The minus sign is counted into length; with no symbol added, length goes from -1 to
			// 0.
			length++;
		}

		if (d1 && flag1 && dt != NumberFormatCategory._dt_accounting) {
			CurrencySymbols.appendAtZeroText(h, "(");
			CurrencySymbols.appendNonNullTextToHolder(h, ")");
		}

		// Only accounting passes the computed position to the run state; every other category sets
		// -1.
		if (runState != null) {
			if (dt == NumberFormatCategory._dt_accounting) {
				runState.setIndex(length);
			} else {
				runState.setIndex(-1);
			}
		}
	}

	public final TextBuffer3 formatText(TextRunState runState, TextBuffer3 text) {
		// Without a parsed code the input text is returned unchanged.
		TextBuffer3 result = text;
		if (parsed != null) {
			result = parsed.formatText(runState, text);
		}
		return result;
	}
}
