/*
 * Base for per-cell handlers tied to an owning SheetVisitor and a CellValue style. Every hook here
 * does nothing or returns null, false or zero, so a subclass such as CellTask supplies the
 * behaviour.
 */
package app.sheet;

class CellHandler extends RefCountedObject
{
    @Override
    public void dispose()
    {
    }

    public CellHandler withStyle(CellValue value)
    {
        return null;
    }

    public boolean isActive()
    {
        return false;
    }

    public StyleState getRange()
    {
        return null;
    }

    public int getCount()
    {
        return 0;
    }

    public void apply()
    {
    }

    public void reset()
    {
    }

    public CellHandler(SheetVisitor owner, CellValue style)
    {
        this.owner = owner;
        this.style = style;
        state = 0;
    }

    public SheetVisitor owner = null;
    public CellValue style = null;
    public int state = 0;
}
