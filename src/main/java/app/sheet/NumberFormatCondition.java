/*
 * One format section: pattern text, colour index, and an operator with a threshold through which
 * matches decides whether a number belongs here; NumberFormatCode builds these and scans them in
 * order. The format reference passed in is stored without retaining and released in dispose, so
 * the condition takes over the caller's reference.
 */
package app.sheet;

public final class NumberFormatCondition extends RefCountedObject
{
    private TextBuffer3 format;
    private int colorIndex;
    private NumberFormatCondition2 operator;
    private double threshold;
    
    public NumberFormatCondition(final TextBuffer3 textBuffer3, final int colorIndex, final NumberFormatCondition2 operator, final double threshold) {
        this.format = null;
        this.colorIndex = -256;
        this.operator = NumberFormatCondition2._nfo_none;
        this.threshold = 0.0;
        this.format = textBuffer3;
        this.colorIndex = colorIndex;
        this.operator = operator;
        this.threshold = threshold;
    }
    
    @Override
    public final void dispose() {
        if (this.format != null) {
            this.format.release();
            this.format = null;
        }
    }
    
    public final TextBuffer3 getFormat() {
        return this.format;
    }
    
    public final int getColorIndex() {
        return this.colorIndex;
    }
    
    public final NumberFormatCondition2 getOperator() {
        return this.operator;
    }
    
    /**
     * _nfo_none accepts every number and _nfo_text rejects every number, so text sections are
     * found by operator, not through this method. With threshold 0, greater-than rejects 0 while
     * greater-or-equal accepts it; a NaN input fails every operator except not-equal and none.
     */
    public final boolean matches(final double n) {
        boolean b = false;
        switch (this.operator) {
            case _nfo_greater_than: {
                b = (n > this.threshold);
                break;
            }
            case _nfo_less_than: {
                b = (n < this.threshold);
                break;
            }
            case _nfo_greater_than_or_equal: {
                b = (n >= this.threshold);
                break;
            }
            case _nfo_less_than_or_equal: {
                b = (n <= this.threshold);
                break;
            }
            case _nfo_equal: {
                b = (n == this.threshold);
                break;
            }
            case _nfo_not_equal: {
                b = (n != this.threshold);
                break;
            }
            case _nfo_none: {
                b = true;
                break;
            }
            case _nfo_text: {
                b = false;
                break;
            }
        }
        return b;
    }
}
