package app.sheet;

/**
 * Sets the fill of the cell to the stored colour. The cell is never consulted.
 */
final class FillIndexRule extends FormatRule
{
    public FillIndexRule(int value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.scientificFormatView().setIndex2(this.value);
    }
    @Override
    public final void dispose() {}

    private int value = 0;
};
