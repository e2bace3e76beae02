/*
 * A numeric formula value that renders either as a number, optionally scaled to a percentage, or,
 * when a hide flag is set, as text from CurrencySymbols.formatDate with the value taken as a date
 * serial. setPercent and setHidden each reset the other's flags, so these setters never combine
 * percent and hide modes. getFormat returns a date or time NumberFormat6 only for hide-flag
 * combinations.
 */
package app.sheet;

public final class NumberResult extends ValueToken {

    public double value = 0.0;
    /**
     * When set, the value is multiplied by 100 and followed by % at render time, and getFormat
     * returns null.
     */
    private boolean asPercent = false;
    private boolean hidePositive = false;
    private boolean hideNegative = false;

    public NumberResult(RefCountedObject state) {
        super(null);
        this.value = 0.0;
        this.asPercent = false;
        this.hidePositive = false;
        this.hideNegative = false;
    }

    public NumberResult(RefCountedObject state, double value, boolean percent) {
        super(state);
        this.value = value;
        this.asPercent = percent;
        this.hidePositive = false;
        this.hideNegative = false;
    }

    private NumberResult(RefCountedObject state, NumberResult other) {
        super(null, other);
        this.value = other != null ? other.value : 0.0;
        this.asPercent = other != null ? other.asPercent : false;
        this.hidePositive = other != null ? other.hidePositive : false;
        this.hideNegative = other != null ? other.hideNegative : false;
    }

    @Override
    public final void onRelease() {}

    @Override
    public final Expression newInstance() {
        return new NumberResult(null, this);
    }

    @Override
    public final int getKind() {
        return 6;
    }

    public final void setPercent(boolean percent) {
        this.asPercent = percent;
        this.hidePositive = false;
        this.hideNegative = false;
    }

    public final void setHidden(boolean hidePositive, boolean hideNegative) {
        this.asPercent = false;
        this.hidePositive = hidePositive;
        this.hideNegative = hideNegative;
    }

    @Override
    public final CellType computeValueType(EvalContext context, ObjectList state) {
        return CellType._ct_number;
    }

    @Override
    public final double computeNumber(EvalContext context, ObjectList state, ErrorOperand errState) {
        return this.value;
    }

    @Override
    public final TextBuffer3 renderText(boolean excelCompat) {
        TextBuffer3 result = null;
        if (!this.hidePositive && !this.hideNegative) {
            double toFormat = this.asPercent ? this.value * 100.0 : this.value;
            MutableText b = CurrencySymbols.newEmptyBuilder();
            // Zero, and magnitudes from 1e-19 up to just below 1e21, use ranged decimal output;
            // anything larger or smaller goes to exponent form. Example: 0.125 with asPercent
            // becomes 12.5, which is written in decimal and then followed by %.
            if (toFormat != 0.0
                && (toFormat >= 1.0E21 || toFormat <= -1.0E21 || (toFormat > -1.0E-19 && toFormat < 1.0E-19))) {
                CurrencySymbols.appendExponent(b, toFormat, -14);
            } else {
                CurrencySymbols.appendDoubleRanged(b, toFormat, 1.0E-19, 1.0E21, 19, excelCompat);
            }
            if (this.asPercent) {
                CurrencySymbols.appendChar(b, '%');
            }
            result = b;
        } else {
            // Date path: both flags, or hideNegative with a value of at least 1.0, use the
            // positive pattern, a space and the text pattern. hidePositive alone uses the positive
            // pattern, and hideNegative with a value below 1.0 uses the text pattern. Example:
            // hideNegative only with 0.5 picks the text pattern.
            Timestamp calendar = CurrencySymbols.serialToDate(this.value, false);
            TextBuffer3 posPat = CurrencySymbols.getPositivePattern();
            TextBuffer3 textPat = CurrencySymbols.getTextPattern();
            TextBuffer3 pattern = null;
            if ((this.hidePositive && this.hideNegative)
                || (this.hideNegative && this.value >= 1.0)) {
                MutableText combined = CurrencySymbols.newEmptyBuilder();
                CurrencySymbols.appendNonNull(combined, posPat);
                CurrencySymbols.appendChar(combined, ' ');
                CurrencySymbols.appendNonNull(combined, textPat);
                pattern = combined;
            } else if (this.hidePositive) {
                // The copy gives pattern an object of its own, which is released after formatting;
                // posPat and textPat themselves are not released here.
                pattern = (TextBuffer3) (posPat == null ? null : posPat.copy());
            } else {
                pattern = (TextBuffer3) (textPat == null ? null : textPat.copy());
            }
            result = CurrencySymbols.formatDate(calendar, pattern, true, false);
            if (pattern != null) {
                pattern.release();
            }
            if (calendar != null) {
                calendar.release();
            }
        }
        return result;
    }

    /**
     * Applies only to non-percent values. Both hide flags give a date format built from the
     * positive pattern, a space and the time pattern. hidePositive alone gives a date format with
     * no pattern, and hideNegative alone gives a time format from the zero pattern. With no flags
     * the result is null.
     */
    @Override
    public final NumberFormat6 getFormat(EvalContext context) {
        NumberFormat6 result = null;
        if (!this.asPercent) {
            if ((this.hidePositive && this.hideNegative)) {
                MutableText b = CurrencySymbols.newEmptyBuilder();
                CurrencySymbols.appendNonNull(b, CurrencySymbols.getPositivePattern());
                CurrencySymbols.appendChar(b, ' ');
                CurrencySymbols.appendNonNull(b, CurrencySymbols.getTimePattern());
                result = NumberFormat6.dateFormat(b);
                b.release();
            } else if (this.hidePositive) {
                result = NumberFormat6.dateFormat((TextBuffer3) null);
            } else if (this.hideNegative) {
                result = NumberFormat6.timeFormat(CurrencySymbols.getZeroPattern());
            }
        }
        return result;
    }
}
