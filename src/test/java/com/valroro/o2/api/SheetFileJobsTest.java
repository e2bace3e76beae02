/*
 * Checks that spreadsheet files written by other programs open, draw and save correctly when
 * started through Host. Each test either builds a file by rewriting parts of a sample zip or edits
 * and saves a copy of one. It then starts the activity with Host.start and reads back cell text,
 * cell formats or drawn pixels. The two conditional-formatting tests share columnBWithRedRule, and
 * the After method closes the document each test opened.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import app.sheet.StyleBase;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.spreadsheet.GridView;
import com.valroro.spreadsheet.SpreadsheetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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
        // Indexes are 0-based column then row, so (1, 3) is B4, the cell holding the SUM.
        SpreadsheetJobsTest.tapCell(activity, 1, 3);
        assertEquals("=SUM(B2:B3)", ((TextView) activity.findViewById(R.id.o2__formula_field)).getText().toString());
        // 100 is B2's 42 plus B3's 58, so the cells still compute when the cell xf leaves its font
        // to the style.
        assertEquals("100", ((SpreadsheetView) JobsTest.documentView(activity)).sheetController.getText(1, 3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFormulaRuleOfAnXlsxTakesItsCellsRelativeToTheTopLeftOfItsRange() throws Exception {
        // numbers.xlsx (B2 42, B3 58, B4 100) with a red fill on B2:B4 where B2>50, which each
        // cell reads as itself: B3 and B4 red, B2 not
        int[] shown = columnBWithRedRule("", "", "B2:B4", "<cfRule type=\"expression\" dxfId=\"0\" priority=\"1\"><formula>B2&gt;50</formula></cfRule>", 1, 2, 3);
        // Row 1 (B2) holds 42, which fails B2>50. Rows 2 and 3 shift the reference down one and
        // two rows, to B3 (58) and B4 (100), and both pass.
        assertNotEquals(Color.RED, shown[0]);
        assertEquals(Color.RED, shown[1]);
        assertEquals(Color.RED, shown[2]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEndsWithRuleOfAnXlsxHoldsForACellWhoseTextAlsoHoldsTheRuleTextEarlier() throws Exception {
        // numbers.xlsx with B1 abab (B2 42) and a red fill on B1:B2 where the text ends with ab
        int[] shown = columnBWithRedRule("<t>Amount</t>", "<t>abab</t>", "B1:B2", "<cfRule type=\"endsWith\" dxfId=\"0\" priority=\"1\" operator=\"endsWith\" text=\"ab\">"
                + "<formula>RIGHT(B1,LEN(\"ab\"))=\"ab\"</formula></cfRule>", 0, 1);
        // "abab" holds "ab" at its start as well, yet its last two characters are still "ab", so
        // B1 is red. B2's 42 does not end with "ab".
        assertEquals(Color.RED, shown[0]);
        assertNotEquals(Color.RED, shown[1]);
    }

    /**
     * numbers.xlsx with its text from put as to and a red fill on range where rule holds, opened
     * from the host's start: the colour drawn in column B of each of rows (0-based).
     */
    private static int[] columnBWithRedRule(String from, String to, String range, String rule, int... rows) throws Exception {
        // The sample is rewritten into a fresh temporary folder, so each call gets its own file.
        File file = new File(Files.createTempDirectory("o2").toFile(), "rule.xlsx");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("src/test/samples/numbers.xlsx"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Each entry is put under a new ZipEntry with only its name, so size fields read from
            // the source are not checked against the rewritten content of a different length.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                // Every entry goes through all three replacements. The rule lands only in the part
                // with </sheetData>, and the dxf only in the one with </styleSheet>. That single
                // dxf is index 0, which dxfId="0" in each rule points at. FFFF0000 is opaque red
                // in ARGB, equal to Color.RED.
                out.write(new String(SavingJobsTest.readAll(in), "UTF-8").replace(from, to).replace("</sheetData>", "</sheetData>"
                        + "<conditionalFormatting sqref=\"" + range + "\">" + rule + "</conditionalFormatting>").replace("</styleSheet>", "<dxfs count=\"1\"><dxf>"
                        + "<fill><patternFill patternType=\"solid\"><bgColor rgb=\"FFFF0000\"/></patternFill></fill></dxf></dxfs></styleSheet>").getBytes("UTF-8"));
            }
        }
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        GridView grid = SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
        // The bitmap is sized to the visible rect, so cell positions from getColumnLeft and
        // getRowTop address its pixels directly.
        Bitmap shown = Bitmap.createBitmap(grid.getVisibleRect().width(), grid.getVisibleRect().height(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shown));
        int[] colours = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Sampling 4 pixels inside the cell's top-left corner, in column B, keeps the read off
            // the gridlines.
            colours[i] = shown.getPixel(grid.getColumnLeft(1) + 4, grid.getRowTop(rows[i]) + 4);
        }
        return colours;
    }

    @Test
    public void bordersSetOnAnXlsSheetComeBackOnTheSameSidesAfterSavingAndReopening() throws Exception {
        // numbers.xls with a left border set on B2 and a bottom border on B4 from the border buttons
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("numbers.xls"), null, shown -> {
            try {
                O2Activity activity = (O2Activity) shown.getContext();
                SpreadsheetJobsTest.tapCell(activity, 1, 1);
                // On the third format page, button 2 of the second border stack gives B2 its left
                // border. Below, button 1 gives B4 its bottom border, the sides the assertions
                // read back.
                ParagraphTablePagesJobsTest.tapButton(activity, ParagraphTablePagesJobsTest.formatPage(activity, 2), R.id.o2__border_button_stack2, 2);
                // The popover is closed before the next cell is tapped.
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                SpreadsheetJobsTest.tapCell(activity, 1, 3);
                ParagraphTablePagesJobsTest.tapButton(activity, ParagraphTablePagesJobsTest.formatPage(activity, 2), R.id.o2__border_button_stack2, 1);
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            } catch (InterruptedException e) {
                // The lambda cannot throw the checked InterruptedException, so it is rethrown as
                // an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        // Reading formats from the reopened file tests what the xls writer stored, not the
        // editor's memory.
        SpreadsheetView reopened = (SpreadsheetView) SavingJobsTest.open(file);
        StyleBase b2 = reopened.sheetController.sheet.getCellFormat(1, 1);
        StyleBase b4 = reopened.sheetController.sheet.getCellFormat(1, 3);
        assertEquals(1, b2.getBorderLeft().getStyle());
        // A side that is null or has style 0 has no border, so these checks catch a border saved
        // on the opposite side.
        assertTrue(b2.getBorderRight() == null || b2.getBorderRight().getStyle() == 0);
        assertEquals(1, b4.getBorderBottom().getStyle());
        assertTrue(b4.getBorderTop() == null || b4.getBorderTop().getStyle() == 0);
    }
}
