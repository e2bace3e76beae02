package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.spreadsheet.SpreadsheetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Spreadsheet files as other programs write them, from the host's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetFileJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    @Test
    public void anXlsxWhoseCellFormatTakesItsStylesFontOpensWithItsCells() throws Exception {
        // numbers.xlsx (A1 Item, B2 42, B4 =SUM(B2:B3)) with styles as LibreOffice Calc writes them:
        // the cell xf says applyFont="false", its font being the one of its style
        File file = SavingJobsTest.withPart("numbers.xlsx", "xl/styles.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">"
                + "<fonts count=\"1\"><font><sz val=\"10\"/><name val=\"Arial\"/><family val=\"2\"/></font></fonts>"
                + "<fills count=\"1\"><fill><patternFill patternType=\"none\"/></fill></fills>"
                + "<borders count=\"1\"><border diagonalUp=\"false\" diagonalDown=\"false\"><left/><right/><top/><bottom/><diagonal/></border></borders>"
                + "<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" applyFont=\"true\" applyBorder=\"true\"/></cellStyleXfs>"
                + "<cellXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\" applyFont=\"false\" applyBorder=\"false\"/></cellXfs>"
                + "<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles></styleSheet>");
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        SpreadsheetJobsTest.tapCell(activity, 1, 3);
        assertEquals("=SUM(B2:B3)", ((TextView) activity.findViewById(R.id.o2__formula_field)).getText().toString());
        assertEquals("100", ((SpreadsheetView) JobsTest.documentView(activity)).sheetController.getText(1, 3));
    }
}
