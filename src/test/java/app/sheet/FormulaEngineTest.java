/*
 * Drives the formula engine through RangeEditor on a one-sheet workbook from
 * AnimationBuilder.createWorkbook: setText(column, row, text) types into a cell, getText gives
 * what the cell shows and getRawText gives the formula as typed. Each eval writes into F1 and
 * reads it back, so successive evals overwrite the same cell while the test's other cells stay
 * put.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The formula engine as the spreadsheet screen drives it: text typed into a cell through
 * RangeEditor, read back as the cell shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormulaEngineTest {

    private static RangeEditor newSheet() {
        FormulaBook book = AnimationBuilder.createWorkbook(new TextBuffer3("Sheet1"));
        RangeEditor editor = new RangeEditor();
        editor.workbook = book;
        editor.setSheet(book.getCellAt(0));
        return editor;
    }

    /**
     * Column 5 and row 0 is F1, which is why COLUMN() evaluated here gives 6.
     */
    private static String eval(RangeEditor sheet, String formula) {
        sheet.setText(5, 0, formula);
        return sheet.getText(5, 0);
    }

    @Test
    public void operatorsBindByPrecedenceNotByOrder() {
        RangeEditor sheet = newSheet();
        // 1+2*3-4 multiplies first to give 3; 2*3^2-10/4 is 18 - 2.5 = 15.5.
        assertEquals("3", eval(sheet, "=1+2*3-4"));
        assertEquals("15.5", eval(sheet, "=2*3^2-10/4"));
        assertEquals("9", eval(sheet, "=(1+2)*3"));
        assertEquals("9", eval(sheet, "=-3^2"));
        // + binds tighter than =, so this compares 2 with 2.
        assertEquals("TRUE", eval(sheet, "=1+1=2"));
        assertEquals("4", eval(sheet, "=2^3-2^2"));
        assertEquals("=2^3-2^2", sheet.getRawText(5, 0));
    }

    @Test
    public void rangesFunctionsAndErrorValues() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "2");
        sheet.setText(0, 1, "3");
        // A3 holds #DIV/0!, which then carries through A3+1 and through any SUM whose range takes
        // in A3.
        sheet.setText(0, 2, "=1/0");
        assertEquals("#DIV/0!", sheet.getText(0, 2));
        assertEquals("10", eval(sheet, "=SUM(A1:A2)*2"));
        assertEquals("small", eval(sheet, "=IF(A1>A2,\"big\",\"small\")"));
        assertEquals("#DIV/0!", eval(sheet, "=A3+1"));
        assertEquals("#DIV/0!", eval(sheet, "=SUM(A1:A3)"));
        assertEquals("TRUE", eval(sheet, "=ISERROR(A3)"));
        assertEquals("2x", eval(sheet, "=A1&\"x\""));
        assertEquals("ab", eval(sheet, "=LEFT(\"abc\",A1)"));
        assertEquals("de", eval(sheet, "=RIGHT(\"abcde\",2)"));
        assertEquals("6:2", eval(sheet, "=COLUMN()&\":\"&ROW(A2)"));
        assertEquals("#VALUE!", eval(sheet, "=AVERAGE(\"x\",2)"));
        // ATAN2 takes x first: the point (-1, 1) has angle 3π/4, shown to 15 significant digits.
        assertEquals("2.35619449019235", eval(sheet, "=ATAN2(-1,1)"));
        // Ten octal digits are read in two's complement, so all sevens is -1.
        assertEquals("-1", eval(sheet, "=OCT2DEC(7777777777)"));
        assertEquals("#NUM!", eval(sheet, "=BESSELK(-1,0)"));
        assertEquals("#VALUE!", eval(sheet, "=CHOOSE(-1,\"a\",\"b\")"));
        // COMBIN(200,2) is 200 * 199 / 2 = 19900; PERMUT keeps the order, giving twice that.
        assertEquals("19900", eval(sheet, "=COMBIN(200,2)"));
        assertEquals("39800", eval(sheet, "=PERMUT(200,2)"));
        // B1 holds "axayc", B2 stays empty and B3 holds "x". In "*a?c", * takes "axa" and ? takes
        // "y", so only B1 matches, while "<>abc" counts all three cells, the empty one too.
        sheet.setText(1, 0, "axayc");
        sheet.setText(1, 2, "x");
        assertEquals("2", eval(sheet, "=COUNTBLANK(C2:C3)"));
        assertEquals("1", eval(sheet, "=COUNTIF(B1:B3,\"*a?c\")"));
        assertEquals("3", eval(sheet, "=COUNTIF(B1:B3,\"<>abc\")"));
        // With zero periods nothing compounds, so the result is just the present value with its
        // sign turned: 1000.
        assertEquals("1000", eval(sheet, "=FV(0.1,0,-100,-1000)"));
        // The fraction uses a fixed denominator of 4, so 0.5 becomes 2/4; a whole number leaves "
        // ?/4" as four spaces, keeping the width the same.
        assertEquals("2 2/4", eval(sheet, "=TEXT(2.5,\"# ?/4\")"));
        assertEquals("3    ", eval(sheet, "=TEXT(3,\"# ?/4\")"));
    }

    @Test
    public void replaceTakesACountOfZeroOrMoreAndRefusesANegativeOne() {
        RangeEditor sheet = newSheet();
        assertEquals("aXcdef", eval(sheet, "=REPLACE(\"abcdef\",2,1,\"X\")"));
        assertEquals("#VALUE!", eval(sheet, "=REPLACE(\"abcdef\",2,-1,\"X\")"));
    }

    @Test
    public void wholeColumnsAndRowsAreReadAndWrittenAsSuch() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "2");
        sheet.setText(0, 1, "3");
        sheet.setText(2, 0, "7");
        // E10 sums column A, giving 2 + 3; 1:1 takes A1 = 2 and C1 = 7 to give 9; $A:C gives 12
        // and rows 2 to 3 give 3, so 15.
        sheet.setText(4, 9, "=SUM(A:A)");
        assertEquals("5", sheet.getText(4, 9));
        assertEquals("=SUM(A:A)", sheet.getRawText(4, 9));
        sheet.setText(4, 9, "=SUM(1:1)");
        assertEquals("9", sheet.getText(4, 9));
        sheet.setText(4, 9, "=SUM($A:C)+SUM(2:$3)");
        assertEquals("15", sheet.getText(4, 9));
        assertEquals("=SUM($A:C)+SUM(2:$3)", sheet.getRawText(4, 9));
    }

    @Test
    public void aChangedCellIsWorkedOutAgainInTheFormulasThatReadIt() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "2");
        sheet.setText(0, 1, "3");
        sheet.setText(1, 0, "=SUM(A1:A2)");
        sheet.setText(1, 1, "=IF(B1>10,\"big\",\"small\")");
        assertEquals("5", sheet.getText(1, 0));
        assertEquals("small", sheet.getText(1, 1));

        // B1 and B2 are worked out again from the new A1 with no further call; an emptied A1 drops
        // out of the sum.
        sheet.setText(0, 0, "10");
        assertEquals("13", sheet.getText(1, 0));
        assertEquals("big", sheet.getText(1, 1));

        sheet.setText(0, 0, "");
        assertEquals("3", sheet.getText(1, 0));
        assertEquals("small", sheet.getText(1, 1));
    }

    @Test
    public void offsetOverTwoRowsGivesTwoRows() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "1");
        sheet.setText(0, 1, "2");
        sheet.setText(1, 0, "3");
        // OFFSET(A1,0,0,2,2) is A1:B2, so row 2, column 1 is A2 = 2 and row 1, column 2 is B1 = 3.
        assertEquals("2", eval(sheet, "=INDEX(OFFSET(A1,0,0,2,2),2,1)"));
        assertEquals("3", eval(sheet, "=INDEX(OFFSET(A1,0,0,2,2),1,2)"));
    }

    @Test
    public void npvTakesAnEmptyTextCellOfARangeAsNoFlow() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "100");
        sheet.setText(0, 1, "=\"\"");
        // The empty text in A2 is skipped, leaving 100 / 1.1 = 90.909…, shown as currency.
        assertEquals("$90.91", eval(sheet, "=NPV(0.1,A1:A2)"));
    }

    @Test
    public void rankLeavesTheRangesTextCellsOut() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "1");
        sheet.setText(0, 1, "x");
        sheet.setText(0, 2, "3");
        // With "x" left out, 1 ranks first of {1, 3} going up and second going down.
        assertEquals("1", eval(sheet, "=RANK(1,A1:A3,1)"));
        assertEquals("2", eval(sheet, "=RANK(1,A1:A3)"));
    }

    @Test
    public void dateFunctionsCountAcrossAYearAndBackwards() {
        RangeEditor sheet = newSheet();
        // The quarterly coupon before 25 Jan 2011 of a bond maturing 15 Dec is 15 Dec 2010.
        assertEquals("40527", eval(sheet, "=COUPPCD(DATE(2011,1,25),DATE(2011,12,15),4)"));
        // Counting backwards from 1 March to 1 January is two 30-day months, -60; DATEDIF refuses
        // an end before its start.
        assertEquals("-60", eval(sheet, "=DAYS360(DATE(2011,3,1),DATE(2011,1,1))"));
        assertEquals("#NUM!", eval(sheet, "=DATEDIF(DATE(2011,3,1),DATE(2011,1,1),\"D\")"));
        assertEquals("0", eval(sheet, "=DATEDIF(DATE(2011,1,1),DATE(2011,1,1),\"D\")"));
    }

    @Test
    public void irrOfALosingInvestmentIsNegative() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "-100");
        sheet.setText(0, 1, "50");
        // -100 + 50 / (1 + r) = 0 gives r = -0.5.
        assertEquals("-50%", eval(sheet, "=IRR(A1:A2)"));
    }

    @Test
    public void matchInARangeSkipsCellsOfAnotherType() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "a");
        sheet.setText(0, 1, "5");
        sheet.setText(0, 2, "7");
        // Only text is compared with "b": "a" is the last one not above it, at position 1. The
        // text "5" never equals the number 5, so exact matching finds nothing.
        assertEquals("1", eval(sheet, "=MATCH(\"b\",A1:A3,1)"));
        assertEquals("#N/A", eval(sheet, "=MATCH(\"5\",A1:A3,0)"));
    }

    @Test
    public void sumIfReadsItsSumRangeFromThatRangesSheet() {
        RangeEditor sheet = newSheet();
        // Sheet2 gets 10 and 20 in B1:B2 while Sheet1 gets 1 in B1, so a result of 10 shows the
        // sum range was read on Sheet2.
        Sheet2 other = sheet.workbook.addCell(new TextBuffer3("Sheet2"), true);
        Sheet2 first = sheet.workbook.getCellAt(0);
        sheet.setSheet(other);
        sheet.setText(1, 0, "10");
        sheet.setText(1, 1, "20");
        sheet.setSheet(first);
        sheet.setText(0, 0, "x");
        sheet.setText(0, 1, "y");
        sheet.setText(1, 0, "1");
        assertEquals("10", eval(sheet, "=SUMIF(A1:A2,\"x\",Sheet2!B1:B2)"));
    }

    @Test
    public void subtotalOver100LeavesHiddenRowsOut() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "1");
        sheet.setText(0, 1, "2");
        sheet.setText(0, 2, "4");
        sheet.setText(1, 0, "8");
        // This hides the second row, as the 109 results show: 9 adds 1 + 2 + 4 = 7, while 109
        // leaves the hidden 2 out.
        sheet.workbook.getCellAt(0).setRangeFlags(1, 1, false, true, false);
        assertEquals("7", eval(sheet, "=SUBTOTAL(9,A1:A3)"));
        assertEquals("5", eval(sheet, "=SUBTOTAL(109,A1:A3)"));
        // B1's row is visible and A2's is not, so this is 8 + 0.
        assertEquals("8", eval(sheet, "=SUBTOTAL(109,B1)+SUBTOTAL(109,A2)"));
    }

    @Test
    public void aCheckOnlyCopyOfOneCellLeavesTheSheetAsItWas() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "5");
        sheet.setText(1, 1, "x");
        SelectionRange source = SelectionRange.create(0, 0, 1, 1, false, false);
        SelectionRange target = SelectionRange.create(1, 1, 1, 1, false, false);
        // With the last argument false the copy only checks and returns OK, leaving B2 as "x";
        // with true the 5 from A1 lands in B2.
        assertEquals(Constants.OK, sheet.copyRange(source, target, sheet.sheet, false));
        assertEquals("x", sheet.getText(1, 1));
        assertEquals(Constants.OK, sheet.copyRange(source, target, sheet.sheet, true));
        assertEquals("5", sheet.getText(1, 1));
    }

    @Test
    public void weekNumOfReturnTypeTwoCountsWeeksFromMonday() {
        RangeEditor sheet = newSheet();
        // 1 Jan 2023 is a Sunday, so from Monday it is a week of its own.
        assertEquals("2", eval(sheet, "=WEEKNUM(DATE(2023,1,9))"));
        assertEquals("3", eval(sheet, "=WEEKNUM(DATE(2023,1,9),2)"));
        // 8 January, a Sunday, still belongs to the week that began on Monday 2 January.
        assertEquals("2", eval(sheet, "=WEEKNUM(DATE(2023,1,8),2)"));
    }

    @Test
    public void countLeavesOutLogicalValuesAndTextHeldInReferencedCells() {
        RangeEditor sheet = newSheet();
        sheet.setText(0, 0, "1");
        sheet.setText(0, 1, "TRUE");
        sheet.setText(0, 2, "x");
        sheet.setText(0, 3, "=\"3\"");
        sheet.setText(0, 4, "0");
        // Only A1 counts here: a TRUE or text held in a cell, and the text a formula gives in A4,
        // are left out, while a stored 0 counts. Typed as arguments, TRUE and "3" are both
        // counted.
        assertEquals("1", eval(sheet, "=COUNT(A1:A3)"));
        assertEquals("0", eval(sheet, "=COUNT(A2)"));
        assertEquals("0", eval(sheet, "=COUNT(A4)"));
        assertEquals("1", eval(sheet, "=COUNT(A5)"));
        assertEquals("2", eval(sheet, "=COUNT(TRUE,1)"));
        assertEquals("1", eval(sheet, "=COUNT(\"3\")"));
    }
}
