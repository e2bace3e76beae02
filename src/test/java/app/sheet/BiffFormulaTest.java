/*
 * Round-trips cell text through an XLS workbook. saveAndLoad types each string into column A of a
 * fresh one-sheet book, saves it to BIFF bytes, loads those bytes into a new book and hands back
 * an editor over the loaded copy. Each test then uses assertCell to check that a formula's text
 * survives the round trip and that its shown result is still computed correctly. The number format
 * test edits the saved bytes before loading, giving every XF record a built-in format.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Formulas of an XLS workbook: typed into a new workbook, saved as BIFF formula tokens and read
 * back from them, the way the screens create, save and open an .xls file.
 */
@RunWith(RobolectricTestRunner.class)
public class BiffFormulaTest {

    private static RangeEditor editorOf(FormulaBook book) {
        RangeEditor editor = new RangeEditor();
        editor.workbook = book;
        editor.setSheet(book.getCellAt(0));
        return editor;
    }

    /**
     * Row i of the array goes to cell A(i+1), so later strings can refer to earlier ones. The
     * returned editor reads only the loaded book, never the one that was typed into.
     */
    private static RangeEditor saveAndLoad(String... column) {
        FormulaBook book = BiffUtil.createBlankDocument(new TextBuffer3("Sheet1"));
        RangeEditor editor = editorOf(book);
        for (int row = 0; row < column.length; row++) {
            editor.setText(0, row, column[row]);
        }
        ByteBlock2 data = BiffUtil.saveDocument(book, new StringCache3(), new ShapeDefaults());
        assertNotNull(data);
        FormulaBook loaded = BiffUtil.loadDocument(data, new StringCache3(), new ShapeDefaults());
        assertNotNull(loaded);
        return editorOf(loaded);
    }

    /**
     * Raw text is the formula as typed and shown text is its computed result. The formula doubles
     * as the failure message.
     */
    private static void assertCell(RangeEditor sheet, int row, String formula, String shown) {
        assertEquals(formula, sheet.getRawText(0, row));
        assertEquals(formula, shown, sheet.getText(0, row));
    }

    @Test
    public void operatorTokensKeepTheirOrderAndPrecedence() {
        // With A1=2 and A2=3: 2+3*2=8. Subtraction runs left to right, so 10-2-3=5. Unary minus
        // binds before ^, so -A2^2 is (-3)^2=9. And $A$1*50% gives 2*0.5=1.
        RangeEditor sheet = saveAndLoad("2", "3", "=A1+A2*2", "=A2*2+1", "=10-2-3", "=(1+2)*3",
                "=-A2^2", "=$A$1*50%", "=A1&\"x\"", "=A1<>A2");
        assertCell(sheet, 2, "=A1+A2*2", "8");
        assertCell(sheet, 3, "=A2*2+1", "7");
        assertCell(sheet, 4, "=10-2-3", "5");
        assertCell(sheet, 5, "=(1+2)*3", "9");
        assertCell(sheet, 6, "=-A2^2", "9");
        assertCell(sheet, 7, "=$A$1*50%", "1");
        assertCell(sheet, 8, "=A1&\"x\"", "2x");
        assertCell(sheet, 9, "=A1<>A2", "TRUE");
    }

    @Test
    public void functionTokensNameTheirFunctionAndArguments() {
        // COUNT(A1:B7) sees 2, 3, 15, 3, 0.67 and 2.5 in column A and skips the text small and the
        // empty column B, giving 6. SUM(1:2) adds whole rows 1 and 2, so 2+3=5. IF gives small
        // because 2>3 is false.
        RangeEditor sheet = saveAndLoad("2", "3", "=SUM(A1:A2,10)", "=IF(A1>A2,\"big\",\"small\")",
                "=ABS(-A2)", "=ROUND(A1/3,2)", "=AVERAGE(A1,A2)", "=COUNT(A1:B7)", "=SUM(1:2)");
        assertCell(sheet, 2, "=SUM(A1:A2,10)", "15");
        assertCell(sheet, 3, "=IF(A1>A2,\"big\",\"small\")", "small");
        assertCell(sheet, 4, "=ABS(-A2)", "3");
        assertCell(sheet, 5, "=ROUND(A1/3,2)", "0.67");
        assertCell(sheet, 6, "=AVERAGE(A1,A2)", "2.5");
        assertCell(sheet, 7, "=COUNT(A1:B7)", "6");
        assertCell(sheet, 8, "=SUM(1:2)", "5");
    }

    @Test
    public void errorAndLogicalConstantsKeepTheirCodes() {
        // A1 computes #DIV/0!, so ISERROR(A1) in row 5 reads an error through a reference.
        RangeEditor sheet = saveAndLoad("=1/0", "=#N/A", "=#REF!", "=TRUE", "=ISERROR(A1)");
        assertCell(sheet, 0, "=1/0", "#DIV/0!");
        assertCell(sheet, 1, "=#N/A", "#N/A");
        assertCell(sheet, 2, "=#REF!", "#REF!");
        assertCell(sheet, 3, "=TRUE", "TRUE");
        assertCell(sheet, 4, "=ISERROR(A1)", "TRUE");
    }

    @Test
    public void builtInNumberFormat37GroupsThousands() {
        FormulaBook book = BiffUtil.createBlankDocument(new TextBuffer3("Sheet1"));
        editorOf(book).setText(0, 0, "-1234");
        ByteBlock2 data = BiffUtil.saveDocument(book, new StringCache3(), new ShapeDefaults());
        byte[] bytes = java.util.Arrays.copyOf((byte[]) data.getData(), data.size());
        // Every XF record (0x00E0, 20 bytes) takes the built-in number format 37, #,##0 ;(#,##0).
        for (int i = 0; i + 8 < bytes.length; i++) {
            // The scan matches a record header of type 0x00E0 with body length 20. Bytes i+6 and
            // i+7 are then the little-endian format index, which follows the 4-byte header and the
            // 2-byte font index. The loop bound keeps i+7 inside the array.
            if (bytes[i] == (byte) 0xE0 && bytes[i + 1] == 0 && bytes[i + 2] == 20 && bytes[i + 3] == 0) {
                bytes[i + 6] = 37;
                bytes[i + 7] = 0;
            }
        }
        FormulaBook loaded = BiffUtil.loadDocument(new ByteBlock2().assignCopy(bytes, bytes.length),
                new StringCache3(), new ShapeDefaults());
        // Format 37 shows a negative number in parentheses with a thousands comma, so -1234 reads
        // (1,234).
        assertEquals("(1,234)", editorOf(loaded).getText(0, 0));
    }
}
