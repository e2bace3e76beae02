/*
 * Represents a two-corner area reference inside a formula. The first corner and its absolute flags
 * come from ReferenceToken, the second corner and its flags are stored here, and areaType picks a
 * bounded area, whole rows or whole columns. Throughout, getRowFor pairs with maxCol (leftIndex,
 * rightIndex, colCount) and getColFor pairs with maxRow (topIndex, bottomIndex, rowCount), and
 * applyBounds and renderText keep that pairing. Most cell lookups go through cellAtOffset, which
 * adds offsets to the ordered top-left corner and asks the sheet's findCell. Relative ends are
 * offset by the EvalContext, while applyBounds rewrites the stored ends after copy, insert, move
 * and delete edits.
 */
package app.sheet;

public class AreaReference extends ReferenceToken {
    /**
     * Chooses how the second corner and the counts are computed: WHOLE_ROWS and WHOLE_COLUMNS
     * replace one end with a fixed maximum and one start with 0, while BOUNDED uses the stored
     * values.
     */
    private int      areaType           = AreaType.BOUNDED;
    /**
     * Second-corner coordinates as stored; maxCol and maxRow apply the area type and any relative
     * offset before they are used.
     */
    private int      lastCol            = 0;
    private int      lastRow            = 0;
    /**
     * Absolute flags of the second corner; a false flag lets maxCol or maxRow add the context
     * offset when the inherited relative flag is set.
     */
    private boolean  colAbsolute2       = false;
    private boolean  rowAbsolute2       = false;

    /**
     * Stores the second corner after the base class takes the first; any -1 coordinate invalidates
     * the reference, yet the given values are still stored.
     */
    public AreaReference(RefCountedObject parent, Sheet2 area, boolean cacheCoords, int areaType, int firstRow, int firstCol, int lastRow, int lastCol, boolean rowAbsolute, boolean colAbsolute, boolean rowAbsolute2, boolean colAbsolute2, boolean userState) {
        super(parent, area, cacheCoords, firstRow, firstCol, rowAbsolute, colAbsolute, userState);
        this.areaType = areaType;
        if (firstCol == -1 || firstRow == -1 || lastCol == -1 ||
            lastRow == -1) {
            invalidate(false);
        }
        // WHOLE_ROWS discards the given lastCol for 1023 and WHOLE_COLUMNS discards lastRow for
        // 16383; other types keep what was passed.
        this.lastCol = this.areaType != AreaType.WHOLE_ROWS ? lastCol : 1023;
        this.lastRow = this.areaType != AreaType.WHOLE_COLUMNS ? lastRow : 16383;

        this.rowAbsolute2 = rowAbsolute2;
        this.colAbsolute2 = colAbsolute2;
    }

    /**
     * Same as the constructor above but fixes areaType to BOUNDED, so both ends are stored exactly
     * as given.
     */
    public AreaReference(RefCountedObject parent, Sheet2 area, boolean cacheCoords, int firstRow, int firstCol, int lastRow, int lastCol, boolean rowAbsolute, boolean colAbsolute, boolean rowAbsolute2, boolean colAbsolute2, boolean userState) {
        super(parent, area, cacheCoords, firstRow, firstCol, rowAbsolute, colAbsolute, userState);
        areaType = AreaType.BOUNDED;
        if (firstCol == -1 || firstRow == -1 || lastCol == -1 ||
            lastRow == -1) {
            invalidate(false);
        }
        this.lastCol = lastCol;
        this.lastRow = lastRow;

        this.rowAbsolute2 = rowAbsolute2;
        this.colAbsolute2 = colAbsolute2;
    }

    /**
     * Copies the second corner, area type and flags; with a null original it falls back to
     * AreaType.NONE, ends of -1 and relative flags.
     */
    public AreaReference(RefCountedObject parent, AreaReference original) {
        super(parent, original);
        areaType = original != null ? original.areaType : AreaType.NONE;
        lastCol = original != null ? original.lastCol : -1;
        lastRow = original != null ? original.lastRow : -1;
        rowAbsolute2 = original != null ? original.rowAbsolute2 : false;
        colAbsolute2 = original != null ? original.colAbsolute2 : false;
    }

    @Override
    public Expression newInstance() {
        // The copy gets no parent, which buildArray uses when it replaces tokens that already have
        // one.
        return new AreaReference(null, this);
    }

    /**
     * Takes the smaller of the getRowFor start and the maxCol end, so the bounds come out ordered
     * whichever end was stored first: start 7 and end 3 give 3. Both values are computed before
     * the validity check; an invalid reference yields -1.
     */
    @Override
    public final int leftIndex(EvalContext context) {
        int rowIndex = getRowFor(context);
        int colIndex = maxCol(context);
        return isValid() ? MathUtils.minInt(rowIndex, colIndex) : -1;
    }

    /**
     * Larger of the same pair as leftIndex, so start 7 and end 3 give 7; -1 when invalid.
     */
    @Override
    public final int rightIndex(EvalContext context) {
        int rowIndex = getRowFor(context);
        int colIndex = maxCol(context);
        return isValid() ? MathUtils.maxInt(rowIndex, colIndex) : -1;
    }

    /**
     * Pairs getColFor with maxRow; the smaller one is the top, or -1 when the reference is
     * invalid.
     */
    @Override
    public final int topIndex(EvalContext context) {
        int rowIndex = getColFor(context);
        int colIndex = maxRow(context);
        return isValid() ? MathUtils.minInt(rowIndex, colIndex) : -1;
    }

    @Override
    public final int bottomIndex(EvalContext evalContext) {
        int rowIndex = getColFor(evalContext);
        int colIndex = maxRow(evalContext);
        return isValid() ? MathUtils.maxInt(rowIndex, colIndex) : -1;
    }

    /**
     * Counts from getColFor to maxRow inclusive without reordering, so ends 2 and 5 give 4;
     * WHOLE_COLUMNS counts the fixed span 0..16383, which is 16384. Unlike topIndex it does not
     * consult isValid().
     */
    @Override
    public final int rowCount(EvalContext context) {
        int minRow, maxRow;
        if (areaType != AreaType.WHOLE_COLUMNS) {
            minRow = getColFor(context);
            maxRow = maxRow(context);
        } else {
            minRow = 0;
            maxRow = 16383;
        }
        return (maxRow - minRow + 1);
    }

    /**
     * Mirror of rowCount on the getRowFor/maxCol pair; WHOLE_ROWS counts the fixed span 0..1023,
     * which is 1024.
     */
    @Override
    public final int colCount(EvalContext context) {
        int minCol, maxCol;
        if (areaType != AreaType.WHOLE_ROWS) {
            minCol = getRowFor(context);
            maxCol = maxCol(context);
        } else {
            minCol = 0;
            maxCol = 1023;
        }
        return (maxCol - minCol + 1);
    }

    /**
     * WHOLE_ROWS areas start at 0 whatever the inherited coordinate holds.
     */
    @Override
    public int getRowFor(EvalContext context) {
        return areaType == AreaType.WHOLE_ROWS ? 0 : super.getRowFor(context);
    }

    /**
     * WHOLE_COLUMNS areas start at 0 whatever the inherited coordinate holds.
     */
    @Override
    public int getColFor(EvalContext context) {
        return areaType == AreaType.WHOLE_COLUMNS ? 0 : super.getColFor(context);
    }

    /**
     * Returns 1023 for WHOLE_ROWS, otherwise the stored lastCol, offset by context.column only
     * when this end is relative; applyBounds and renderText pass a null context, so they see the
     * stored value.
     */
    public int maxCol(EvalContext context) {
        int result = 1023;
        if (areaType != AreaType.WHOLE_ROWS) {
            int maxCol = lastCol;
            // a relative end is offset by the context and wraps at the format's limit
            if (!colAbsolute2 && relative) {
                if (context != null && context.reference != null && context.reference.workbook != null) {
                    // The relative end is wrapped modulo 65536 when getIndex() is 6, else
                    // 1048576; e.g. stored 5 with context column 10 gives 15. With no workbook in
                    // the context, the stored value is returned unchanged.
                    int DENOM = context.reference.workbook.getIndex() == 6 ? 1024 * 64 : 1024 * 1024;
                    maxCol = (maxCol + context.column) % DENOM;
                }
            }
            result = maxCol;
        }
        return result;
    }

    /**
     * Mirror of maxCol: 16383 for WHOLE_COLUMNS, otherwise lastRow, offset by context.row when
     * relative and a workbook is reachable.
     */
    public int maxRow(EvalContext context) {
        int result = 16383;
        if (areaType != AreaType.WHOLE_COLUMNS) {
            int maxRow = lastRow;
            // a relative end is offset by the context and wraps at the format's limit
            if (!rowAbsolute2 && relative) {
                if (context != null && context.reference != null && context.reference.workbook != null) {
                    // Wraps at 256 when getIndex() is 6, else at 16384; stored 250 with context
                    // row 10 gives 260 % 256 = 4 when the index is 6, and 260 otherwise.
                    int DENOM = context.reference.workbook.getIndex() == 6 ? 256 : 16 * 1024;
                    maxRow = (maxRow + context.row) % DENOM;
                }
            }
            result = maxRow;
        }
        return result;

    }

    public final int getLastCol() { return lastCol;  }

    public final int getLastRow() { return lastRow; }

    public final boolean isColAbsolute2() {
        return colAbsolute2;
    }

    public final boolean isRowAbsolute2() {
        return rowAbsolute2;
    }

    @Override
    public int getKind() { return 2; }

    /**
     * Overwrites the second corner and its flags without checks; applyBounds calls it right after
     * setCoords has written the first corner.
     */
    private void setBounds(int lastRow, int lastCol, boolean rowAbsolute2, boolean colAbsolute2) {
        this.lastRow = lastRow;
        this.lastCol = lastCol;
        this.rowAbsolute2 = rowAbsolute2;
        this.colAbsolute2 = colAbsolute2;
    }

    /**
     * Appends one cell expression per position of the ordered area to cellsList and returns true;
     * on failure writes _wse_invalid_ref into error, which must then be non-null.
     */
    public final boolean collectCells(ObjectList cellsList, EvalContext context, ErrorOperand error) {
        boolean result = false;
        Sheet2 area = getArea();
        if (isValid() && area != null) {
            // Bounds come from the min/max index methods, so a reversed stored area still loops
            // upward.
            int firstCol = leftIndex(context);
            int lastCol = rightIndex(context);
            int firstRow = topIndex(context);
            int lastRow = bottomIndex(context);
            // One new ArrayExpression per cell is appended, column by column; with an invalid
            // reference or no sheet nothing is added and false is returned.
            for (int col = firstCol; col <= lastCol; col++) {
                for (int row = firstRow; row <= lastRow; row++) {
                    CurrencySymbols.addItem(cellsList, new ArrayExpression(null, area, true, row, col, false, false, false), false);
                }
            }
            result = true;
        } else {
            error.error = ErrorCode._wse_invalid_ref;
        }
        return result;
    }

    /**
     * Turns sheet coordinates into offsets from the top-left corner: with topIndex 4 and leftIndex
     * 2, row 6 and column 3 become offsets 2 and 1.
     */
    public final CellValue cellAtRelative(int row, int col, EvalContext context, ErrorOperand error) {
        return cellAtOffset(row - topIndex(context), col - leftIndex(context), context, error);
    }

    /**
     * Walks the area column by column: the index divided by rowCount is the column offset and the
     * remainder the row offset, so with rowCount 3 index 7 gives row offset 1 and column offset 2.
     * error must be non-null when the reference is invalid.
     */
    public final CellValue cellAtLinear(int index, EvalContext context, ErrorOperand error) {
        CellValue result = null;
        if (isValid()) {
            int rowCount = rowCount(context);
            int row = index / rowCount;
            result = cellAtOffset(index % rowCount, row, context, error);
        } else {
            error.error = ErrorCode._wse_invalid_ref;
        }
        return result;
    }

    /**
     * Adds the offsets to the ordered top-left corner and returns whatever the sheet's findCell
     * gives; the offsets are not checked against the area size. With an invalid reference or no
     * sheet it returns null and sets _wse_invalid_ref only when error is non-null.
     */
    public final CellValue cellAtOffset(int rowOffset, int colOffset, EvalContext context, ErrorOperand error) {
        CellValue result = null;
        Sheet2 sheet = getArea();
        if (isValid() && sheet != null) {
            int col = leftIndex(context);
            int row = topIndex(context);
            result = sheet.findCell(row + rowOffset, col + colOffset);

        } else if (error != null) {
            error.error = ErrorCode._wse_invalid_ref;
        }
        return result;
    }

    /**
     * Returns the cell's content expression without retaining it, or null when no cell is found.
     */
    @Override
    public final Expression resolveOffset(int row, int col, EvalContext context, ErrorOperand errorCode) {
        Expression result = null;
        CellValue cell = cellAtOffset(row, col, context, errorCode);
        if (cell != null) {
            Expression content = cell.getContent(true);
            result = content;
        }
        return result;
    }

    /**
     * Retains the cell's result before returning it, so the caller holds one reference and must
     * release it; null when there is no cell or no result.
     */
    @Override
    public final ValueToken valueAt(int row, int col, EvalContext context, ObjectList cache, ErrorOperand errorCode) {
        ValueToken result = null;
        CellValue cell = cellAtOffset(row, col, context, errorCode);
        if (cell != null) {
            result = cell.getResult(cache);
        }
        return (ValueToken)(result != null ? result.retain() : null);
    }

    // Absolute ends stay put, relative ends move by shiftBy; a relative first end
    // that passes an absolute last end swaps places with it.
    private static void shiftBounds(IntHolder first, IntHolder last, BoolFlag bFirst, BoolFlag bLast, int shiftBy) {
        if (bFirst.value && bLast.value) {
            // both ends absolute: nothing moves
        } else if (!bFirst.value && !bLast.value) {
            first.value = first.value + shiftBy;
            last.value = last.value + shiftBy;
        } else if (bFirst.value) {
            last.value = last.value + shiftBy;
        } else {
            // First end relative, last end absolute: first 3, last 5 and shiftBy 4 give 7, past 5,
            // so first takes 5 with the absolute flag and last takes 7 as relative, keeping first
            // no greater than last.
            int aLast = first.value + shiftBy;
            if (aLast <= last.value) {
                first.value = aLast;
            } else { // flip
                first.value = last.value;
                last.value = aLast;
                bFirst.value = true;
                bLast.value = false;
            }
        }
    }

    /**
     * Rewrites both corners for a sheet edit described by affectedRange: copy states shift
     * relative ends, while insert, move and delete states on this reference's own sheet move, clip
     * or invalidate it. Coordinates are read with a null context, so stored values are used, and
     * all results are written back at the end.
     */
    @Override
    public final void applyBounds(ShapeBounds affectedRange) {
        if (isValid()) {
            Sheet2 sourceArea = getArea();
            int sourceFirstCol = getColFor(null);
            int sourceFirstRow = getRowFor(null);
            int sourceLastRow = maxRow(null);
            int sourceLastCol = maxCol(null);
            boolean sourceColAbsolute1 = isColAbsolute();
            boolean sourceRowAbsolute1 = isRowAbsolute();
            boolean sourceColAbsolute2 = colAbsolute2;
            boolean sourceRowAbsolute2 = rowAbsolute2;
            // Ordered bounds captured before any change; the edit cases below compare against
            // these, not the stored ends.
            int leftCol = leftIndex(null);
            int rightCol = rightIndex(null);
            int topRow = topIndex(null);
            int bottomRow = bottomIndex(null);
            int left = affectedRange.getAbsLeft();
            int top = affectedRange.getAbsTop();
            int right = affectedRange.getAbsRight();
            int bottom = affectedRange.getAbsBottom();
            // Shift amounts of the edit; the delete cases also use them to size the removed band.
            int dx = affectedRange.getOrigX();
            int dy = affectedRange.getOrigY();
            EditOperation operation = affectedRange.getState();
            switch (operation) {
                case _st_copy_cells:
                case _st_copy_cols:
                case _st_copy_rows:
                    {
                        IntHolder firstRow = new IntHolder(sourceFirstRow);
                        IntHolder lastRow = new IntHolder(sourceLastRow);
                        BoolFlag rowAbsolute1 = new BoolFlag(sourceRowAbsolute1);
                        BoolFlag rowAbsolute2 = new BoolFlag(sourceRowAbsolute2);
                        IntHolder firstCol = new IntHolder(sourceFirstCol);
                        IntHolder lastCol = new IntHolder(sourceLastCol);
                        BoolFlag colAbsolute1 = new BoolFlag(sourceColAbsolute1);
                        BoolFlag colAbsolute2 = new BoolFlag(sourceColAbsolute2);

                        // The shifts follow the class's axis pairing: the getRowFor start with the
                        // maxCol end by dy, then the getColFor start with the maxRow end by dx;
                        // shiftBounds may swap each pair's flags.
                        shiftBounds(firstRow, lastCol, rowAbsolute1, colAbsolute2, dy);
                        shiftBounds(firstCol, lastRow, colAbsolute1, rowAbsolute2, dx);

                        sourceFirstRow = firstRow.value;
                        sourceLastRow = lastRow.value;
                        sourceRowAbsolute1 = rowAbsolute1.value;
                        sourceRowAbsolute2 = rowAbsolute2.value;
                        sourceFirstCol = firstCol.value;
                        sourceLastCol = lastCol.value;
                        sourceColAbsolute1 = colAbsolute1.value;
                        sourceColAbsolute2 = colAbsolute2.value;

                        // A shift below zero invalidates the reference, but the shifted values are
                        // still written back below.
                        if (sourceFirstCol < 0 || sourceFirstRow < 0 || sourceLastCol < 0 || sourceLastRow < 0) {
                            invalidate(false);
                        }
                    }
                    break;
            }

            // Insert, move and delete only touch references whose sheet is the very same object as
            // the edit's first anchor.
            if (sourceArea == affectedRange.getAnchorA()) {
                switch (affectedRange.getState()) {
                    case _st_delete_cols:
                        {
                            int right2 = affectedRange.getRight();
                            // The deleted band runs from right2 to left2: right2 5 with dx -3
                            // gives left2 7, a band of 5..7.
                            int left2 = right2 - dx - 1;
                            // Both corners inside the removed rectangle invalidate the reference;
                            // otherwise it is clipped or shifted.
                            if (!FormulaHelpers.isInRectangle(leftCol, topRow, left, top, right2, left2) ||
                                !FormulaHelpers.isInRectangle(rightCol, bottomRow, left, top, right2, left2)) {
                                // With band 5..7 and dx -3: a start of 6 inside it moves to 5 and
                                // the end shifts by dx; an end inside it clamps to 4; an area
                                // wholly past the band shifts both by dx; one spanning the band
                                // shifts only its end; one wholly before it stays.
                                if (topRow >= right2 && topRow <= left2) {
                                    sourceFirstCol = left2 + 1 + dx;
                                    sourceLastRow = bottomRow + dx;
                                } else if (bottomRow >= right2 && bottomRow <= left2) {
                                    sourceLastRow = right2 - 1;
                                } else if (topRow > left2) {
                                    sourceFirstCol = topRow + dx;
                                    sourceLastRow = bottomRow + dx;
                                } else if (!(topRow < right2 && bottomRow > left2)) {
                                } else {
                                    sourceLastRow = bottomRow + dx;
                                }
                            } else {
                                invalidate(false);
                            }
                        }
                        break;
                    case _st_insert_rows:
                    case _st_insert_cols:
                    case _st_move_cells:
                    case _st_move_cols:
                    case _st_move_rows:
                        // An area wholly inside the moved or inserted rectangle shifts by the
                        // edit's offsets, each stored value moving along its own pair's axis.
                        if (FormulaHelpers.isInRectangle(leftCol, topRow, left, top, right, bottom) &&
                            FormulaHelpers.isInRectangle(rightCol, bottomRow, left, top, right, bottom)) {
                            sourceFirstCol += dx;
                            sourceFirstRow += dy;
                            sourceLastCol += dy;
                            sourceLastRow += dx;
                        } else if (dx != 0 || dy <= 0 || right > topRow || bottom < bottomRow || rightCol < left || rightCol > top) {
                            // With dx 0 and negative dy the start moves by dy and the ends are
                            // rewritten in order from the captured bounds.
                            if (dx == 0 && dy < 0 && right <= topRow && bottom >= bottomRow && leftCol >= left && leftCol <= top) {
                                sourceFirstCol = topRow;
                                sourceLastRow = bottomRow;
                                sourceFirstRow = leftCol + dy;
                                sourceLastCol = rightCol;
                            } else if (dy == 0 && dx > 0 && left <= leftCol && top >= rightCol && bottomRow >= right &&
                                bottomRow <= bottom) {
                                // Reached with dy 0 and positive dx: the end grows by dx and the
                                // start keeps its captured value.
                                sourceFirstCol = topRow;
                                sourceLastRow = bottomRow + dx;
                                sourceFirstRow = leftCol;
                                sourceLastCol = rightCol;
                            } else if (dx == 0 && dy < 0 && right <= topRow && bottom >= bottomRow && leftCol >= left &&
                                leftCol <= top) {
                                sourceFirstCol = topRow;
                                sourceLastRow = bottomRow;
                                sourceFirstRow = leftCol + dy;
                                sourceLastCol = rightCol;
                            }
                        } else {
                            // Reached with dx 0, positive dy, right no greater than topRow, bottom
                            // at least bottomRow and rightCol between left and top; the end then
                            // grows by dy.
                            sourceFirstCol = topRow;
                            sourceLastRow = bottomRow;
                            sourceFirstRow = leftCol;
                            sourceLastCol = rightCol + dy;
                        }
                        break;
                    case _st_delete_rows:
                        {
                            int left2 = affectedRange.getLeft();
                            // The band runs from left2 to right2 and is sized by dy, as in the
                            // column case.
                            int right2 = left2 - dy - 1;

                            if (!FormulaHelpers.isInRectangle(leftCol, topRow, left2, right2, right, bottom) ||
                                !FormulaHelpers.isInRectangle(rightCol, bottomRow, left2, right2, right, bottom)) {
                                // Same clip rules as for deleted columns: a start inside the band
                                // moves to just after it plus dy, an end inside clamps before it,
                                // an area past it shifts, and a spanning area shrinks at its end.
                                if (leftCol >= left2 && leftCol <= right2) {
                                    sourceFirstRow = right2 + 1 + dy;
                                    sourceLastCol = rightCol + dy;
                                } else if (rightCol >= left2 && rightCol <= right2) {
                                    sourceLastCol = left2 - 1;
                                } else if (leftCol > right2) {
                                    sourceFirstRow = leftCol + dy;
                                    sourceLastCol = rightCol + dy;
                                } else if (leftCol < left2 && rightCol > right2) {
                                    sourceLastCol = rightCol + dy;
                                }
                            } else {
                                invalidate(false);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
            // When isBounded() is false and the edit's first anchor is this sheet, the reference
            // moves to the second anchor if one is given.
            if (!isBounded() && sourceArea == affectedRange.getAnchorA() && affectedRange.getAnchorB() != null) {
                setArea(affectedRange.getAnchorB(), false);
            }

            // Written back whether or not a case above invalidated the reference.
            setCoords(sourceFirstCol, sourceFirstRow, sourceColAbsolute1, sourceRowAbsolute1);
            setBounds(sourceLastRow, sourceLastCol, sourceRowAbsolute2, sourceColAbsolute2);
        }
    }

    /**
     * Resolves the type from the single cell FormulaHelpers.getSingleCell picks; with no cell or
     * content, getPrecedence 1 gives _ct_empty and anything else _ct_error_value.
     */
    @Override
    public final CellType computeValueType(EvalContext context, ObjectList cache) {
        CellType result = CellType._ct_error_value;
        CellValue cell = FormulaHelpers.getSingleCell(this, context);
        Expression content;
        if (cell != null && ((content = cell.getContent(true)) != null)) {
            result = content.resolveValueType(cell.location, cache);
        } else if (getPrecedence(context) == 1) {
            result = CellType._ct_empty;
        }
        return result;
    }

    /**
     * Only an area with rowCount 1 yields text, taken from the top-left cell's content; other
     * shapes, missing cells and empty content give null.
     */
    @Override
    public final TextBuffer3 computeText(EvalContext context, ObjectList cache, ErrorOperand errorCode) {
        TextBuffer3 result = null;
        if (rowCount(context) == 1) {
            CellValue cell = cellAtOffset(0, 0, context, null);
            if (cell != null) {
                Expression content;
                if ((content = cell.getContent(true)) != null) {
                    result = content.getText(cell.location, cache, errorCode);
                }
            }
        }
        return result;
    }

    /**
     * Evaluates the single picked cell's content as a number; without one it returns 0 and sets
     * _wse_invalid_number if errorCode is given.
     */
    @Override
    public final double computeNumber(EvalContext context, ObjectList cache, ErrorOperand errorCode) {
        double result = 0;
        CellValue cell = FormulaHelpers.getSingleCell(this, context);
        Expression content;
        if (cell != null && (content = cell.getContent(true)) != null) {
            result = content.evaluateDouble(cell.location, cache, errorCode);
        } else if (errorCode != null) {
            errorCode.error = ErrorCode._wse_invalid_number;
        }
        return result;
    }

    /**
     * Reads only the top-left cell and only when rowCount is 1; other cases return false without
     * setting an error.
     */
    @Override
    public final boolean computeLogical(EvalContext context, ObjectList cache, ErrorOperand errorCode) {
        boolean result = false;
        if (rowCount(context) == 1) {
            CellValue cell = cellAtOffset(0, 0, context, null);
            Expression content;
            if (cell != null && ((content = cell.getContent(true)) != null)) {
                result = content.evaluateBoolean(cell.location, cache, errorCode);
            }
        }
        return result;
    }

    /**
     * Defaults to _wse_invalid_value; the top-left cell's error is read only when getPrecedence is
     * 1 and the cell has content.
     */
    @Override
    public final ErrorCode computeError(EvalContext context, ObjectList cache) {
        ErrorCode result = ErrorCode._wse_invalid_value;
        if (getPrecedence(context) == 1) {
            CellValue cell = cellAtOffset(0, 0, context, null);
            Expression content;
            if (cell != null && (content = cell.getContent(true)) != null) {
                result = content.getError(cell.location, cache);
            }
        }
        return result;
    }

    /**
     * Returns a copy of the top-left cell's number format when it is not general; general formats,
     * missing owners and missing cells give null.
     */
    @Override
    public final NumberFormat6 getFormat(EvalContext context) {
        NumberFormat6 result = null;
        CellValue cell = cellAtOffset(0, 0, context, null);
        NumberFormatCategory dataType = NumberFormatCategory._dt_general;
        if (cell != null) {
            CellFormat3 owner = cell.getOwner();
            NumberFormat6 numberFormat = owner != null ? owner.getNumberFormat() : null;
            dataType = numberFormat != null ? numberFormat.getType() : NumberFormatCategory._dt_general;
            if (dataType != NumberFormatCategory._dt_general) {
                result = new NumberFormat6(numberFormat);
            }
        }
        return result;

    }

    /**
     * With getPrecedence 1 the top-left cell's content resolves itself; otherwise, or when that
     * gives null, this reference is returned with one more retain for the caller.
     */
    @Override
    public final Expression resolveSelf(EvalContext context, ObjectList cache) {
        Expression result = null;
        if (getPrecedence(context) == 1) {
            CellValue cell = cellAtOffset(0, 0, context, null);
            Expression content;
            if (cell != null && ((content = cell.getContent(true)) != null)) {
                result = content.resolveSelf(cell.location, cache);
            }
        }
        if (result == null) {
            result = (Expression)(this != null ? this.retain() : null);
        }
        return result;
    }

    /**
     * Parenthesized use builds the whole area as an array; otherwise a 1x1 area reads its only
     * cell, and a single column or single row picks the cell lined up with the context's row or
     * column.
     */
    @Override
    public final ValueToken computeValue(EvalContext context, ObjectList cache, ParenContext parenContext) {
        ValueToken result = null;
        ErrorOperand error = new ErrorOperand();
        if (parenContext != null && parenContext.isParenthesized()) {
            result = buildArray(context, cache, error);
        } else {
            CellValue cell = null;
            int colCount = colCount(context);
            int rowCount = rowCount(context);
            if (colCount == 1 && rowCount == 1) {
                cell = cellAtOffset(0, 0, context, error);
            } else {
                if (context != null) {
                    int row = context.row;
                    int col = context.column;
                    int left = leftIndex(context);
                    int right = rightIndex(context);
                    int top = topIndex(context);
                    int bottom = bottomIndex(context);

                    // A one-column area spanning 2..5 evaluated from row 4 reads offset 2; a
                    // context outside the span, or an area wider than one in both directions, is a
                    // value error.
                    if (top <= row && row <= bottom && colCount == 1) {
                        cell = cellAtRelative(row, left, context, error);
                    } else if (left <= col && col <= right && rowCount == 1) {
                        cell = cellAtRelative(top, col, context, error);
                    } else {
                        error.error = ErrorCode._wse_invalid_value;
                    }
                } else {
                    error.error = ErrorCode._wse_invalid_value;
                }
            }
            // The cell's result is retained for the caller; an empty cell with no error yields
            // null rather than an error node.
            if (cell != null) {
                result = cell.getResult(cache);
                if (result != null) {
                    result.retain();
                }
            } else if (error.isError()) {
                result = new ErrorValueNode(null, error.error);
            }
        }
        // The temporary ErrorOperand is released on every path, after any code was copied into an
        // error node.
        error.release();
        return result;
    }

    @Override
    public final void collectInto(ObjectList outRefs, EvalContext context, ObjectList cache, ErrorOperand errorCode) {
    }

    /**
     * Builds first corner, ':' and last corner, using pointText for BOUNDED areas, dimensionText
     * for WHOLE_ROWS and indexText for other types; an invalid reference renders #REF!. The quoted
     * sheet name and '!' are added only when a sheet is set and isBounded() is true.
     */
    @Override
    public TextBuffer3 renderText(boolean dialect) {
        ObjectHolder4 result = new ObjectHolder4();
        if (isValid()) {
            int colFrom = getColFor(null);
            int rowFrom = getRowFor(null);
            int rowTo = maxRow(null);
            int colTo = maxCol(null);
            boolean colAbsoluteFirst = isColAbsolute();
            boolean rowAbsoluteFirst = isRowAbsolute();
            boolean rowAbsoluteLast = rowAbsolute2;
            boolean colAbsoluteLast = colAbsolute2;

            TextBuffer3 ref1;
            TextBuffer3 ref2;
            if (areaType == AreaType.BOUNDED) {
                ref1 = Bits.pointText(rowFrom, colFrom, rowAbsoluteFirst, colAbsoluteFirst);
                ref2 = Bits.pointText(colTo, rowTo, colAbsoluteLast, rowAbsoluteLast);
            } else if (areaType == AreaType.WHOLE_ROWS) {
                ref1 = Bits.dimensionText(colFrom, colAbsoluteFirst);
                ref2 = Bits.dimensionText(rowTo, rowAbsoluteLast);
            } else {
                ref1 = Bits.indexText(rowFrom, rowAbsoluteFirst);
                ref2 = Bits.indexText(colTo, colAbsoluteLast);
            }
            // Each temporary text is released once copied into the holder, and the holder's text
            // is detached for the caller at the end.
            MutableText txt = CurrencySymbols.newBuilderCopy(ref1);
            if (ref1 != null) {
                ref1.release();
            }
            result.value = txt;
            CurrencySymbols.appendCharToHolder(result, ':');
            CurrencySymbols.appendNonNullToHolder(result, ref2);

            if (ref2 != null) {
                ref2.release();
            }

        } else {
            MutableText txt = CurrencySymbols.newBuilderCopy(ErrorOperand.createValue("#REF!"));
            result.value = txt;
        }
        Sheet2 area = getArea();
        if (area != null && isBounded()) {
            TextBuffer3 sheetName = area.getValue();
            sheetName = FormulaHelpers.quoteSheetName(sheetName);
            CurrencySymbols.appendCharNonNullToHolder(result, '!');
            CurrencySymbols.appendAtZeroToHolder(result, sheetName);

            if (sheetName != null) {
                sheetName.release();
            }
        }
        return (TextBuffer3)result.detach();
    }

    /**
     * Invalidates the reference and clears its sheet when the given sheet is the same object, both
     * null included, or has the same name text; otherwise nothing changes.
     */
    @Override
    public final void setSheet(Sheet2 area) {
        Sheet2 sourceArea = getArea();
        if (sourceArea == area) {
            invalidate(false);
            setArea((Sheet2)null, false);
        } else if (sourceArea != null && area != null) {
            TextBuffer3 sourceAreaName = sourceArea.getValue();
            TextBuffer3 areaName = area.getValue();
            if (CurrencySymbols.isSameText(sourceAreaName, areaName)) {
                invalidate(false);
                setArea((Sheet2)null, false);
            }
            if (sourceAreaName != null) {
                sourceAreaName.release();
            }
            if (areaName != null) {
                areaName.release();
            }
        }
    }

    /**
     * Replaces this reference with an array of its cell values and releases this reference, so the
     * caller must not use it afterwards.
     */
    @Override
    public final Expression simplify(EvalContext context, ObjectList cache, ErrorOperand errorCode) {
        Expression result = buildArray(context, cache, errorCode);
        release();
        return result;
    }

    /**
     * Reads every cell through valueAt into a list of lists; tokens that already have a parent are
     * swapped for a parentless newInstance copy, and the retained original is released.
     */
    private ArrayFormula2 buildArray(EvalContext context, ObjectList cache, ErrorOperand errorCode) {
        ArrayFormula2 result;
        // This class counts the area's rows as colCount and its columns as rowCount, and valueAt
        // takes the column offset first; the array holds the sheet's rows, each with its columns.
        int colCount = rowCount(context);
        int rowCount = colCount(context);
        ObjectList colList = CurrencySymbols.newEmptyList();
        for (int row = 0; row < rowCount; row++) {
            ObjectList rowList = CurrencySymbols.newEmptyList();
            for (int col = 0; col < colCount; col++) {
                Expression token = valueAt(col, row, context, cache, errorCode);
                if (token != null) {
                    Expression clone = token;
                    if (token.parent != null) {
                        token = token.newInstance();
                        if (clone != null) {
                            clone.release();
                        }
                    }
                }
                // Null tokens are still added, keeping each inner list colCount long so positions
                // stay aligned.
                CurrencySymbols.addItem(rowList, token, false);
            }
            CurrencySymbols.addItem(colList, (RefCountedObject) rowList, false);
        }
        // The array is a list of rows, each a list of columns, and takes this reference's parent.
        result = new ArrayFormula2(parent, colList, true);
        return result;
    }



}
