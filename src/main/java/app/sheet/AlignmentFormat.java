/*
 * Holds a cell's alignment settings (horizontal and vertical alignment, indent and a wrap flag) as
 * an indexed record whose values are set at construction and only read afterwards. The copy
 * constructor also copies the base record state through super. equalsFormat compares only the four
 * alignment fields.
 */
package app.sheet;

public class AlignmentFormat extends IndexedRecord2
{
    protected HorizontalAlignment2 horizontalAlign = HorizontalAlignment2._cf_ha_general;

    protected VerticalAlignment4 verticalAlign = VerticalAlignment4._cf_va_bottom;

    protected int indent = 0;

    protected boolean wrapText = false;

    /**
     * Sets the same defaults as the field initializers: general horizontal, bottom vertical, no
     * indent and no wrap.
     */
    public AlignmentFormat()
    {
        horizontalAlign = HorizontalAlignment2._cf_ha_general;
        verticalAlign = VerticalAlignment4._cf_va_bottom;
        indent = 0;
        wrapText = false;
    }

    /**
     * Stores the arguments as given; indent is not range-checked and null alignments are accepted.
     */
    public AlignmentFormat(HorizontalAlignment2 horizontalAlign, VerticalAlignment4 verticalAlign, int indent, boolean wrapText) 
    {
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
        this.indent = indent;
        this.wrapText = wrapText;
    }
    
    public AlignmentFormat(AlignmentFormat other)
    {
        super(other);

        this.horizontalAlign = other.horizontalAlign;
        this.verticalAlign = other.verticalAlign;
        this.indent = other.indent;
        this.wrapText = other.wrapText;
    }
    
    @Override
    public void dispose()
    {
    }
    
    public final HorizontalAlignment2 getHorizontalAlign()
    {
        return this.horizontalAlign;
    }

    public final VerticalAlignment4 getVerticalAlign()
    {
        return this.verticalAlign;
    }

    public final int getIndent()
    {
        return this.indent;
    }

    public final boolean isWrapText()
    {
        return this.wrapText;
    }

    /**
     * Checks the fields in order and stops at the first difference; base record state from
     * IndexedRecord2 is not part of the comparison.
     */
    public final boolean equalsFormat(AlignmentFormat other)
    {
        BoolFlag _same_ = new BoolFlag(true);

        if (this.horizontalAlign != other.horizontalAlign) {
            _same_.value = false;
        }
        else if (this.verticalAlign != other.verticalAlign) {
            _same_.value = false;
        }
        else if (this.indent != other.indent) {
            _same_.value = false;
        }
        else if (this.wrapText != other.wrapText) {
            _same_.value = false;
        }
        
        return _same_.value;
    }
    
}
