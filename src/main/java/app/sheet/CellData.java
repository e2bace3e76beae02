/*
 * Mutable record of what one table cell shows: its text or formula, format, style, icon set, grid
 * position, extent, indent and wrap/lock flags, plus a Rect for its on-screen bounds that the
 * constructor always allocates.
 */
package app.sheet;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * Holds content information about the displayable content of a table cell
 *
 *
 */
public final class CellData
{
    public boolean wrapped;

    public boolean locked;

    public int extent;

    public int indent;

    public int column;

    public int row;

    public CellType format;

    public StyleBase style;

    public Bounds3 iconSet;

    public String formula;

    public char symbol;

    public String text;

    public Rect bounds;

    private CellData()
    {
        bounds = new Rect();
    }

    /**
     * True only when a style exists, it has a fill, and that fill has a non-transparent colour
     * from getIndexCode or carries a nested fill of its own; a null style or fill gives false.
     */
    public final boolean hasVisibleBackground()
    {
        ValueStyle valueStyle = style == null ? null : style.getFill();
        return valueStyle != null && (Color.alpha(valueStyle.getIndexCode()) != 0 || valueStyle.getFill() != null);
    }

    /**
     * Only the content fields are reset; position, extent, flags, icon set and bounds keep their
     * values.
     */
    public final void clearContent()
    {
        text = null;
        formula = null;
        format = null;
        style = null;
    }
}
