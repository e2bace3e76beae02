/*
 * Treats a single-cell reference as an expression. Each evaluation method finds the target cell
 * through resolveCell, using the stored coordinates adjusted by the evaluation context, and passes
 * the work to that cell. A missing cell gives a default such as 0, false or no error, while an
 * invalid reference reports the invalid-reference error. applyBounds rewrites the stored
 * coordinates and sheet for copy, move, insert and delete edits, and setSheet detaches the
 * reference from a given sheet. renderText turns the reference back into formula text, adding the
 * sheet name when the reference is bounded to a sheet.
 */
package app.sheet;

public final class ArrayExpression extends ReferenceToken
{
    public ArrayExpression(RefCountedObject owner, Sheet2 sheet, boolean bounded, int col, int row,
                           boolean colAbsolute, boolean rowAbsolute, boolean relative)
    {
        super(owner, sheet, bounded, col, row, colAbsolute, rowAbsolute, relative);
    }
    
    /**
     * newInstance uses this constructor to duplicate the reference with a null owner, copying its
     * coordinates, absolute flags and sheet.
     */
    private ArrayExpression(RefCountedObject owner, ArrayExpression other)
    {
        super(null, other);
    }
    
    @Override
    public final Expression newInstance()
    {
        return new ArrayExpression(null, this);
    }
    
    @Override
    public final int getKind()
    {
        return 1;
    }
    
    /**
     * Returns the cell at this reference's coordinates, shifted by ctx when the reference is
     * relative, or null when the sheet holds no cell there. The error code is set only for an
     * invalid reference or a missing sheet; a valid reference to an empty position returns null
     * and leaves err untouched.
     */
    public final CellValue resolveCell(EvalContext ctx, ErrorOperand err)
    {
        CellValue resolved = null;
        Sheet2 s = getArea();
        if (isValid() && s != null)
        {
            // Row and column are resolved separately, and each wraps at the file format's limit
            // inside ReferenceToken.getRowFor and getColFor.
            int r = getRowFor(ctx);
            int c = getColFor(ctx);
            // findCell takes the column before the row, the reverse of the r, c order used by the
            // other methods here.
            resolved = s.findCell(c, r);
        }
        else if (err != null)
        {
            err.error = ErrorCode._wse_invalid_ref;
        }
        return resolved;
    }
    
    @Override
    public final NumberFormat6 getFormat(EvalContext ctx)
    {
        NumberFormat6 result = null;
        // Passing null as the error operand means a missing or invalid target reports no error;
        // the format is simply absent.
        CellValue cell = resolveCell(ctx, null);
        if (cell != null)
        {
            CellFormat3 owner = cell.getOwner();
            NumberFormat6 cf = (owner != null) ? owner.getNumberFormat() : null;
            NumberFormatCategory dt = (cf != null) ? cf.getType() : NumberFormatCategory._dt_general;
            // Only a non-general number format is returned, as a new NumberFormat6 built from it;
            // a general format, an owner without a format, or a missing cell all give null.
            if (dt != NumberFormatCategory._dt_general)
            {
                result = new NumberFormat6(cf);
            }
        }
        return result;
    }
    
    @Override
    public final Expression resolveOffset(int r, int c, EvalContext ctx, ErrorOperand err)
    {
        CellValue cell = null;
        Expression expr = null;
        // A single cell has only the offset (0, 0); any other offset, for example r = 1 and c = 0,
        // yields null and the invalid-reference error.
        if (r == 0 && c == 0)
        {
            cell = resolveCell(ctx, err);
            if (cell != null)
            {
                expr = cell.getContent(true);
            }
        }
        else if (err != null)
        {
            err.error = ErrorCode._wse_invalid_ref;
        }
        return expr;
    }
    
    @Override
    public final ValueToken valueAt(int r, int c, EvalContext ctx, ObjectList allArrays, ErrorOperand err)
    {
        CellValue cell = null;
        ValueToken vt = null;
        if (r == 0 && c == 0)
        {
            cell = resolveCell(ctx, err);
            if (cell != null)
            {
                vt = cell.getResult(allArrays);
            }
        }
        else if (err != null)
        {
            err.error = ErrorCode._wse_invalid_ref;
        }
        // The result is retained, so the caller owns one reference and must release it; a null
        // cell result stays null.
        return (vt != null) ? (ValueToken) vt.retain() : (ValueToken) null;
    }
    
    @Override
    public final CellType computeValueType(EvalContext ctx, ObjectList allArrays)
    {
        CellType ct = CellType._ct_invalid;
        if (isValid())
        {
            // A valid reference whose cell does not exist counts as empty, while an invalid one
            // gives the error value type below.
            ct = CellType._ct_empty;
            CellValue cell = resolveCell(ctx, null);
            if (cell != null)
            {
                ct = cell.computeValueType(allArrays);
            }
        }
        else
        {
            ct = CellType._ct_error_value;
        }
        return ct;
    }
    
    @Override
    public final TextBuffer3 computeText(EvalContext ctx, ObjectList allArrays, ErrorOperand err)
    {
        TextBuffer3 result = null;
        CellValue cell = null;
        if (isValid())
        {
            cell = resolveCell(ctx, err);
            if (cell != null)
            {
                result = cell.getTextUsing(allArrays, err);
            }
            else
            {
                // A valid reference with no cell yields whatever copyOrDefault builds from a null
                // source, not an error.
                result = CurrencySymbols.copyOrDefault(null, true, TriState._invalid_bool);
            }
        }
        else
        {
            // This branch writes to err directly, so callers must pass a non-null error operand
            // when the reference may be invalid; the returned text is the value for that error
            // code.
            err.error = ErrorCode._wse_invalid_ref;
            result = ErrorOperand.toValue(err.error);
        }
        return result;
    }
    
    @Override
    public final double computeNumber(EvalContext ctx, ObjectList allArrays, ErrorOperand err)
    {
        // A valid reference to a missing cell yields 0.0 and leaves err unchanged.
        double value = 0.0;
        CellValue cell = null;
        if (isValid())
        {
            cell = resolveCell(ctx, err);
            if (cell != null)
            {
                value = cell.computeDouble(allArrays, err);
            }
        }
        else if (err != null)
        {
            err.error = ErrorCode._wse_invalid_ref;
        }
        return value;
    }
    
    @Override
    public final boolean computeLogical(EvalContext ctx, ObjectList allArrays, ErrorOperand err)
    {
        // A missing cell gives false and leaves err unchanged; an invalid reference gives false
        // with the invalid-reference code.
        boolean result = false;
        CellValue cell = null;
        if (isValid())
        {
            cell = resolveCell(ctx, err);
            if (cell != null)
            {
                result = cell.computeBoolean(allArrays, err);
            }
        }
        else if (err != null)
        {
            err.error = ErrorCode._wse_invalid_ref;
        }
        return result;
    }
    
    @Override
    public final ErrorCode computeError(EvalContext ctx, ObjectList allArrays)
    {
        // A missing cell reports no error; only an invalid reference turns into the
        // invalid-reference code.
        ErrorCode ec = ErrorCode._wse_no_error;
        CellValue cell = null;
        if (isValid())
        {
            cell = resolveCell(ctx, null);
            if (cell != null)
            {
                ec = cell.computeError(allArrays);
            }
        }
        else
        {
            ec = ErrorCode._wse_invalid_ref;
        }
        return ec;
    }
    
    /**
     * Adjusts the stored reference for the edit described by change. Copies shift the non-absolute
     * parts by the edit's origin offset, moves and inserts shift references inside the target
     * rectangle, deletes invalidate references inside the removed region and pull later ones back,
     * and unbounded references follow the edit to anchor B. Invalid references are left untouched.
     */
    @Override
    public final void applyBounds(ShapeBounds change)
    {
        if (isValid())
        {
            Sheet2 s = getArea();
            // A null context gives the stored coordinates without any evaluation-time offset,
            // because the edit rewrites what is stored.
            int refCol = getColFor((EvalContext) null);
            int refRow = getRowFor((EvalContext) null);
            boolean absCol = isColAbsolute();
            boolean absRow = isRowAbsolute();
            int targetLeft = change.getAbsLeft();
            int targetTop = change.getAbsTop();
            int targetRight = change.getAbsRight();
            int targetBottom = change.getAbsBottom();
            int shiftX = change.getOrigX();
            int shiftY = change.getOrigY();
            EditOperation state = change.getState();
            switch (state)
            {
                case _st_copy_cells:
                case _st_copy_rows:
                case _st_copy_cols:
                {
                    // Only the non-absolute parts shift: with shiftY = -4 and shiftX = 1, a
                    // relative row 2 becomes -2, while an absolute column keeps its value.
                    refRow += absRow ? 0 : shiftY;
                    refCol += absCol ? 0 : shiftX;
                    // A negative row or column invalidates the reference; the shifted numbers are
                    // still written back by setCoords at the end.
                    if ((refRow < 0) || (refCol < 0))
                    {
                        invalidate(false);
                    }
                    break;
                }
                default:
                    break;
            }
            // Moves, inserts and deletes change only references that point into the sheet given as
            // anchor A.
            if (s == change.getAnchorA())
            {
                switch (state)
                {
                    case _st_move_cells:
                    case _st_move_rows:
                    case _st_move_cols:
                    case _st_insert_rows:
                    case _st_insert_cols:
                    {
                        // Only positions inside the target rectangle move: with shiftX = 0 and
                        // shiftY = 3, a reference at row 10 inside it becomes row 13, and one
                        // outside keeps its row.
                        boolean insideRegion = FormulaHelpers.isInRectangle(refRow, refCol, targetLeft, targetTop, targetRight, targetBottom);
                        if (insideRegion)
                        {
                            refRow = refRow + shiftY;
                            refCol = refCol + shiftX;
                        }
                        break;
                    }
                    case _st_delete_rows:
                    {
                        int regionLeft = change.getLeft();
                        // The region's top bound comes from getLeft() and the shift: for getLeft()
                        // = 5 and shiftY = -3 it is 5 + 3 - 1 = 7. A reference inside the
                        // rectangle is invalidated; one outside it with a row above 7, say 9,
                        // moves by shiftY to row 6.
                        int regionTop = regionLeft - shiftY - 1;
                        int regionRight = targetRight;
                        int regionBottom = targetBottom;
                        boolean insidePre = FormulaHelpers.isInRectangle(refRow, refCol, regionLeft, regionTop, regionRight, regionBottom);
                        if (insidePre)
                        {
                            invalidate(false);
                        }
                        else if (refRow > regionTop)
                        {
                            refRow = refRow + shiftY;
                        }
                        break;
                    }
                    case _st_delete_cols:
                    {
                        int regionRight = change.getRight();
                        // The bound here is getRight() - shiftX - 1: for getRight() = 4 and shiftX
                        // = -2 it is 5. A reference inside the rectangle is invalidated; one
                        // outside it with a column above 5, say 8, moves to column 6.
                        int regionBottom = regionRight - shiftX - 1;
                        int regionLeft = targetLeft;
                        int regionTop = targetTop;
                        boolean insidePre = FormulaHelpers.isInRectangle(refRow, refCol, regionLeft, regionTop, regionRight, regionBottom);
                        if (insidePre)
                        {
                            invalidate(false);
                        }
                        else if (refCol > regionBottom)
                        {
                            refCol = refCol + shiftX;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Only references not bounded to a sheet follow the edit into anchor B, and only when
            // they pointed at anchor A; setArea with false keeps them unbounded.
            if (!isBounded())
            {
                if (s == change.getAnchorA())
                {
                    if (change.getAnchorB() != null)
                    {
                        setArea(change.getAnchorB(), false);
                    }
                }
            }
            // Coordinates are written back in every valid case, including right after invalidate
            // above, and the absolute flags keep their values.
            setCoords(refCol, refRow, absCol, absRow);
        }
    }
    
    @Override
    public final Expression resolveSelf(EvalContext ctx, ObjectList allArrays)
    {
        Expression expr = null;
        CellValue cell = null;
        // A missing cell, or an invalid reference, yields null.
        cell = resolveCell(ctx, null);
        if (cell != null)
        {
            expr = cell.getContent(true);
            // The nested resolution uses the referenced cell's own location, so relative
            // references inside that cell's content resolve against that cell and not against ctx.
            EvalContext cellCtx = cell.location;
            if (expr != null)
            {
                expr = expr.resolveSelf(cellCtx, allArrays);
            }
        }
        return expr;
    }
    
    @Override
    public final ValueToken computeValue(EvalContext ctx, ObjectList allArrays, ParenContext parens)
    {
        CellValue cell = null;
        ValueToken vt = null;
        // This is the same lookup as valueAt at offset (0, 0) but without error reporting; the
        // returned token is retained for the caller.
        cell = resolveCell(ctx, null);
        if (cell != null)
        {
            vt = cell.getResult(allArrays);
        }
        return (vt != null) ? (ValueToken) vt.retain() : (ValueToken) null;
    }
    
    @Override
    public final void collectInto(ObjectList results, EvalContext ctx, ObjectList allArrays, ErrorOperand err)
    {
        CellValue cell = null;
        cell = resolveCell(ctx, err);
        if (cell != null)
        {
            // The cell object itself is added to results; a missing cell adds nothing.
            CurrencySymbols.addItem(results, cell, false);
        }
    }
    
    @Override
    public final TextBuffer3 renderText(boolean includeCellRef)
    {
        // The holder carries the text so that the sheet-name step below can replace its value.
        ObjectHolder4 result = new ObjectHolder4();
        if (isValid())
        {
            // Rendering uses the stored coordinates (null context), so a relative reference prints
            // its raw stored numbers.
            int refCol = getColFor((EvalContext) null);
            int refRow = getRowFor((EvalContext) null);
            boolean absCol = isColAbsolute();
            boolean absRow = isRowAbsolute();
            TextBuffer3 refBuf = Bits.formatReference(refRow, refCol, absRow, absCol);
            result.value = refBuf;
        }
        else
        {
            // An invalid reference renders as the #REF! error text, still combined with the sheet
            // name when bounded.
            MutableText vb = CurrencySymbols.copyToBuilder(ErrorOperand.createValue("#REF!"));
            result.value = vb;
        }
        Sheet2 s = getArea();
        if (s != null && isBounded())
        {
            // takeText hands over the current buffer; it is copied into a mutable builder and the
            // old buffer is released before anything is appended.
            TextBuffer3 old = result.takeText();
            MutableText nb = CurrencySymbols.copyToBuilder(old);
            old.release();
            result.value = nb;
            TextBuffer3 sheetName = s.getValue();
            // The sheet name goes through quoteSheetName before it is added with the '!'
            // separator, and the quoted copy is released afterwards.
            TextBuffer3 quotedName = FormulaHelpers.quoteSheetName(sheetName);
            CurrencySymbols.appendCharNonNullToHolder(result, '!');
            CurrencySymbols.appendAtZeroToHolder(result, quotedName);
            if (quotedName != null)
            {
                quotedName.release();
            }
        }
        return (TextBuffer3) result.detach();
    }
    
    /**
     * Drops the link to sheet s: a reference that points at s itself, or at another sheet whose
     * name text is equal, is invalidated and its sheet cleared. References to other sheets are
     * left alone; when s is null, only a reference already without a sheet is invalidated.
     */
    @Override
    public final void setSheet(Sheet2 s)
    {
        Sheet2 oldArea = getArea();
        if (oldArea == s)
        {
            invalidate(false);
            setArea((Sheet2) null, false);
        }
        else if (oldArea != null && s != null)
        {
            TextBuffer3 oldName = oldArea.getValue();
            TextBuffer3 newName = s.getValue();
            // Names are compared as text, so a different sheet object with an equal name counts as
            // the same sheet; both name buffers are released whatever the outcome.
            boolean same = CurrencySymbols.isSameText(oldName, newName);
            if (same)
            {
                invalidate(false);
                setArea((Sheet2) null, false);
            }
            if (oldName != null)
            {
                oldName.release();
            }
            if (newName != null)
            {
                newName.release();
            }
        }
    }
}
