package app.sheet;

/**
 * Sets the line style of one side of the cell's border (SIDE_LEFT, SIDE_RIGHT, SIDE_TOP or
 * SIDE_BOTTOM, the sides that StyleBase.getBorderLeft ... getBorderBottom read), starting from the
 * cell's own borders.
 */
final class BorderSideRule extends BorderBuilder
{
    public static final int SIDE_LEFT = 0;
    public static final int SIDE_RIGHT = 1;
    public static final int SIDE_TOP = 2;
    public static final int SIDE_BOTTOM = 3;

    public BorderSideRule(int side, int style)
    {
        super();
        this.side = side;
        this.style = style;
    }

    @Override
    public final void apply(FormatSpecEditor spec) {
        applyTo(null, spec);
    }

    @Override
    public final void applyTo(CellValue cell, FormatSpecEditor spec) {
        BorderSet2 borders = buildBorder(cell, spec);
        BorderEdge edge;
        switch (this.side) {
        case SIDE_LEFT:
            edge = borders.getOrCreateLeftBorder();
            break;
        case SIDE_RIGHT:
            edge = borders.getOrCreateRightBorder();
            break;
        case SIDE_TOP:
            edge = borders.getOrCreateTopBorder();
            break;
        default:
            edge = borders.getOrCreateBottomBorder();
            break;
        }
        edge.setValue(this.style);
    }

    @Override
    public final void dispose() {}

    private int side = SIDE_LEFT;
    private int style = 0;
};
