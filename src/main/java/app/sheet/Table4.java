/*
 * Holds one spreadsheet table's description: range strings for the header, total, data and
 * whole-table areas, sizing strings, caption texts, stripe and first/last column flags, an ordered
 * list of TableColumn objects and a retained TableStyle3. Text values are reference-counted
 * buffers. Each setter releases the buffer it held before storing the new one, and dispose
 * releases every held object, including each column. Bounds are derived lazily: the first call to
 * a bound getter or to getStyle parses tableRange, rowSizes and columnSizes once and caches the
 * results in the int fields.
 */
package app.sheet;

public
final
class Table4
extends RefCountedObject
{

 private TextBuffer3 headerRow;
 private TextBuffer3 totalRow;
 private TextBuffer3 dataRange;
 private TextBuffer3 tableRange;
 private TextBuffer3 rowSizes;
 private TextBuffer3 columnSizes;
 private TextBuffer3 caption;
 private TextBuffer3 description;
 private TextBuffer3 title;
 private boolean showRowStripes;
 private boolean showColumnStripes;
 private boolean showFirstColumn;
 private boolean showLastColumn;
 public ObjectList columns = null;
 /**
  * Set to true by computeBounds after its first run, whether or not the range parsed, and nothing
  * in this class clears it, so range or size text stored later is not parsed again.
  */
 private boolean boundsComputed = false;

    // Since the strings specifing a range  which occupies the table
    // will be parsed at most once, these fields will cache the
    // indexes of the corresponding first and last rows and columns
    public int firstRow = 0;
    public int firstColumn = 0;
    public int lastRow = 0;
    public int lastColumn = 0;
    /**
     * Stays 0 when tableRange is empty; otherwise computeBounds sets it to 1 before reading
     * rowSizes, while columnSize is reset to 0 before reading columnSizes.
     */
    private int rowSize = 0;
    private int columnSize = 0;
    /**
     * The table owns one reference: the constructor either retains the given style or creates a
     * new one, and dispose releases it.
     */
    private TableStyle3 style = null;


/**
 * Releases the buffer held from an earlier call before storing the result of copyOrDefault, so
 * each call drops the reference taken by the previous one; the other text setters follow the same
 * pattern.
 */
public final
void setHeaderRow(TextBuffer3 value)
{

    if (this.headerRow != null)
    {
        this.headerRow.release();
        this.headerRow = null;
    }

    this.headerRow = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
TextBuffer3 getTotalRow()
{
    return this.totalRow;
}

public final
void setTotalRow(TextBuffer3 value)
{

    if (this.totalRow != null)
    {
        this.totalRow.release();
        this.totalRow = null;
    }

    this.totalRow = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
void setDataRange(TextBuffer3 value)
{

    if (this.dataRange != null)
    {
        this.dataRange.release();
        this.dataRange = null;
    }

    this.dataRange = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

/**
 * Storing a new range after any bound getter has run leaves firstRow, lastRow and the other cached
 * bounds unchanged, because boundsComputed is already true.
 */
public final
void setTableRange(TextBuffer3 value)
{

    if (this.tableRange != null)
    {
        this.tableRange.release();
        this.tableRange = null;
    }

    this.tableRange = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

/**
 * This text is turned into rowSize by computeBounds with toInt.
 */
public final
void setRowSizes(TextBuffer3 value)
{

    if (this.rowSizes != null)
    {
        this.rowSizes.release();
        this.rowSizes = null;
    }

    this.rowSizes = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
void setColumnSizes(TextBuffer3 value)
{

    if (this.columnSizes != null)
    {
        this.columnSizes.release();
        this.columnSizes = null;
    }

    this.columnSizes = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
void setCaption(TextBuffer3 value)
{

    if (this.caption != null)
    {
        this.caption.release();
        this.caption = null;
    }

    this.caption = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
void setDescription(TextBuffer3 value)
{

    if (this.description != null)
    {
        this.description.release();
        this.description = null;
    }

    this.description = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
void setTitle(TextBuffer3 value)
{

    if (this.title != null)
    {
        this.title.release();
        this.title = null;
    }

    this.title = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);

    return;
}

public final
boolean getShowRowStripes()
{
    return this.showRowStripes;
}

public final
void setShowRowStripes(boolean value)
{

    this.showRowStripes = value;

    return;
}

public final
boolean getShowColumnStripes()
{
    return this.showColumnStripes;
}

public final
void setShowColumnStripes(boolean value)
{

    this.showColumnStripes = value;

    return;
}

public final
boolean getShowFirstColumn()
{
    return this.showFirstColumn;
}

public final
void setShowFirstColumn(boolean value)
{

    this.showFirstColumn = value;

    return;
}

public final
boolean getShowLastColumn()
{
    return this.showLastColumn;
}

public final
void setShowLastColumn(boolean value)
{

    this.showLastColumn = value;

    return;
}

/**
 * A null style is replaced by a new TableStyle3 with no name, so style is non-null from
 * construction until dispose.
 */
public
Table4(TableStyle3 style)
{

    if (style != null)
    {
        // Retains the caller's style so that dispose can release the table's own reference without
        // affecting the caller's.
        this.style = (TableStyle3)(style == null ? null : style.retain());
    }
    else
    {
        this.style = new TableStyle3(null);
    }
    this.headerRow = null;
    this.totalRow = null;
    this.dataRange = null;
    this.tableRange = null;
    this.rowSizes = null;
    this.columnSizes = null;
    this.caption = null;
    this.description = null;
    this.title = null;
    this.showRowStripes = false;
    this.showColumnStripes = false;
    this.showFirstColumn = false;
    this.showLastColumn = false;
    this.columns = CurrencySymbols.newEmptyList();
    this.boundsComputed = false;
    this.firstRow = 0;
    this.firstColumn = 0;
    this.lastRow = 0;
    this.lastColumn = 0;
    this.rowSize = 0;
    this.columnSize = 0;
    
}

/**
 * Each field is nulled after release, so a second call finds nothing left to release.
 */
@Override
public final
void dispose()
{
    

    if (this.style != null)
    {
        this.style.release();
        this.style = null;
    }
    
    if (this.headerRow != null)
    {
        this.headerRow.release();
        this.headerRow = null;
    }
    if (this.totalRow != null)
    {
        this.totalRow.release();
        this.totalRow = null;
    }
    if (this.dataRange != null)
    {
        this.dataRange.release();
        this.dataRange = null;
    }
    if (this.tableRange != null)
    {
        this.tableRange.release();
        this.tableRange = null;
    }
    if (this.rowSizes != null)
    {
        this.rowSizes.release();
        this.rowSizes = null;
    }
    if (this.columnSizes != null)
    {
        this.columnSizes.release();
        this.columnSizes = null;
    }
    if (this.caption != null)
    {
        this.caption.release();
        this.caption = null;
    }
    if (this.description != null)
    {
        this.description.release();
        this.description = null;
    }
    if (this.title != null)
    {
        this.title.release();
        this.title = null;
    }
    // The columns are released through the list before the list object itself, since the list is
    // the only way this class reaches them.
    CurrencySymbols.releaseAll(this.columns);
    if (this.columns != null)
    {
        this.columns.release();
        this.columns = null;
    }
    
    return;
} 

/**
 * The new column's index is the current column count, so it matches its position; with three
 * columns present, the new one gets index 3. The buffers are passed to TableColumn as they are,
 * and that column releases them in its own dispose.
 */
public final
void appendColumn(TextBuffer3 key, TextBuffer3 label,
                  TextBuffer3 formula, TextBuffer3 totalFormula,
                  TextBuffer3 dataStyle, TextBuffer3 headerStyle,
                  TextBuffer3 totalStyle)
{
    int index = 0;
    TableColumn column = null;

    index = CurrencySymbols.sizeOf(this.columns);

    column = new TableColumn(key, label, index,
                             formula, totalFormula,
                             dataStyle, headerStyle,
                             totalStyle);

    CurrencySymbols.addItem(this.columns, column, false);

    return;
} 

public final
void insertColumn(int index, TextBuffer3 key, TextBuffer3 label,
                  TextBuffer3 formula, TextBuffer3 totalFormula,
                  TextBuffer3 dataStyle, TextBuffer3 headerStyle,
                  TextBuffer3 totalStyle)
{
    int count = 0;
    TableColumn column = null;
    int i = 0;
    TableColumn c = null;

    count = CurrencySymbols.sizeOf(this.columns);
    // An index equal to the count appends at the end. A larger index returns without adding
    // anything or taking over the buffers.
    if (index > count)
    {
        return;
    }

    // creates a new column instance
    column = new TableColumn(key, label,
                             index,
                             formula, totalFormula,
                             dataStyle, headerStyle,
                             totalStyle);

    CurrencySymbols.insertItemAt(this.columns, column, index, false);

    // must increment all the column indexes following the inserted column
    for (i=index+1; i<=count; i++)
    {
        // Columns after the insertion point moved one place right, so their stored index is raised
        // to match. Example: with count 3 and index 1, the list grows to four items and i runs
        // from 2 to 3, raising the shifted columns' indexes from 1 and 2 to 2 and 3.
        c = (TableColumn)CurrencySymbols.listItemAt(this.columns, i);
        c.incrementIndex();
    }

    return;
} 

/**
 * Scans the columns in list order and returns the first match, or null when none matches or the
 * list is empty.
 */
public final
TableColumn findColumn(TextBuffer3 key)
{
    TableColumn result = null;
    int count = 0;
    int i = 0;
    TableColumn column = null;

    count = CurrencySymbols.sizeOrZero(this.columns);
    for (i=0; i<count; i++)
    {
        column = (TableColumn)CurrencySymbols.listItemAt(this.columns, i);
        // The key is compared against each column's label text, not against its key.
        if (CurrencySymbols.isSameText(column.getLabel(), key))
        {
            result = column;
            break;
        }
    }

    return result;
} 

/**
 * The parse runs at most once per table. With an empty tableRange, the bounds and sizes keep their
 * current values, which are 0 unless the public bound fields were assigned directly. If parseRange
 * fails, the four bounds keep their values, but rowSize and columnSize are still read.
 */
private
void computeBounds()
{
    

    // note: defers the parsing of the strings for the table range and
    // the row and column sizes until a bound is first requested
    if (!this.boundsComputed)
    {
        if (!CurrencySymbols.isLengthZero(this.tableRange))
        {
            IntHolder startColumn = new IntHolder(0);
            IntHolder startRow = new IntHolder(0);
            IntHolder endColumn = new IntHolder(0);
            IntHolder endRow = new IntHolder(0);

            // parseRange fills the four holders from the range text, and its boolean result
            // decides whether the holders are copied into the fields.
            if (Bits.parseRange(this.tableRange, startColumn, startRow, endColumn, endRow))
            {
                this.firstRow = startRow.value;
                this.lastRow = endRow.value;
                this.firstColumn = startColumn.value;
                this.lastColumn = endColumn.value;
            }

            // Example: with tableRange set and rowSizes empty, rowSize ends up as 1 and not 0.
            this.rowSize = 1;
            if (!CurrencySymbols.isLengthZero(this.rowSizes))
            {
                this.rowSize = this.rowSizes.toInt();
            }

            this.columnSize = 0;
            if (!CurrencySymbols.isLengthZero(this.columnSizes))
            {
                this.columnSize = this.columnSizes.toInt();
            }
        }

        // This is set even when the range was empty or failed to parse, so a failed parse is not
        // retried.
        this.boundsComputed = true;
    }

}

/**
 * Each bound getter runs computeBounds first, so reading the public field firstRow or the other
 * bound fields before any getter has been called can give 0.
 */
public final
int getFirstRow()
{
    this.computeBounds();
    return this.firstRow;
}

public final
int getFirstColumn()
{
    this.computeBounds();
    return this.firstColumn;
}

public final
int getLastRow()
{
    this.computeBounds();
    return this.lastRow;
}

public final
int getLastColumn()
{
    this.computeBounds();
    return this.lastColumn;
}

public final
int getRowSize()
{
    this.computeBounds();
    return this.rowSize;
}

public final
int getColumnSize()
{
    this.computeBounds();
    return this.columnSize;
}

/**
 * This also triggers computeBounds, although the parse does not touch the style, which is set in
 * the constructor.
 */
public final
TableStyle3 getStyle()
{
    this.computeBounds();
    return this.style;
}

} // public final class Table4
