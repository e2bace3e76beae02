/*
 * Connects a FormulaBook to a WorkbookPart. resolve builds a cell writer with a new worksheet part
 * placed after all existing sheet entries. The sheet and column queries translate indices through
 * sheets.resolveIndex before asking the document, and formats are indexed by the sheet collection.
 * The document must be set before use and is released on dispose.
 */
package app.sheet;

public final class SheetAccessor extends SheetEffect {
    public WorkbookPart document;

    public SheetAccessor(FormulaBook book) {
        super(book);
        this.document = null;
    }

    @Override
    public final void dispose() {
        if(this.document != null) {
            this.document.release();
            this.document = null;
        }
    }

    @Override
    public final int getIndex() {
        return 7;
    }

    @Override
    public final SheetVisitor resolve(Sheet2 sheet) {
        var writer = new SheetCellWriter(this, sheet);
        var sheets = this.document.sheets;
        var name = sheet.getValue();
        // The new sheet gets a worksheet part after all sheet entries, as it is added last to the
        // workbook.
        var part = sheets.insertSheet(name, CurrencySymbols.sizeOf(((NodeArray)sheets.sheetEntries)));
        // The writer keeps its own retained reference to the part, while the sheet name read from
        // the sheet is released here.
        writer.sheet = (WorksheetPart2)part.retain();
        if(name != null) {
            name.release();
        }

        return writer;
    }

    @Override
    public final boolean matches(int index) {
        // Reports whether the sheet at the resolved index is hidden.
        return this.document.isSheetHidden(this.document.sheets.resolveIndex(index));
    }

    @Override
    public final boolean matchesRange(int first, int last) {
        return this.document.sheetHasFlag(this.document.sheets.resolveIndex(first),
                this.document.sheets.resolveIndex(last));
    }

    @Override
    public final boolean matchesColumn(int index) {
        return this.document.hasStyleFlag(this.document.sheets.resolveIndex(index));
    }

    @Override
    public final int indexOf(CellFormat3 format) {
        return this.document.sheets.indexOf(format);
    }
}
