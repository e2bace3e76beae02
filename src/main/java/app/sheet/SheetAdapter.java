/*
 * Forwards sheet-change events from SheetVisitor to a retained WorksheetRecord, which most calls
 * cast to WorksheetCells. Row and column inserts, deletes, sorts, sizes, visibility, flags,
 * auto-filters and merged ranges each map to one store call, with indexes narrowed to char where
 * the store takes them that way. setStyle writes a CellValue into the store, either as a formula
 * caption or as a typed value, and attaches a CellTask tracker so the value can later be refreshed
 * from the stored field. onStart converts the whole sheet when the view is a CellRangeAdapter, and
 * onEnd deactivates the store.
 */
package app.sheet;

final class SheetAdapter extends SheetVisitor
{
    @Override
    public final void dispose()
    {
        if(writer != null)
        {
            writer.release();
            writer = null;
        }
    }

    @Override
    public final void onStart()
    {
        // Only a CellRangeAdapter view supplies the row list and cell links passed to
        // processSheet, together with the sheet's index in its workbook; any other view skips this
        // step.
        if(view instanceof CellRangeAdapter)
        {
            CellRangeAdapter range = (CellRangeAdapter)view;
            int index = document.workbook.indexOfCell(document);
            BiffUtil.processSheet(range.rowList, range.cellLink, document.workbook, document, index);
        }
    }

    @Override
    public final void onValue(TextBuffer3 fa)
    {
        ((WorksheetCells)writer).addRecord(fa);
    }

    /**
     * Inserts rows; both arguments are narrowed to char, which keeps only their low 16 bits, so
     * 65536 becomes 0.
     */
    @Override
    public final void onSelect(int i1, int j1)
    {
        ((WorksheetCells)writer).insertRows((char)i1, (char)j1);
    }

    /**
     * Deletes columns, with the same char narrowing.
     */
    @Override
    public final void onUnselect(int i1, int j1)
    {
        ((WorksheetCells)writer).deleteColumns((char)i1, (char)j1);
    }

    /**
     * Inserts columns.
     */
    @Override
    public final void onHighlight(int i1, int j1)
    {
        ((WorksheetCells)writer).insertColumns((char)i1, (char)j1);
    }

    /**
     * Deletes rows.
     */
    @Override
    public final void onClear(int i1, int j1)
    {
        ((WorksheetCells)writer).deleteRows((char)i1, (char)j1);
    }

    /**
     * Sorts rows; the array and the four ints are passed through unchanged.
     */
    @Override
    public final void setPixels(int ai[], int i1, int j1, int k1, int l1)
    {
        ((WorksheetCells)writer).sortRows(ai, i1, j1, k1, l1);
    }

    /**
     * Column counterpart of setPixels.
     */
    @Override
    public final void drawPixels(int ai[], int i1, int j1, int k1, int l1)
    {
        ((WorksheetCells)writer).sortColumns(ai, i1, j1, k1, l1);
    }

    // The size is stored in twentieths, rounded half away from zero.
    @Override
    public final void setNumber(int i1, int j1, double d, TriState state)
    {
        ((WorksheetCells)writer).setRowFormat(i1, j1, (short)(int)(d * 20.0 < 0.0 ? d * 20.0 - 0.5 : d * 20.0 + 0.5), state);
    }

    /**
     * Uses the same twentieths rounding for column widths: 12.34 gives 246.8, plus 0.5 truncates
     * to 247, and -1.23 gives -24.6, minus 0.5 truncates to -25.
     */
    @Override
    public final void setNumberNoFormat(int i1, int j1, double d, TriState state)
    {
        ((WorksheetCells)writer).setColumnsWidth(i1, j1, (short)(int)(d * 20.0 < 0.0 ? d * 20.0 - 0.5 : d * 20.0 + 0.5), state);
    }

    @Override
    public final void setFlag(int i1, int j1, boolean flag)
    {
        ((WorksheetCells)writer).setCellBoolean(i1, j1, flag);
    }

    /**
     * Passes the flag unchanged to setColumnsHidden.
     */
    @Override
    public final void clearFlag(int i1, int j1, boolean flag)
    {
        ((WorksheetCells)writer).setColumnsHidden(i1, j1, flag);
    }

    /**
     * A calculated value is stored as a formula caption built from its expression text; otherwise
     * the value type picks the store call, with a null value counting as empty. The value gets a
     * CellTask tracker only when the store returns a field, and the local task reference is
     * released once setTracker has it.
     */
    @Override
    public final void setStyle(int i1, int j1, CellValue value)
    {
        WorksheetCells cells = (WorksheetCells)writer;
        ErrorOperand status = new ErrorOperand();
        DataField field = null;
        if(value != null && value.isCalculated())
        {
            Expression content = value.getContent(true);
            TextBuffer3 formula = content.toStringValue(false);
            StyleState ref = new StyleState(null);
            ref.setCaption(formula);
            field = cells.setCellFormat(i1, j1, ref);
            ref.release();
            if(formula != null)
            {
                formula.release();
            }
        } else
        {
            CellType type = value != null ? value.getValueType() : CellType._ct_empty;
            switch(type)
            {
            case _ct_empty:
                field = cells.clearCell(i1, j1);
                break;

            case _ct_error_value:
            {
                ErrorCode error = value.getError();
                // Any error code without a listed match falls back to _boolerr_null.
                BoolErrCode code = BoolErrCode._boolerr_null;
                switch(error)
                {
                case _wse_null:
                    code = BoolErrCode._boolerr_null;
                    break;

                case _wse_div_by_zero:
                    code = BoolErrCode._boolerr_div0;
                    break;

                case _wse_invalid_value:
                    code = BoolErrCode._boolerr_value;
                    break;

                case _wse_invalid_ref:
                    code = BoolErrCode._boolerr_ref;
                    break;

                case _wse_name:
                    code = BoolErrCode._boolerr_name;
                    break;

                case _wse_invalid_number:
                    code = BoolErrCode._boolerr_num;
                    break;

                case _wse_n_a:
                    code = BoolErrCode._boolerr_na;
                    break;

                case _wse_getting_data:
                    code = BoolErrCode._boolerr_getting_data;
                    break;

                default:
                    break;
                }
                field = cells.setCellError(i1, j1, code);
                break;
            }

            case _ct_text:
            {
                // The text is read from the document at the same position, not taken from value.
                TextBuffer3 text = document.getCellText(i1, j1);
                field = cells.setCellText(i1, j1, text);
                if(text != null)
                {
                    text.release();
                }
                break;
            }

            case _ct_number:
                // status receives any conversion error from getNumber or getBoolean and is
                // released at the end.
                field = cells.setCellNumber(i1, j1, value.getNumber(status));
                break;

            case _ct_logical:
                field = cells.setCellBoolean(i1, j1, value.getBoolean(status));
                break;

            default:
                break;
            }
        }
        if(value != null && field != null)
        {
            // The task takes its own retained reference to the field.
            CellTask task = new CellTask(this, value, (DataField)(field == null ? null : field.retain()));
            value.setTracker(task);
            task.release();
        }
        status.release();
    }

    @Override
    public final void onErase(int i1, int j1)
    {
        // An existing field has its third attribute set to '\0'; a missing cell is left alone.
        WorksheetCells cells = (WorksheetCells)writer;
        DataField field;
        if((field = cells.getCell(i1, j1)) != null)
        {
            field.setThird('\0');
        }
    }

    @Override
    public final void setColor(int i1, int j1, int k1)
    {
        // The listener is given the row first; the cells take the column first.
        ((WorksheetCells)writer).setCellFlags(j1, i1, (char)k1);
    }

    /**
     * Row flags, narrowed to char.
     */
    @Override
    public final void onOutline(int i1, int j1)
    {
        ((WorksheetCells)writer).setRowFlags(i1, (char)j1);
    }

    /**
     * Column flags, narrowed to char.
     */
    @Override
    public final void onMark(int i1, int j1)
    {
        ((WorksheetCells)writer).setColumnFlags(i1, (char)j1);
    }

    @Override
    public final void setRange(int i1, int j1, int k1, int l1)
    {
        ((WorksheetCells)writer).setAutoFilter(i1, j1, k1, l1);
    }

    /**
     * All six values are passed unchanged to moveRange.
     */
    @Override
    public final void setBorder(int i1, int j1, int k1, int l1, int i2, int j2)
    {
        ((WorksheetCells)writer).moveRange(i1, j1, k1, l1, i2, j2);
    }

    @Override
    public final void onEnd()
    {
        ((WorksheetCells)writer).deactivate();
    }

    @Override
    public final void clearRange(int i1, int j1, int k1, int l1)
    {
        ((WorksheetCells)writer).broadcastBounds(i1, j1, k1, l1);
    }

    /**
     * The last two arguments are sizes that are turned into end coordinates: (2, 3, 4, 1) adds a
     * filter from (2, 3) to (6, 4).
     */
    @Override
    public final void copyRange(int i1, int j1, int k1, int l1)
    {
        ((WorksheetCells)writer).addAutoFilter(i1, j1, i1 + k1, j1 + l1);
    }

    // Re-adds every merged range of the sheet except the one starting at (i1, j1).
    @Override
    public final void onRecalc(int i1, int j1)
    {
        ((WorksheetCells)writer).removeAutoFilters();
        // Each merge's end is its start plus its span, so a merge at row 4, column 2 with spans 1
        // and 3 is re-added as (4, 2, 5, 5); a null or empty list leaves only the removal.
        ObjectList merges = document.merges;
        if(!CurrencySymbols.isNullOrEmpty((NodeArray)merges))
        {
            int count = CurrencySymbols.sizeOf((NodeArray)merges);
            for(int k1 = 0; k1 < count; k1++)
            {
                MergeRange range = (MergeRange)CurrencySymbols.elementAt(merges, k1);
                int row = range.row;
                int column = range.column;
                if(row != i1 || column != j1)
                {
                    int lastRow = row + range.rowSpan;
                    int lastColumn = column + range.columnSpan;
                    ((WorksheetCells)writer).addAutoFilter(row, column, lastRow, lastColumn);
                }
            }
        }
    }

    @Override
    public final StyleState getCellRef(int i1, int j1)
    {
        return ((WorksheetCells)writer).getCellFormat(i1, j1);
    }

    /**
     * Stores ref through setCellFormat, and the returned field is dropped.
     */
    @Override
    public final void setCellRef(int i1, int j1, StyleState ref)
    {
        ((WorksheetCells)writer).setCellFormat(i1, j1, ref);
    }

    @Override
    public final void onRemove(int i1, int j1)
    {
        ((WorksheetCells)writer).removeMergedRange(i1, j1);
    }

    /**
     * No canvas list is provided.
     */
    @Override
    public final ObjectList getCanvas()
    {
        return null;
    }

    @Override
    public final void setOptions(RangeCollection ranges)
    {
        ((WorksheetCells)writer).setSelectionRanges(ranges);
    }

    @Override
    public final void onSplit(int i1, int j1)
    {
        ((WorksheetCells)writer).clearRows((char)i1, (char)j1);
    }

    /**
     * The measure and size queries go to the record directly, without the WorksheetCells cast.
     */
    @Override
    public final int measureWidth(int i1, int j1, int k1, int l1)
    {
        return writer.resolveFormat(i1, j1, k1, l1);
    }

    @Override
    public final int measureHeight(int i1, int j1, int k1, int l1)
    {
        return writer.resolveFormatB(i1, j1, k1, l1);
    }

    @Override
    public final int getCharWidth(int i1, int j1)
    {
        return writer.resolveSize(i1, j1);
    }

    @Override
    public final int getCharHeight(int i1, int j1)
    {
        return writer.resolveSizeB(i1, j1);
    }

    /**
     * The record is retained, so the caller keeps and releases its own reference, while dispose
     * releases this one.
     */
    public SheetAdapter(CellRangeAdapter range, Sheet2 document, WorksheetRecord record)
    {
        super(range, document);
        writer = (WorksheetRecord)(record == null ? null : record.retain());
    }

    public WorksheetRecord writer = null;
}
