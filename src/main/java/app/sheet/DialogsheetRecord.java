package app.sheet;

final class DialogsheetRecord extends WorksheetRecord {
    public DialogsheetRecord(WorksheetCells sheet) {
        super(sheet.owner, XlsSheetType._xls_dialogsheet);
        // Takes its own references to the records read for the sheet, which is released afterwards.
        sheet.attach(this.records);
    }

    @Override
    public final void onRelease() {
    }
}
