/*
 * Worksheet record of the macro sheet type, with nothing of its own to release.
 */
package app.sheet;

final class MacroSheetRecord extends WorksheetRecord {



    public MacroSheetRecord(WorkbookModel workbookModel) {
        super(workbookModel, XlsSheetType._xls_macrosheet);
    }

    @Override
    public final void onRelease() {
    }
}
