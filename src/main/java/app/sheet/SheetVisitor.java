/*
 * Base listener for sheet events, holding the view and the sheet document that subclasses such as
 * SheetAdapter act on. In this base every event hook does nothing, each query returns null, false
 * or Constants.OK, and resolveCode returns -256, so a subclass overrides only the events it
 * handles.
 */
package app.sheet;

class SheetVisitor extends RefCountedObject
{
    @Override
    public void dispose()
    {
    }

    public void onStart()
    {
    }

    public void onValue(TextBuffer3 fa)
    {
    }

    public void onSelect(int i, int j)
    {
    }

    public void onUnselect(int i, int j)
    {
    }

    public void onHighlight(int i, int j)
    {
    }

    public void onClear(int i, int j)
    {
    }

    public void setNumber(int i, int j, double d, TriState state)
    {
        TriState defaultState = TriState._invalid_bool;
    }

    public void setNumberNoFormat(int i, int j, double d, TriState state)
    {
        TriState defaultState = TriState._invalid_bool;
    }

    public void setFlag(int i, int j, boolean flag)
    {
    }

    public void clearFlag(int i, int j, boolean flag)
    {
    }

    public void setStyle(int i, int j, CellValue value)
    {
    }

    public void onErase(int i, int j)
    {
    }

    public void setColor(int i, int j, int k)
    {
    }

    public void onOutline(int i, int j)
    {
    }

    public void onMark(int i, int j)
    {
    }

    public void setRange(int i, int j, int k, int l)
    {
    }

    public void setBorder(int i, int j, int k, int l, int i1, int j1)
    {
    }

    public void onEnd()
    {
    }

    public void clearRange(int i, int j, int k, int l)
    {
    }

    public void copyRange(int i, int j, int k, int l)
    {
    }

    public void onRecalc(int i, int j)
    {
    }

    /**
     * The base returns null, so callers must handle a missing reference.
     */
    public StyleState getCellRef(int i, int j)
    {
        return null;
    }

    public void setCellRef(int i, int j, StyleState ref)
    {
    }

    public void onRemove(int i, int j)
    {
    }

    public ObjectList getCanvas()
    {
        return null;
    }

    /**
     * Both canApply and canApplyRange report false and leave their holder arguments untouched.
     */
    public boolean canApply(int i, int j, int k, CondFormatFontProperty font, int l, IntHolder first, IntHolder second)
    {
        return false;
    }

    public boolean canApplyRange(int i, ObjectHolder4 attr, CondFormatRuleTypeHolder ruleType, ObjectHolder4 attr1, BoolFlag result)
    {
        return false;
    }

    public void setMode(int i)
    {
    }

    public void setOptions(RangeCollection ranges)
    {
    }

    public void onSplit(int i, int j)
    {
    }

    public int resolveCode(ColorRef2 color)
    {
        return -256;
    }

    public int measureWidth(int i, int j, int k, int l)
    {
        return Constants.OK;
    }

    public int measureHeight(int i, int j, int k, int l)
    {
        return Constants.OK;
    }

    public int getCharWidth(int i, int j)
    {
        return Constants.OK;
    }

    public int getCharHeight(int i, int j)
    {
        return Constants.OK;
    }

    public void setPixels(int ai[], int i, int j, int k, int l)
    {
    }

    public void drawPixels(int ai[], int i, int j, int k, int l)
    {
    }

    /**
     * Both references are stored without being retained, and dispose releases neither.
     */
    public SheetVisitor(SheetEffect view, Sheet2 document)
    {
        this.view = view;
        this.document = document;
    }

    public SheetEffect view = null;
    public Sheet2 document = null;
}
