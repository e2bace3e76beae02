/*
 * Binds one DataField from the worksheet store to a CellValue style and pushes the field's
 * contents into that style. apply picks a case through SwitchMaps2.cellKind: case 1 clears the
 * style, case 2 writes a boolean or a translated error code, case 3 copies the field's name as
 * text, cases 4 and 5 write a number in the owner's format type, and case 6 defers to reset. reset
 * rebuilds the formula, either by shifting a shared anchor's formula by this cell's offset or by
 * parsing the stored caption. Each task retains its field and releases it in dispose.
 */
package app.sheet;

final class CellTask extends CellHandler
{
    @Override
    public final void dispose()
    {
        if(dataField != null)
        {
            dataField.release();
            dataField = null;
        }
    }

    /**
     * Each copy retains the field for itself, so the original and the copy can be disposed
     * independently; a null value keeps the current style, and flags are carried over.
     */
    @Override
    public final CellHandler withStyle(CellValue value)
    {
        CellTask task;
        if(value != null)
        {
            task = new CellTask((SheetAdapter)owner, value, (DataField)(dataField == null ? null : dataField.retain()));
        } else
        {
            task = new CellTask((SheetAdapter)owner, style, (DataField)(dataField == null ? null : dataField.retain()));
        }
        task.flags = flags;
        return task;
    }

    @Override
    public final boolean isActive()
    {
        // Requires a field to be present, and is true only for the FORMULA kind.
        return dataField.state == CellKind.FORMULA;
    }

    @Override
    public final StyleState getRange()
    {
        return dataField.getValueRef();
    }

    @Override
    public final int getCount()
    {
        // Reports zero when no field is attached.
        int i = 0;
        if(dataField != null)
            i = dataField.getCount();
        return i;
    }

    @Override
    public final void apply()
    {
        // The field's kind, taken as one-based, picks the case through SwitchMaps2.cellKind.
        switch(SwitchMaps2.cellKind[dataField.state - 1])
        {
        case 1:
            style.clearContent();
            return;

        case 2:
        {
            // A visible record carries a boolean and is written as is; otherwise its type is
            // translated to the matching ErrorCode, and any type not listed leaves _wse_no_error.
            if(dataField.boolErrRecord.isVisible())
            {
                style.setBoolean(dataField.boolErrRecord.createBody());
                return;
            }
            ErrorCode error = ErrorCode._wse_no_error;
            switch(dataField.boolErrRecord.getType())
            {
            case _boolerr_null:
                error = ErrorCode._wse_null;
                break;

            case _boolerr_div0:
                error = ErrorCode._wse_div_by_zero;
                break;

            case _boolerr_value:
                error = ErrorCode._wse_invalid_value;
                break;

            case _boolerr_ref:
                error = ErrorCode._wse_invalid_ref;
                break;

            case _boolerr_name:
                error = ErrorCode._wse_name;
                break;

            case _boolerr_num:
                error = ErrorCode._wse_invalid_number;
                break;

            case _boolerr_na:
                error = ErrorCode._wse_n_a;
                break;

            case _boolerr_getting_data:
                error = ErrorCode._wse_getting_data;
                break;

            default:
                break;
            }
            style.setError(error);
            return;
        }

        case 3:
        {
            // The field's name is written as general-format text, and the buffer is released
            // afterwards.
            TextBuffer3 text = dataField.getName();
            style.setValue(text, CellType._ct_text, NumberFormatCategory._dt_general);
            if(text != null)
            {
                text.release();
                return;
            }
            break;
        }

        case 4:
        case 5:
        {
            // The category comes from the style owner's number format when both exist, otherwise
            // general, so the number keeps its display type.
            double number = dataField.getNumberValue();
            CellFormat3 owner;
            NumberFormat6 numberFormat = (owner = style.getOwner()) != null ? owner.getNumberFormat() : null;
            NumberFormatCategory type = numberFormat != null ? numberFormat.getType() : NumberFormatCategory._dt_general;
            style.setNumericValue(number, CellType._ct_number, type);
            return;
        }

        case 6:
            // The formula is rebuilt by reset rather than copied from the field.
            reset();
            break;

        default:
            break;
        }
    }

    /**
     * Does nothing when the field has no value reference; otherwise a shared reference with an
     * empty caption is rebuilt from its anchor, and a non-empty caption is parsed directly.
     */
    @Override
    public final void reset()
    {
        Sheet2 sheet = owner.document;
        WorksheetCells cells = (WorksheetCells)((SheetAdapter)owner).writer;
        StyleState ref;
        if((ref = dataField.getValueRef()) != null)
        {
            TextBuffer3 caption = ref.getCaption();
            if(ref.getKind() == Defaults2.SHARED && CurrencySymbols.isLengthZero(caption))
            {
                // Shared formula: copy the anchor cell's formula, shifted by this cell's offset.
                StyleState anchor;
                // The anchor needs a stored format and a calculated cell; otherwise nothing is
                // assigned, but the method still returns without parsing the caption.
                if((anchor = cells.getCellFormat(ref.getWidth(), ref.getHeight())) != null)
                {
                    // Example: an anchor at height 5 and width 2, with this field at first 7 and
                    // second 3, gives a rowOffset of 2 and a columnOffset of 1, which the copy
                    // operation applies to the anchor's formula.
                    int rowOffset = dataField.getFirst() - ref.getHeight();
                    int columnOffset = dataField.getSecond() - ref.getWidth();
                    CellValue source;
                    if((source = owner.document.findCell(ref.getWidth(), ref.getHeight())).isCalculated())
                    {
                        // The shift is applied to a copy of the anchor's value, and that copy is
                        // then assigned to this cell's style.
                        CellValue copy = new CellValue(sheet, source, true);
                        Expression content = copy.getContent(true);
                        ShapeBounds operation = new ShapeBounds();
                        operation.setState(EditOperation._st_copy_cells);
                        operation.setOrigX(columnOffset);
                        operation.setOrigY(rowOffset);
                        operation.setAnchorA(sheet);
                        content.applyBounds(operation);
                        style.assignFrom(copy);
                        operation.release();
                        copy.release();
                    }
                }
                return;
            }
            // The formula text is built from the caption, with '=' appended through
            // appendCharNonNull, and is parsed using the owner's number format when there is one.
            if(!CurrencySymbols.isLengthZero(caption))
            {
                MutableText builder = CurrencySymbols.newBuilder(caption, true);
                MutableText formula = builder == null ? new MutableText() : builder;
                CurrencySymbols.appendCharNonNull(formula, '=');
                CellFormat3 owner;
                CellValue parsed = FormulaParser3.parseFormula(sheet, formula, (owner = style.getOwner()) != null ? owner.getNumberFormat() : null, false);
                if(formula != null)
                {
                    formula.release();
                }
                style.assignFrom(parsed);
                parsed.release();
            }
        }
    }

    public CellTask(SheetAdapter adapter, CellValue value, DataField dataField)
    {
        super(adapter, value);
        this.dataField = dataField;
        // flags starts with all 16 low bits set, and state caches the field's count at
        // construction.
        flags = 0xffff;
        state = getCount();
    }

    private DataField dataField = null;
    public int flags = 0;
}
