/*
 * Holds one table column's key, label, formulas and style names as reference-counted buffers, plus
 * its zero-based position among the table's columns. The constructor stores the buffers without
 * retaining them, and dispose releases each one, so the column takes over the references it is
 * given.
 */
package app.sheet;

public
final
class TableColumn
extends RefCountedObject
{

 private TextBuffer3 key;
 private TextBuffer3 label;
 private TextBuffer3 formula;
 private TextBuffer3 totalFormula;
 private TextBuffer3 dataStyle;
 private TextBuffer3 headerStyle;
 private TextBuffer3 totalStyle;
 /**
  * Table4 keeps this equal to the column's position: it is set at creation and raised by
  * incrementIndex when a column is inserted at or before this column's place.
  */
 public int index = 0;


public final
TextBuffer3 getKey()
{
    return this.key;
}

public final
TextBuffer3 getLabel()
{
    return this.label;
}

public final
TextBuffer3 getFormula()
{
    return this.formula;
}

public final
TextBuffer3 getTotalFormula()
{
    return this.totalFormula;
}

public final
TextBuffer3 getDataStyle()
{
    return this.dataStyle;
}

public final
TextBuffer3 getHeaderStyle()
{
    return this.headerStyle;
}

public final
TextBuffer3 getTotalStyle()
{
    return this.totalStyle;
}

public
TableColumn(TextBuffer3 key, TextBuffer3 label, int index,
            TextBuffer3 formula, TextBuffer3 totalFormula,
            TextBuffer3 dataStyle, TextBuffer3 headerStyle,
            TextBuffer3 totalStyle)
{

    this.key = key;
    this.label = label;
    this.formula = formula;
    this.totalFormula = totalFormula;
    this.dataStyle = dataStyle;
    this.headerStyle = headerStyle;
    this.totalStyle = totalStyle;

    this.index = index;

    
}

/**
 * Releases each non-null buffer once and then nulls it, so a repeated call releases nothing.
 */
@Override
public final
void dispose()
{
    

    if (this.key != null)
    {
        this.key.release();
        this.key = null;
    }
    if (this.label != null)
    {
        this.label.release();
        this.label = null;
    }
    if (this.formula != null)
    {
        this.formula.release();
        this.formula = null;
    }
    if (this.totalFormula != null)
    {
        this.totalFormula.release();
        this.totalFormula = null;
    }
    if (this.dataStyle != null)
    {
        this.dataStyle.release();
        this.dataStyle = null;
    }
    if (this.headerStyle != null)
    {
        this.headerStyle.release();
        this.headerStyle = null;
    }
    if (this.totalStyle != null)
    {
        this.totalStyle.release();
        this.totalStyle = null;
    }
    return;
}

public final
void incrementIndex()
{
    this.index += 1;
    return;
}

} // public final class TableColumn
