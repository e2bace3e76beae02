/*
 * Links a cell value, kept as the handler's style, to the cell record that
 * SheetCellWriter.setStyle wrote for it. apply either rebuilds the cell from that record's formula
 * through reset, or reads the stored value back and parses or assigns it by the type reported.
 * withStyle copies the entry, and each copy retains the writer itself.
 */
package app.sheet;

final class RangeFormulaEntry extends CellHandler {
    /**
     * Callers hand in a retained reference, which onRelease releases. isActive, getRange, apply
     * and reset call it without a null check and need a writer; only getCount tolerates null and
     * returns 0.
     */
    private CellWriter cellValue = null;

    public RangeFormulaEntry(SheetCellWriter owner, CellValue style, CellWriter deleteOwner) {
        super(owner, style);

        cellValue = deleteOwner;

        // This must follow the assignment of cellValue, since getCount reports 0 while no writer
        // is set.
        state = getCount();
    }

    @Override
    public final void onRelease() {
        if (cellValue != null) {
            cellValue.release();
            cellValue = null;
        }
    }

    @Override
    public final CellHandler withStyle(CellValue newCell2) {
        RangeFormulaEntry z = null;

        // A null argument keeps this entry's own cell value, so withStyle(null) yields a plain
        // copy.
        if (newCell2 != null) {
            /* the copy holds its own reference to the writer, if there is one */
            z =
                new RangeFormulaEntry((SheetCellWriter) owner, newCell2,
                    (cellValue == null ? null : (CellWriter) cellValue.retain()));
        } else {
            /* the copy holds its own reference to the writer, if there is one */
            z =
                new RangeFormulaEntry((SheetCellWriter) owner, style,
                    (cellValue == null ? null : (CellWriter) cellValue.retain()));
        }
        return (CellHandler) z;
    }

    @Override
    public final boolean isActive() {
        StyleState z = null;
        if ((z = cellValue.getValue()) != null) {
            return true;
        }
        return false;
    }

    @Override
    public final StyleState getRange() {
        StyleState z = null;
        z = cellValue.getValue();
        return z;
    }

    @Override
    public final int getCount() {
        int z = 0;

        if (cellValue != null) {
            z = cellValue.getFormulaCount();
        }
        return z;
    }

    @Override
    public final void apply() {
        WorksheetPart2 sh = ((SheetCellWriter) owner).sheet;
        Sheet2 doc = owner.document;
        TextBuffer3 formula = null;

        // A writer that carries a formula record is rebuilt from it by reset, and the stored value
        // below is not read.
        if (cellValue.getValue() != null) {
            reset();
            return;
        }

        CellTypeHolder ct = new CellTypeHolder(CellType._ct_invalid);

        if ((formula = AnimationBuilder.readCellValue(sh, doc, cellValue, ct)) != null) {
            CellFormat3 cf = null;
            NumberFormat6 nf = null;

            if ((cf = style.getOwner()) != null) {
                nf = cf.getNumberFormat();
            }

            // readCellValue sets ct. If ct stays invalid, the text is parsed as a formula with the
            // style's number format. Otherwise numbers go through parseDouble and other types are
            // stored as text, using the format's category, or general when there is none.
            if (ct.cellType == CellType._ct_invalid) {
                CellValue cell2 = FormulaParser3.parseFormula(doc, formula, nf, false);

                style.assignFrom(cell2);
                cell2.release();
            } else {
                NumberFormatCategory dft = ((nf != null) ? nf.getType() : NumberFormatCategory._dt_general);
                ErrorOperand err = new ErrorOperand();

                if (ct.cellType != CellType._ct_number) {
                    style.setValue(formula, ct.cellType, dft);
                } else {
                    double x = CurrencySymbols.parseDouble(formula);
                    style.setNumericValue(x, ct.cellType, dft);
                }

                err.release();
            }

            if (formula != null) {
                formula.release();
                formula = null;
            }
        }
    }

    @Override
    public final void reset() {
        Sheet2 doc = owner.document;
        WorksheetPart2 sheet = ((SheetCellWriter) owner).sheet;
        TextBuffer3 str = null;
        CellFormat3 cf = null;
        NumberFormat6 fmt2 = null;

        StyleState view = cellValue.getValue();

        str = view.getCaption();

        // A derived record that is not visible takes its formula text from its parent.
        if ((view.getKind() == Defaults2.DERIVED) && !view.isVisible()) {
            str = view.getParent().getCaption();
        }

        // A shared record with no text borrows the calculated master cell's formula at (getWidth,
        // getHeight), shifted by this writer's offset. With width 2, height 5, getRowIndex 2 and
        // the writer's sheet row index 8, the offset is (0, 3). Nothing is assigned without a
        // sheet style there or a calculated master.
        if ((view.getKind() == Defaults2.SHARED) && CurrencySymbols.isLengthZero(str)) {
            StyleState model = null;

            if ((model = sheet.getCellStyle(view.getWidth(), view.getHeight())) != null) {
                int dx = cellValue.getRowIndex() - view.getWidth();
                int dy = cellValue.sheet.getRowIndex() - view.getHeight();
                CellValue master = doc.findCell(view.getWidth(), view.getHeight());

                if (master.isCalculated()) {
                    CellValue c = new CellValue(doc, master, true);
                    Expression e = c.getContent(true);
                    ShapeBounds bounds = new ShapeBounds();

                    bounds.setState(EditOperation._st_copy_cells);
                    bounds.setOrigX(dx);
                    bounds.setOrigY(dy);
                    bounds.setAnchorA(doc);

                    e.applyBounds(bounds);

                    style.assignFrom(c);

                    bounds.release();
                    bounds = null;
                    c.release();
                    c = null;
                }
            }
        } else {
            // Any other record with text, including a shared one, is parsed as a formula after
            // appendCharNonNull adds '='. Empty text leaves the style untouched.
            if (!CurrencySymbols.isLengthZero(str)) {
                MutableText equation = CurrencySymbols.newBuilder(str, true);

                if (equation == null) {
                    equation = new MutableText();
                }

                CurrencySymbols.appendCharNonNull(equation, '=');

                if ((cf = style.getOwner()) != null) {
                    fmt2 = cf.getNumberFormat();
                }

                CellValue cell2 = FormulaParser3.parseFormula(doc, equation, fmt2, false);

                if (view.getKind() == Defaults2.DERIVED) {
                    cell2.boolState = TriState._true;
                }

                style.assignFrom(cell2);
                cell2.release();

                if (equation != null) {
                    equation.release();
                    equation = null;
                }
            }
        }
    }
}
