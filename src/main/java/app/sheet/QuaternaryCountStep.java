/*
 * Border step that writes its int through setValue on the right edge of the BorderSet2 returned by
 * buildBorder.
 */
package app.sheet;

final class QuaternaryCountStep extends BorderBuilder
{
    public QuaternaryCountStep(int value)
    {
        super();
        this.value = value;
    }
    @Override
    public final BorderBuilder copy() {
        // The copy is a SixthCountStep with the same value, which writes setValue on the bottom
        // edge instead.
        return new SixthCountStep(this.value);
    }
    @Override
    public final void dispose() {}

    @Override
    public final void applyTo(CellValue cell, FormatSpecEditor spec)
    {
        BorderSet2 border = this.buildBorder(cell, spec);
        {
            BorderEdge it = border.getOrCreateRightBorder();
            it.setValue (this.value);
        }
    }
    private int value = 0;
};
