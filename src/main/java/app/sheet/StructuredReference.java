/*
 * Represents a table reference by its table, a start and end column and a region code, and derives
 * its sheet position from the table's current bounds on each call. The superclass is built with
 * zero coordinates, so the overrides compute every position. The region codes 0, -1, -2 and -3 are
 * the ones renderText writes as a plain column, [#This Row], [#Headers] and [#Totals]. renderText
 * writes the reference back in bracketed table syntax and escapes special characters in column
 * labels.
 */
package app.sheet;

public final class StructuredReference extends AreaReference {

    private Table4 table = null;

    /**
     * A null start column stands for the table's first column, and a null end column for its last.
     */
    private TableColumn startColumn = null;
    private TableColumn endColumn = null;

    /**
     * Region code. The field starts at -1, but each constructor overwrites it.
     */
    private int area2 = -1;

    public StructuredReference(RefCountedObject owner, Sheet2 sheet, Table4 table, TableColumn column) {
        // All four coordinates are zero; the position comes from getRowFor, getColFor and the
        // other overrides.
        super(null, sheet, false, 0, 0, 0, 0, true, true, true, true, false);
        this.table = table;
        this.endColumn = column;
        this.startColumn = column;
        this.area2 = 0;
    }

    public StructuredReference(RefCountedObject owner, Sheet2 sheet, Table4 table, TableColumn startColumn, TableColumn endColumn, int area2) {
        super(null, sheet, false, 0, 0, 0, 0, true, true, true, true, false);
        this.table = table;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
        this.area2 = area2;
    }

    public StructuredReference(RefCountedObject owner, StructuredReference other) {
        super(null, other);
        // A null source gives a reference with no table or columns and region 0.
        if (other != null) {
            this.table = other.table;
            this.startColumn = other.startColumn;
            this.endColumn = other.endColumn;
            this.area2 = other.area2;
        } else {
            this.table = null;
            this.startColumn = null;
            this.endColumn = null;
            this.area2 = 0;
        }
    }

    @Override
    public final Expression copy() {
        // The copy shares the table and column objects with this reference; only the references to
        // them are copied.
        return new StructuredReference((RefCountedObject)null, this);
    }

    @Override
    public final int getKind() { return 10; }

    @Override
    public final int getRowFor(EvalContext evalContext) {
        int rowIndex = -1;
        // Region codes other than 0, -1, -2 and -3 yield -1, as does each helper when its region
        // is absent. For region 0, a first row of 4 and a row size of 1 give 5.
        if (area2 == 0) {
            rowIndex = table.getFirstRow() + table.getRowSize();
        } else if (area2 == -1) {
            int row;
            if ((row = getThisRowIndex()) != -1) {
                rowIndex = row;
            }
        } else if (area2 == -2) {
            int row;
            if ((row = getHeadersRowIndex()) != -1) {
                rowIndex = row;
            }
        } else if (area2 == -3) {
            int row;
            if ((row = getTotalsRowIndex()) != -1) {
                rowIndex = row;
            }
        }
        return rowIndex;
    }

    @Override
    public final int getColFor(EvalContext evalContext) {
        // Taking the minimum keeps the leftmost column even when start and end are stored in
        // reverse order.
        return MathUtils.minInt(getStartColumnIndex(), getEndColumnIndex());
    }

    @Override
    public final int maxCol(EvalContext evalContext) {
        int rowIndex = -1;
        if (area2 == 0) {
            rowIndex = table.getLastRow() - table.getColumnSize();
        } else if (area2 == -1) {
            int row;
            if ((row = getThisRowIndex()) != -1) {
                rowIndex = row;
            }
        } else if (area2 == -2) {
            int row;
            if ((row = getHeadersRowIndex()) != -1) {
                rowIndex = row;
            }
        } else if (area2 == -3) {
            int row;
            if ((row = getTotalsRowIndex()) != -1) {
                rowIndex = row;
            }
        }
        return rowIndex;
    }

    @Override
    public final int maxRow(EvalContext evalContext) {
        return MathUtils.maxInt(getStartColumnIndex(), getEndColumnIndex());
    }

    private int getThisRowIndex() {
        int rowIndex = -1;
        CellValue cell;
        if ((cell = getReferenceNode()) != null) {
            EvalContext loc;
            if ((loc = cell.location) != null) {
                rowIndex = loc.column;
            }
        }
        return rowIndex;
    }

    private int getHeadersRowIndex() {
        int rowIndex = -1;
        int size;
        // Returns -1 when getRowSize() is zero or less; otherwise it returns the table's first
        // row.
        if ((size = table.getRowSize()) > 0) {
            rowIndex = table.getFirstRow();
        }
        return rowIndex;
    }

    private int getTotalsRowIndex() {
        int rowIndex = -1;
        int size;
        // Example: a getLastRow() of 20 and a getColumnSize() of 2 give 19; a size of zero or less
        // gives -1.
        if ((size = table.getColumnSize()) > 0) {
            rowIndex = table.getLastRow() - size + 1;
        }
        return rowIndex;
    }

    private int getStartColumnIndex() {
        // Example: a first column of 3 and a start column index of 2 give sheet column 5, and a
        // null start column gives 3.
        int colIndex = table.getFirstColumn();
        if (this.startColumn != null) {
            TableColumn column;
            colIndex += (column = this.startColumn).index;
        }
        return colIndex;
    }

    private int getEndColumnIndex() {
        int columnIndex;
        // A null end column stretches the reference to the table's last column.
        if (this.endColumn != null) {
            TableColumn column;
            columnIndex = table.getFirstColumn() + (column = this.endColumn).index;
        } else {
            columnIndex = table.getLastColumn();
        }
        return columnIndex;
    }

    /**
     * With table text T, region -2 with start and end both labelled Qty renders as
     * T[[#Headers],[Qty]]. Region -1 with no columns renders as T[#This Row], region 0 from A to B
     * as T[[A]:[B]], and a single column Qty as T[Qty]. An invalid reference renders as #REF!.
     */
    @Override
    public final TextBuffer3 renderText(boolean flag) {
        ObjectHolder4 holder = new ObjectHolder4();
        MutableText result;
        if (isValid()) {
            MutableText builder;

            // A missing table renders as UNKNOWN in place of the table text.
            TextBuffer3 tableText = this.table != null ? this.table.getTotalRow() : new TextBuffer3("UNKNOWN");
            TextBuffer3 startColumnText = this.startColumn != null ? this.startColumn.getLabel() : null;
            TextBuffer3 endColumnText = this.endColumn != null ? this.endColumn.getLabel() : null;

            CurrencySymbols.appendNonNull(builder = CurrencySymbols.newEmptyBuilder(), tableText);

            // The outer bracket pair opened here is closed by the matching test after the body, so
            // both tests must stay the same.
            if ((this.startColumn != null) || (this.area2 == 0)) {
                CurrencySymbols.appendChar(builder, '[');
            }

            if ((this.area2 == -1) || (this.area2 == -3) || (this.area2 == -2)) {
                if (this.area2 == -1) {
                    CurrencySymbols.appendNonNullText(builder, "[#This Row]");
                } else if (this.area2 == -2) {
                    CurrencySymbols.appendNonNullText(builder, "[#Headers]");
                } else {
                    CurrencySymbols.appendNonNullText(builder, "[#Totals]");
                }
                if (this.startColumn != null) {
                    CurrencySymbols.appendChar(builder, ',');
                    CurrencySymbols.appendChar(builder, '[');
                    appendEscapedText(startColumnText, builder);
                    CurrencySymbols.appendChar(builder, ']');
                    // The end label is written only when it differs from the start label, so a
                    // one-column reference prints a single label.
                    if (!CurrencySymbols.isSameText(startColumnText, endColumnText)) {
                        CurrencySymbols.appendChar(builder, ':');
                        CurrencySymbols.appendChar(builder, '[');
                        appendEscapedText(endColumnText, builder);
                        CurrencySymbols.appendChar(builder, ']');
                    }
                }
            // Plain column reference: a single column, or a [start]:[end] column range
            } else if ((this.area2 == 0) && ((startColumnText != null) || (endColumnText != null))) {
                if (CurrencySymbols.isSameText(startColumnText, endColumnText)) {
                    appendEscapedText(startColumnText, builder);
                } else {
                    CurrencySymbols.appendChar(builder, '[');
                    appendEscapedText(startColumnText, builder);
                    CurrencySymbols.appendChar(builder, ']');
                    CurrencySymbols.appendChar(builder, ':');
                    CurrencySymbols.appendChar(builder, '[');
                    appendEscapedText(endColumnText, builder);
                    CurrencySymbols.appendChar(builder, ']');
                }
            }
            if ((this.startColumn != null) || (this.area2 == 0)) {
                CurrencySymbols.appendChar(builder, ']');
            }
            result = builder;
        } else {
            result = CurrencySymbols.newBuilderCopy(ErrorOperand.createValue("#REF!"));
        }
        holder.value = result;
        return (TextBuffer3)holder.detach();
    }

    /**
     * Puts an apostrophe before each '[', ']' and apostrophe, so the label a]b is written a']b.
     */
    private static void appendEscapedText(TextBuffer3 text, MutableText builder) {
        char ch;
        for (int i = 0; i < CurrencySymbols.lengthOf(text); ++i) {
            if (((ch = CurrencySymbols.charAt(text, i)) == '[') || (ch == ']') || (ch == '\'')) {
                CurrencySymbols.appendChar(builder, '\'');
            }
            CurrencySymbols.appendChar(builder, ch);
        }
    }
}
