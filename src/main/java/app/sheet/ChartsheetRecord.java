/*
 * Creates a WorksheetRecord for the given workbook with the chartsheet sheet type.
 */
package app.sheet;

final class ChartsheetRecord extends WorksheetRecord {
    public ChartsheetRecord(WorkbookModel newWorkbook) {
        super(newWorkbook, XlsSheetType._xls_chartsheet);
    }

    @Override
    public final void onRelease() {
    }
}
