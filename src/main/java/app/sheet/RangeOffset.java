/*
 * Placeholder record that, besides the parent and index handed to its superclass, keeps a row and
 * a column index as public fields.
 */
package app.sheet;

public final class RangeOffset extends PlaceholderRecord3
{
    public int rowIndex = 0;

    public int colIndex = 0;

    public RangeOffset(ShapeContainerRecord parent, int index, int rowIndex, int colIndex,
                       int unusedArg5, int unusedArg6)
    {
        super(parent, index);

        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }
}
