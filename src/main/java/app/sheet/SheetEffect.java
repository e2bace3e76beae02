/*
 * Shape effect bound to a FormulaBook whose methods return fixed values: never blank, a null
 * visitor, no matches for an index, range or column, index 0, and a dispose that does nothing.
 */
package app.sheet;

public class SheetEffect extends ShapeEffect
{
    public SheetEffect(FormulaBook book)
    {
        super(book);
    }

    @Override
    public void dispose() {}

    public boolean isBlank()
    {
        return false;
    }

    public SheetVisitor resolve(Sheet2 start)
    {
        return null;
    }

    public boolean matches(int index)
    {
        return false;
    }

    public boolean matchesRange(int first, int last)
    {
        return false;
    }

    public boolean matchesColumn(int column)
    {
        return false;
    }

    public int indexOf(CellFormat3 value)
    {
        return 0;
    }
}
