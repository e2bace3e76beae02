package app.sheet;

final class DialogsheetRecord extends WorksheetRecord {
    public DialogsheetRecord(WorksheetCells sheet) {
        super(sheet.owner, XlsSheetType._xls_dialogsheet);
        // Called only for its effect on the sheet; the return value is discarded.
        sheet.getOrCreateColumn(this.sheetId);
    }

    @Override
    public final void onRelease() {
    }
}
