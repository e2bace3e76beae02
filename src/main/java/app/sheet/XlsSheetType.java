package app.sheet;

// Kind of sheet contained in a workbook tab: worksheet, dialog, chart, or macro sheet.
public enum XlsSheetType {
    /**
     * Declared codes 0 to 3 equal each constant's ordinal position.
     */
    _xls_worksheet(0), _xls_dialogsheet(1), _xls_chartsheet(2), _xls_macrosheet(3);

    XlsSheetType(int code) {}
}
