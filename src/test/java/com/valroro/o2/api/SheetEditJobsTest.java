/*
 * Robolectric tests that open sample workbooks and drive the sheet through simulated taps on
 * cells, headers and sheet tabs and through typing into the formula bar. They check shown values
 * and formula text in the live session, and again after the saved file is started anew. Most tests
 * hand an edit lambda to SavingJobsTest.editAndSave and then reopen the returned file with
 * Host.start; months and the pie test build their own xlsx by rewriting the zip entries of a
 * sample. The private helpers turn grid coordinates into tap points and call Host.settle after
 * each gesture, and cells reaches the shown SpreadsheetView's sheetController. Its getText gives
 * the displayed value and getRawText the formula text.
 */
package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import app.sheet.IntPair;
import app.sheet.RangeEditor;
import app.sheet.RunProperty;
import app.sheet.StyledText;
import app.sheet.TaggedValue;
import app.sheet.UnderlineStyle;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.spreadsheet.GridView;
import com.valroro.spreadsheet.SpreadsheetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Editing workbooks from the host's start: XLS formulas with whole numbers and shared formulas
 * (kept when columns and rows are deleted), the cell type page, edits, sorts and moves kept on close,
 * renamed sheets, inserted rows, deleted columns, defined names and other sheets' formulas that
 * follow inserted and deleted rows and columns, the formula bar after a tab switch, pasted
 * formulas, saved shared strings, new and password-protected XLS, and a chart without a theme.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetEditJobsTest {

    /**
     * Runs after every test, so the document a test started with Host.start is closed before the
     * next test starts its own.
     */
    @After
    public void closeTheDocument() {
        // Without this call a later test could find the previous test's activity or document still
        // open.
        Host.close();
    }

    /** Taps the middle of the cell at col, row. */
    private static void tapCell(O2Activity activity, int col, int row) throws InterruptedException {
        // Column and row edges come from the live grid, so the tap point follows the current
        // column widths and row heights rather than fixed pixels.
        GridView grid = activity.findViewById(R.id.o2__gridview);
        // The point is the midpoint of the cell's edges: for example, a column spanning x 100 to
        // 180 and a row spanning y 40 to 60 give a tap at 140, 50.
        FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(col) + grid.getColumnLeft(col + 1)) / 2f, (grid.getRowTop(row) + grid.getRowTop(row + 1)) / 2f);
        // Settling after the tap lets the selection and the formula bar update before callers read
        // them.
        Host.settle(activity);
    }

    /** Types text into the formula bar, in place of what it shows, and presses Enter. */
    private static void typeInBar(O2Activity activity, String text) throws InterruptedException {
        // The field is driven through its InputConnection, as a soft keyboard would drive it, so
        // the editor's input handling runs rather than a direct setText.
        EditText field = activity.findViewById(R.id.o2__formula_field);
        field.requestFocus();
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        // The cursor is put at the end first, so the deletion before it covers the whole text,
        // whatever the bar showed.
        input.setSelection(field.getText().length(), field.getText().length());
        // Deleting length characters before a cursor at the end removes all of it; on an empty
        // field the length is zero and nothing is removed.
        input.deleteSurroundingText(field.getText().length(), 0);
        input.commitText(text, 1);
        // A down and an up event are both sent, so the bar sees a complete Enter press and commits
        // the text to the selected cell.
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.settle(activity);
    }

    /**
     * Returns what the formula bar shows for the selected cell: its formula when it has one, as
     * the tests compare it with strings such as "=B3*2".
     */
    private static String barText(O2Activity activity) {
        return ((TextView) activity.findViewById(R.id.o2__formula_field)).getText().toString();
    }

    /**
     * Casts the shown document view to SpreadsheetView, so it only works while a spreadsheet is
     * open, and returns its sheetController, which holds the current sheet and the cell text.
     */
    private static RangeEditor cells(O2Activity activity) {
        return ((SpreadsheetView) JobsTest.documentView(activity)).sheetController;
    }

    /** Taps the sheet tab at index, a little right of its left edge. */
    private static void tapSheetTab(O2Activity activity, int index) throws Exception {
        OrderedScrollableItemView tabs = activity.findViewById(R.id.o2__worksheet_tab);
        // getOffset is not public, so it is looked up by name and parameter types and opened with
        // setAccessible; the tests depend on that exact signature.
        Method offset = OrderedScrollableItemView.class.getDeclaredMethod("getOffset", int.class, Paint.class);
        offset.setAccessible(true);
        // The offset is the tab's left edge, returned boxed as a Float; adding 10 pixels lands the
        // tap inside the tab instead of on its border, at half the strip's height.
        FormatPopoverJobsTest.tap(tabs, (Float) offset.invoke(tabs, index, tabs.getPaint()) + 10, tabs.getHeight() / 2f);
        Host.settle(activity);
    }

    /** Renames the sheet at index, the one shown, from the menu that a tap on its tab opens. */
    private static void renameSheet(O2Activity activity, int index, String name) throws Exception {
        // The tap selects the tab and opens its menu, so index has to be the sheet that ends up
        // shown, since the name read below comes from the current sheet.
        tapSheetTab(activity, index);
        SpreadsheetJobsTest.pickFromPopup(activity, "Rename");
        // The field of the naming dialog is found by the text it starts with, the current sheet's
        // name, then given the new name before the positive button confirms it.
        AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) SpreadsheetJobsTest.viewWithText(naming.getWindow().getDecorView(), cells(activity).sheet.getValue().toString())).setText(name);
        naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
    }

    /**
     * Uses a formula-heavy xls: formulas with small whole numbers, a defined name, an empty IF
     * argument, a cross-sheet reference and a percent format, and checks they read, recalculate,
     * follow a rename and a row insertion, and survive a save.
     */
    @Test
    public void anXlsWithWholeNumbersInFormulasIsEditedAndSaved() throws Exception {
        // Data: B2 30, B3 20, C2 =B3*2, D2 =IF(B2>25,1,0), E2 =Rate*2 (Rate the name of
        // Data!$B$2), F2 =IF(B2>25,,5); Other: B2 5, B3 6, C2 =B2+B3, D2 =SUM(B2:INDEX(B2:B3,2)), C3 =Data!B3*3,
        // C4 =Data!B2/100 as 0%; the small numbers stored as whole numbers (ptgInt)
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("sheet-edits.xls"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                GridView grid = activity.findViewById(R.id.o2__gridview);
                // The grid is drawn once into an offscreen 400 by 300 bitmap before any tap; the
                // bitmap is thrown away.
                grid.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
                tapCell(activity, 2, 1);
                assertEquals("=B3*2", barText(activity));
                // D2 is =IF(B2>25,1,0) with B2 30, so it shows 1.
                assertEquals("1", cells(activity).getText(3, 1));
                tapCell(activity, 4, 1);
                assertEquals("=Rate*2", barText(activity));
                // Rate names Data!$B$2, which holds 30, so =Rate*2 gives 60.
                assertEquals("60", cells(activity).getText(4, 1));
                tapCell(activity, 5, 1);
                // The empty second argument comes back as an empty slot between the commas, not as
                // a 0.
                assertEquals("=IF(B2>25,,5)", barText(activity));
                renameSheet(activity, 0, "Stock");
                tapSheetTab(activity, 1);
                // After the rename, Other's C3 follows the sheet's new name in its formula text.
                assertEquals("=Stock!B3*3", cells(activity).getRawText(2, 2));
                // C4 is =Data!B2/100, 30/100 = 0.3, shown in its percent format as 30%.
                assertEquals("30%", cells(activity).getText(2, 3));
                tapCell(activity, 3, 1);
                assertEquals("=SUM(B2:INDEX(B2:B3,2))", barText(activity));
                // B2 to Number with 2 decimals, then Currency with the second negative style
                tapCell(activity, 1, 1);
                // The cell type page is opened for Other's B2; each stepUp moves the type picker
                // one entry on, and tapButton picks a child of the given control by index.
                View page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
                ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__cell_type_picker);
                ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__cell_type_decimal_places, 2);
                ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__cell_type_picker);
                ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__cell_type_negative_numbers_stack, 1);
                // The negative number styles stack holds four choices, and the one at index 1 is
                // the one shown selected.
                assertEquals(4, ((ViewGroup) page.findViewById(R.id.o2__cell_type_negative_numbers_stack)).getChildCount());
                assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__cell_type_negative_numbers_stack, 1));
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                // the formula C2 to Percentage
                tapCell(activity, 2, 1);
                page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
                // Three steps up from the cell's current type reach Percentage, as the comment
                // above the block states.
                for (int i = 0; i < 3; i++)
                    ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__cell_type_picker);
                // C2 is =B2+B3 = 5+6 = 11, and 11 as a percentage with two decimals reads
                // 1100.00%.
                assertEquals("1100.00%", cells(activity).getText(2, 1));
                // a row inserted above row 2 of Stock, from the menu after a tap on its header
                tapSheetTab(activity, 0);
                // An x of 5 lies in the row header strip at the grid's left, and the y is the
                // middle of row 2, so the tap selects that row and brings up its menu.
                FormatPopoverJobsTest.tap(grid, 5, (grid.getRowTop(1) + grid.getRowTop(2)) / 2f);
                Host.settle(activity);
                // The insert item has to be visible in the options menu after the header tap,
                // before it is clicked.
                assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.o2__menu_insert_row).isVisible());
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_insert_row));
                Host.settle(activity);
                // Row 2 moves down to row 3: Stock's C2 =B3*2 is now at C3, and its reference
                // moves with the shifted row to =B4*2.
                assertEquals("=B4*2", cells(activity).getRawText(2, 2));
                // E2 =Rate*2 moves to E3 and still gives 60, since the name follows B2 down to B3
                // and its 30.
                assertEquals("60", cells(activity).getText(4, 2));
            } catch (Exception e) {
                // Wrapping in AssertionError, an unchecked error, lets checked exceptions from the
                // helpers leave the lambda and fail the test.
                throw new AssertionError(e);
            }
        });
        // The saved file is started again read-only, so these checks read what was written, not
        // the session's memory.
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        // The first sheet is shown on opening, under the name given before the save.
        assertEquals("Stock", cells(activity).sheet.getValue().toString());
        assertEquals("=B4*2", cells(activity).getRawText(2, 2));
        // C3 is =B4*2, and B4 holds the 20 that was in B3, so it gives 40.
        assertEquals("40", cells(activity).getText(2, 2));
        assertEquals("=Rate*2", cells(activity).getRawText(4, 2));
        tapSheetTab(activity, 1);
        // Other's B2 keeps its currency format with two decimals; trim drops any padding the
        // format adds around the text.
        assertEquals("$5.00", cells(activity).getText(1, 1).trim());
        assertEquals("6", cells(activity).getText(1, 2));
        assertEquals("1100.00%", cells(activity).getText(2, 1));
        assertEquals("=B2+B3", cells(activity).getRawText(2, 1));
        // Other's rows did not move, as the row went into Stock, but the reference into Stock
        // follows both the rename and the inserted row; 20*3 gives the 60 below.
        assertEquals("=Stock!B4*3", cells(activity).getRawText(2, 2));
        assertEquals("60", cells(activity).getText(2, 2));
    }

    @Test
    public void backAfterACellEditAsksToSave() throws Exception {
        // An xlsx opened for editing and left untouched does not ask to save; a csv whose B2 is
        // retyped does, so the prompt follows edits, not the format.
        assertFalse(SavingJobsTest.asksToSaveOnBack(new DiskFile(SavingJobsTest.copy("numbers.xlsx"), null), O2File.ACTION_EDIT, view -> { }));
        assertTrue(SavingJobsTest.asksToSaveOnBack(new DiskFile(SavingJobsTest.copy("numbers.csv"), null), O2File.ACTION_EDIT, view -> {
            try {
                tapCell((O2Activity) view.getContext(), 1, 1);
                typeInBar((O2Activity) view.getContext(), "7");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void backAfterASortAsksToSave() throws Exception {
        // Sorting is the only change here, so the save prompt shows that a sort marks the document
        // as edited.
        assertTrue(SavingJobsTest.asksToSaveOnBack(new DiskFile(SavingJobsTest.copy("numbers.xlsx"), null), O2File.ACTION_EDIT, view -> {
            try {
                // column A (Item, 1, 2) sorted from its header, ascending
                O2Activity activity = (O2Activity) view.getContext();
                GridView grid = activity.findViewById(R.id.o2__gridview);
                // The y is half the column header's height, so the tap lands on column A's header,
                // which selects the column and offers the sort item.
                FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(0) + grid.getColumnLeft(1)) / 2f, grid.getColumnHeaderHeight() / 2f);
                Host.settle(activity);
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_sort));
                Host.settle(activity);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                Host.settle(activity);
                // The sort covers row 1 as well: with Item, 1 and 2 in column A, ascending order
                // brings 1 to the top.
                assertEquals("1", cells(activity).getText(0, 0));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void backAfterACutAndPasteAsksToSave() throws Exception {
        // A cut and paste is the only change here, and the prompt shows it marks the document as
        // edited.
        assertTrue(SavingJobsTest.asksToSaveOnBack(new DiskFile(SavingJobsTest.copy("numbers.xlsx"), null), O2File.ACTION_EDIT, view -> {
            try {
                // B2 (42) cut and pasted into D6
                O2Activity activity = (O2Activity) view.getContext();
                cellMenu(activity, 1, 1, "Cut");
                cellMenu(activity, 3, 5, "Paste");
                // The pasted value, 42, now shows in D6.
                assertEquals("42", cells(activity).getText(3, 5));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    /**
     * Checks that the page marks the decimal count both right after it is set and after a save and
     * reopen, where the count has to come back from the saved number format.
     */
    @Test
    public void theCellTypePageShowsTheDecimalsOfANumberBeforeAndAfterReopening() throws Exception {
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("numbers.xlsx"), null, view -> {
            try {
                // B2 (42) to Number with 1 decimal
                O2Activity activity = (O2Activity) view.getContext();
                tapCell(activity, 1, 1);
                View page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
                ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__cell_type_picker);
                ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__cell_type_decimal_places, 1);
                // One decimal turns 42 into 42.0; trim drops any padding around the text.
                assertEquals("42.0", cells(activity).getText(1, 1).trim());
                assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__cell_type_decimal_places, 1));
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The saved file is started for editing so that the cell type page can be opened on it
        // again.
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        tapCell(activity, 1, 1);
        View page = ParagraphTablePagesJobsTest.formatPage(activity, 1);
        // Only the one-decimal button is marked; the check on index 2 shows that the page does not
        // mark every count it offers.
        assertTrue(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__cell_type_decimal_places, 1));
        assertFalse(ParagraphTablePagesJobsTest.shownSelected(page, R.id.o2__cell_type_decimal_places, 2));
    }

    /**
     * Deleting column A shifts column B, with its formula, to A in an xls, and the shifted formula
     * has to survive the save.
     */
    @Test
    public void aColumnOfAnOpenedXlsIsDeletedAndTheFileSavedSo() throws Exception {
        // numbers.xls: column B Count, 3, 4, =B2+B3; column A deleted from the menu after a tap on its header
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("numbers.xls"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                GridView grid = activity.findViewById(R.id.o2__gridview);
                // The tap is the middle of column A's header strip, which brings up the column
                // menu with its delete item.
                FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(0) + grid.getColumnLeft(1)) / 2f, grid.getColumnHeaderHeight() / 2f);
                Host.settle(activity);
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_delete_column));
                Host.settle(activity);
                assertEquals("Count", cells(activity).getText(0, 0));
                // B4 =B2+B3 moves to A4, and its references move left with it to =A2+A3.
                assertEquals("=A2+A3", cells(activity).getRawText(0, 3));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        assertEquals("Count", cells(activity).getText(0, 0));
        assertEquals("=A2+A3", cells(activity).getRawText(0, 3));
        // After the reopen the formula is evaluated again: 3+4 gives 7.
        assertEquals("7", cells(activity).getText(0, 3));
    }

    /** Taps the cell at col, row twice, which shows its menu, and picks item from it. */
    private static void cellMenu(O2Activity activity, int col, int row, String item) throws InterruptedException {
        tapCell(activity, col, row);
        tapCell(activity, col, row);
        SpreadsheetJobsTest.pickFromPopup(activity, item);
    }

    /**
     * Checks relative references in pasted formulas, for a single cell and for a whole column, and
     * that the rename and a typed string reach the saved workbook and shared strings parts.
     */
    @Test
    public void pastedFormulasMoveTheirReferencesAndTheRenamedSheetAndItsStringsAreSaved() throws Exception {
        // numbers.xlsx: A1 Item, B1 Amount, B2 42, B3 58, B4 =SUM(B2:B3)
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("numbers.xlsx"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                cellMenu(activity, 1, 3, "Copy");
                cellMenu(activity, 2, 4, "Paste");
                // Copying B4 =SUM(B2:B3) to C5 moves it one column right and one row down, so its
                // references become C3:C4.
                assertEquals("=SUM(C3:C4)", cells(activity).getRawText(2, 4));
                GridView grid = activity.findViewById(R.id.o2__gridview);
                // The header is tapped twice, as cellMenu does for a cell: once to select column B
                // and once more to show its menu.
                for (int i = 0; i < 2; i++) {
                    FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(1) + grid.getColumnLeft(2)) / 2f, grid.getColumnHeaderHeight() / 2f);
                    Host.settle(activity);
                }
                SpreadsheetJobsTest.pickFromPopup(activity, "Copy");
                for (int i = 0; i < 2; i++) {
                    // Column D's header gets the same two taps, which select it and show the menu
                    // with Paste.
                    FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(3) + grid.getColumnLeft(4)) / 2f, grid.getColumnHeaderHeight() / 2f);
                    Host.settle(activity);
                }
                SpreadsheetJobsTest.pickFromPopup(activity, "Paste");
                // Column B pasted into D keeps B4's formula in step with its column: =SUM(D2:D3),
                // and 42+58 gives 100.
                assertEquals("=SUM(D2:D3)", cells(activity).getRawText(3, 3));
                assertEquals("100", cells(activity).getText(3, 3));
                tapCell(activity, 0, 5);
                // A6 gets a new string, so the shared strings gain one entry that is not yet in
                // the workbook.
                typeInBar(activity, "Pears");
                renameSheet(activity, 0, "Sums");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // part reads one entry of the saved package as text; the workbook part has to list the
        // sheet under its new name.
        assertTrue(SavingJobsTest.part(file, "xl/workbook.xml").contains("<sheet name=\"Sums\""));
        // Item, Amount twice and Pears: four cells of three strings
        String strings = SavingJobsTest.part(file, "xl/sharedStrings.xml");
        // The count attribute counts string cells and uniqueCount distinct strings: Item, Amount
        // in B1 and again in D1 after the column paste, and Pears give 4 and 3.
        assertTrue(strings, strings.contains(" count=\"4\" uniqueCount=\"3\""));
    }

    @Test
    public void aNewXlsTakesTapsAndTypingAndReopensWithItsColumnWidth() throws Exception {
        // A one-element array carries the column width out of the lambda, as a local variable it
        // captures cannot be assigned.
        int[] width = new int[1];
        // The file is created empty under ACTION_CREATE in a temporary folder, so the test starts
        // from a new workbook rather than a sample.
        File file = SavingJobsTest.saveAfter(O2File.ACTION_CREATE, new File(Files.createTempDirectory("o2").toFile(), "new.xls"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                tapCell(activity, 1, 1);
                typeInBar(activity, "5");
                tapCell(activity, 2, 2);
                // The formula goes into C3 and names B2, so the row deletion below has something
                // to break.
                typeInBar(activity, "=B2*2");
                assertEquals("5", cells(activity).getText(1, 1));
                assertEquals("10", cells(activity).getText(2, 2));
                GridView grid = activity.findViewById(R.id.o2__gridview);
                // The width of column B is the distance between the left edges of columns B and C.
                width[0] = grid.getColumnLeft(2) - grid.getColumnLeft(1);
                // row 2 deleted: the formula that named B2 names a gone cell (saved as ptgRefErr)
                FormatPopoverJobsTest.tap(grid, 5, (grid.getRowTop(1) + grid.getRowTop(2)) / 2f);
                Host.settle(activity);
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_delete_row));
                Host.settle(activity);
                // Row 2 holds the only cell the formula names, so deleting it leaves =#REF!*2, and
                // C3 moves up to C2.
                assertEquals("=#REF!*2", cells(activity).getRawText(2, 1));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        GridView grid = activity.findViewById(R.id.o2__gridview);
        assertEquals("=#REF!*2", cells(activity).getRawText(2, 1));
        // A formula whose reference is gone shows the #REF! error as its value, both before and
        // after the reopen.
        assertEquals("#REF!", cells(activity).getText(2, 1));
        // the file keeps a default width of 10 characters: a little wider than the 8 of a new sheet
        int reopened = grid.getColumnLeft(2) - grid.getColumnLeft(1);
        // The reopened width must be wider than the new sheet's, yet under 1.5 times it; with 10
        // and 8 characters the expected ratio is about 1.25.
        assertTrue(reopened + " against " + width[0], reopened > width[0] && reopened < width[0] * 1.5);
    }

    @Test
    public void aRenamedSheetOfAnXlsxIsRenamedInTheFormulasOfTheOtherSheets() throws Exception {
        // Jan: B2 10; Feb: B2 20, B3 =Jan!B2*2; Mar: B2 =Jan!B2+Feb!B2, B3 =Base*3 (Base the name of
        // Jan!$B$2)
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("sheet-months.xlsx"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                // Mar is the third tab, so index 2; its B2 adds cells from both other sheets.
                tapSheetTab(activity, 2);
                tapCell(activity, 1, 1);
                assertEquals("=Jan!B2+Feb!B2", barText(activity));
                tapSheetTab(activity, 0);
                // Jan is the shown sheet at index 0, as renameSheet needs.
                renameSheet(activity, 0, "Q 1");
                tapSheetTab(activity, 2);
                // A1 is tapped first, so the tap on B2 that follows is a fresh selection; a second
                // tap on the cell already selected would open its menu instead.
                tapCell(activity, 0, 0);
                tapCell(activity, 1, 1);
                // A name with a space is quoted in the formula text; the sum is still 10+20.
                assertEquals("='Q 1'!B2+Feb!B2", barText(activity));
                // B3 =Base*3 still gives 30, since Base follows Jan's B2 under its new name.
                assertEquals("30", cells(activity).getText(1, 2));
                // Feb, not shown before the rename
                tapSheetTab(activity, 1);
                // Feb's formula is rewritten too, though that sheet was not shown when the rename
                // happened.
                assertEquals("='Q 1'!B2*2", cells(activity).getRawText(1, 2));
                assertEquals("20", cells(activity).getText(1, 2));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String mar = SavingJobsTest.part(file, "xl/worksheets/sheet3.xml");
        // The saved XML escapes each quote mark of the sheet name as &apos;, so the check looks
        // for the escaped text.
        assertTrue(mar, mar.contains("<f>&apos;Q 1&apos;!B2+Feb!B2</f>"));
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        tapSheetTab(activity, 2);
        assertEquals("='Q 1'!B2+Feb!B2", cells(activity).getRawText(1, 1));
        assertEquals("30", cells(activity).getText(1, 1));
        assertEquals("30", cells(activity).getText(1, 2));
    }

    @Test
    public void anXlsEncryptedThroughCryptoApiOpensWithItsPasswordAndIsSavedSo() throws Exception {
        // one sheet, A1 Hidden and B1 42, under the password pw (RC4 CryptoAPI, 128-bit key)
        boolean[] saved = new boolean[1];
        File file = SavingJobsTest.copy("sheet-secret.xls");
        // The subclass only records whether the save succeeded, so the test can wait for it.
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        // Opening the encrypted file has to ask for the password before any cell can be read.
        assertTrue(SavingJobsTest.askingForPassword());
        SavingJobsTest.enterPassword("pw");
        Host.settle(activity);
        assertEquals("Hidden", cells(activity).getText(0, 0));
        assertEquals("42", cells(activity).getText(1, 0));
        tapCell(activity, 0, 1);
        typeInBar(activity, "Kept");
        // The save is started directly on the document, not through the back key.
        document.save(activity, null);
        // stepUntil waits until the condition holds and reports whether it did.
        assertTrue(SavingJobsTest.stepUntil(() -> saved[0]));
        // The reopened file asks for the password again, so the save wrote it encrypted, and the
        // typed text is still there.
        activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        assertTrue(SavingJobsTest.askingForPassword());
        SavingJobsTest.enterPassword("pw");
        Host.settle(activity);
        assertEquals("Kept", cells(activity).getText(0, 1));
    }

    /**
     * Checks shared formulas of an xls: each cell has to show its own relative formula and keep it
     * when the range of the group, including its first cell, is cut by a deleted column and row.
     */
    @Test
    public void anXlsWithSharedFormulasShowsThemAndKeepsThemWhenAColumnAndARowAreDeleted() throws Exception {
        // A1:A6 1 to 6, B1:B6 =A1*2+A1 and D1:D6 =SUM(A1:A2) filled down (each one shared formula
        // of relative references), C1 =IF(A1>0,0,5)
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("sheet-shared.xls"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                tapCell(activity, 1, 2);
                // B3 in the group of =A1*2+A1 reads =A3*2+A3, and 3*2+3 gives 9; B6 gives 6*2+6 =
                // 18.
                assertEquals("=A3*2+A3", barText(activity));
                assertEquals("9", cells(activity).getText(1, 2));
                assertEquals("18", cells(activity).getText(1, 5));
                tapCell(activity, 3, 2);
                // D3 in the SUM group reads =SUM(A3:A4), and 3+4 gives 7.
                assertEquals("=SUM(A3:A4)", barText(activity));
                assertEquals("7", cells(activity).getText(3, 2));
                // column C, then row 1 with the first cells of both shared formulas, deleted from
                // the menu after a tap on their headers
                GridView grid = activity.findViewById(R.id.o2__gridview);
                // Column C, the plain IF formula, is deleted first, so the SUM group moves from D
                // to C.
                FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(2) + grid.getColumnLeft(3)) / 2f, grid.getColumnHeaderHeight() / 2f);
                Host.settle(activity);
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_delete_column));
                Host.settle(activity);
                // Row 1 is then deleted through its header at x 5: it holds the first cell of each
                // group.
                FormatPopoverJobsTest.tap(grid, 5, (grid.getRowTop(0) + grid.getRowTop(1)) / 2f);
                Host.settle(activity);
                assertTrue(shadowOf(activity).clickMenuItem(R.id.o2__menu_delete_row));
                Host.settle(activity);
                // Old B2 is now B1 and keeps its relative form, =A1*2+A1, with A1 now holding 2.
                assertEquals("=A1*2+A1", cells(activity).getRawText(1, 0));
                assertEquals("18", cells(activity).getText(1, 4));
                assertEquals("=SUM(A1:A2)", cells(activity).getRawText(2, 0));
                // Old D5 is now C4: its sum covers the old A5 and A6, 5+6 = 11.
                assertEquals("11", cells(activity).getText(2, 3));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        assertEquals("=A1*2+A1", cells(activity).getRawText(1, 0));
        // With 2 now in A1, 2*2+2 gives 6 after the reopen.
        assertEquals("6", cells(activity).getText(1, 0));
        assertEquals("18", cells(activity).getText(1, 4));
        // The deleted row moved the reference of C4 up with it, so it reads =SUM(A4:A5).
        assertEquals("=SUM(A4:A5)", cells(activity).getRawText(2, 3));
        assertEquals("11", cells(activity).getText(2, 3));
    }

    /**
     * Checks formula tokens of an xls beyond plain references: a function from an add-in,
     * intersections of ranges and reference errors, both shown and after a save in which a new
     * add-in function was typed.
     */
    @Test
    public void anXlsWithAnAddInFunctionAndIntersectionsShowsThemAndKeepsThemOnSave() throws Exception {
        // Book: A1 45306, B1 =EOMONTH(A1,1) (an add-in function, ptgNameX), C1 =SUM(A2:B2 B2:B3)
        // (ptgMemArea with its range, ptgIsect), D1 =Other!#REF!+1 (ptgRefErr3d), E1
        // =SUM(A2:B2 A3:B3) under ptgMemErr, F1 C1's formula under ptgMemNoMem; A2 2, B2 3, B3 4
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("sheet-addin.xls"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                tapCell(activity, 1, 0);
                // The add-in function shows by its name, and its result is read as a plain number.
                assertEquals("=EOMONTH(A1,1)", barText(activity));
                assertEquals("45351", cells(activity).getText(1, 0));
                tapCell(activity, 2, 0);
                // The space between the two ranges is the intersection operator, written back as
                // it was.
                assertEquals("=SUM(A2:B2 B2:B3)", barText(activity));
                tapCell(activity, 3, 0);
                // The reference into the other sheet is an error, so the bar shows only #REF! and
                // the value is the error.
                assertEquals("=#REF!+1", barText(activity));
                assertEquals("#REF!", cells(activity).getText(3, 0));
                // E1 and F1 are stored under two other token kinds, yet the formula text shows the
                // same way.
                assertEquals("=SUM(A2:B2 A3:B3)", cells(activity).getRawText(4, 0));
                assertEquals("=SUM(A2:B2 B2:B3)", cells(activity).getRawText(5, 0));
                // 15 February 2024: the end of the next month is 31 March
                tapCell(activity, 0, 0);
                typeInBar(activity, "45337");
                // A new A1 recalculates B1, so the add-in function is evaluated in the session.
                assertEquals("45382", cells(activity).getText(1, 0));
                // another add-in function typed: saved under a new name of the add-in book
                tapCell(activity, 6, 0);
                // EDATE is typed into G1; the comment above says it is saved under a new name.
                typeInBar(activity, "=EDATE(A1,1)");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        assertEquals("=EOMONTH(A1,1)", cells(activity).getRawText(1, 0));
        assertEquals("45382", cells(activity).getText(1, 0));
        assertEquals("=SUM(A2:B2 B2:B3)", cells(activity).getRawText(2, 0));
        // The typed function comes back by name and value from the saved file.
        assertEquals("=EDATE(A1,1)", cells(activity).getRawText(6, 0));
        assertEquals("45366", cells(activity).getText(6, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPieChartOfAnXlsxWithoutAThemeIsDrawnInTheDefaultColours() throws Exception {
        // sheetchart-pie.xlsx (Q1 30, Q2 90 in a pie over A4:D14) without its theme part
        File file = new File(Files.createTempDirectory("o2").toFile(), "pie.xlsx");
        // Every entry of the sample is read as UTF-8 text and written back, which works as long as
        // its entries are text.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("src/test/samples/sheetchart-pie.xlsx"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String text = new String(SavingJobsTest.readAll(in), "UTF-8");
                // Entries whose names contain theme are dropped.
                if (!entry.getName().contains("theme")) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    // The relationship with the id rId9 and the theme override of the content
                    // types are removed too, so nothing still names the theme that was dropped.
                    out.write(text.replaceAll("<Relationship Id=\"rId9\"[^>]*>|<Override PartName=\"/xl/theme[^>]*>", "").getBytes("UTF-8"));
                }
            }
        }
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        // The grid is taken from the shown SpreadsheetView.
        GridView grid = SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
        // The bitmap is as large as the visible part of the grid, so drawing covers only what is
        // on screen.
        Bitmap shown = Bitmap.createBitmap(grid.getVisibleRect().width(), grid.getVisibleRect().height(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shown));
        int first = 0, second = 0;
        // Pixels are counted from column A's left edge across the bitmap and from row 4's top to
        // row 18's top, the rows the pie lies over.
        for (int x = grid.getColumnLeft(0); x < shown.getWidth(); x++)
            for (int y = grid.getRowTop(3); y < grid.getRowTop(17); y++) {
                // Only exact matches of the two colours count, so an anti-aliased edge pixel
                // counts for neither slice.
                first += shown.getPixel(x, y) == Color.rgb(0x4F, 0x81, 0xBD) ? 1 : 0;
                second += shown.getPixel(x, y) == Color.rgb(0xC0, 0x50, 0x4D) ? 1 : 0;
            }
        // More than 500 pixels in the first colour show that a slice was drawn at all.
        assertTrue(first > 500);
        // Q2 90 against Q1 30 is a ratio of 3; the slack of 0.4 leaves room for the edges of the
        // drawn slices.
        assertEquals(3f, second / (float) first, 0.4f);
    }

    /**
     * The XML prologue and the opening tags up to sheetData; months appends the rows it is given
     * and closes both elements.
     */
    private static final String SHEET = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
            + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>";

    /** sheet-months.xlsx with Jan and Feb named Data and Other, their rows and the defined names given. */
    private static File months(String names, String data, String other) throws Exception {
        // The file is made in a new temporary folder, so each call gets its own copy.
        File file = new File(Files.createTempDirectory("o2").toFile(), "names.xlsx");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("src/test/samples/sheet-months.xlsx"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String text = new String(SavingJobsTest.readAll(in), "UTF-8");
                if (entry.getName().endsWith("workbook.xml"))
                    text = text.replace("<definedName name=\"Base\">Jan!$B$2</definedName>", names).replace("Jan", "Data").replace("Feb", "Other");
                else if (entry.getName().endsWith("sheet1.xml") || entry.getName().endsWith("sheet2.xml"))
                    text = SHEET + (entry.getName().endsWith("sheet1.xml") ? data : other) + "</sheetData></worksheet>";
                // Every other entry is copied as it was, as text.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(text.getBytes("UTF-8"));
            }
        }
        return file;
    }

    /** Taps the header of the row at index (or with column, of the column) and picks item from the menu. */
    private static void headerMenu(O2Activity activity, boolean column, int index, int item) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.o2__gridview);
        // With column, the tap lands in the column header strip at half its height; otherwise at x
        // 5 in the row header strip.
        if (column)
            FormatPopoverJobsTest.tap(grid, (grid.getColumnLeft(index) + grid.getColumnLeft(index + 1)) / 2f, grid.getColumnHeaderHeight() / 2f);
        else
            FormatPopoverJobsTest.tap(grid, 5, (grid.getRowTop(index) + grid.getRowTop(index + 1)) / 2f);
        Host.settle(activity);
        // The click must succeed, which needs the item to be in the menu after the header tap.
        assertTrue(shadowOf(activity).clickMenuItem(item));
        Host.settle(activity);
    }

    @Test
    public void namesAndTheOtherSheetsSharedFormulasOfAnXlsxFollowInsertedAndDeletedRowsAndColumns() throws Exception {
        // Data: A1 =SUM(Scores), A2 =Rate*10, B2:B5 10 20 30 40 (Scores), C2:C4 1 5 9, E1 3 (Rate);
        // Other: A1 =SUM(Scores), A2 =Rate*10, B1:B3 =Data!C2*10 shared down
        File file = SavingJobsTest.editAndSave(months("<definedName name=\"Scores\">Data!$B$2:$B$5</definedName><definedName name=\"Rate\">Data!$E$1</definedName>",
                "<row r=\"1\"><c r=\"A1\"><f>SUM(Scores)</f><v>100</v></c><c r=\"E1\"><v>3</v></c></row>"
                + "<row r=\"2\"><c r=\"A2\"><f>Rate*10</f><v>30</v></c><c r=\"B2\"><v>10</v></c><c r=\"C2\"><v>1</v></c></row>"
                + "<row r=\"3\"><c r=\"B3\"><v>20</v></c><c r=\"C3\"><v>5</v></c></row>"
                + "<row r=\"4\"><c r=\"B4\"><v>30</v></c><c r=\"C4\"><v>9</v></c></row><row r=\"5\"><c r=\"B5\"><v>40</v></c></row>",
                "<row r=\"1\"><c r=\"A1\"><f>SUM(Scores)</f><v>100</v></c><c r=\"B1\"><f t=\"shared\" ref=\"B1:B3\" si=\"0\">Data!C2*10</f><v>10</v></c></row>"
                + "<row r=\"2\"><c r=\"A2\"><f>Rate*10</f><v>30</v></c><c r=\"B2\"><f t=\"shared\" si=\"0\"/><v>50</v></c></row>"
                + "<row r=\"3\"><c r=\"B3\"><f t=\"shared\" si=\"0\"/><v>90</v></c></row>"), null, view -> {
            try {
                // a row inserted at 3 and 100 typed there: Scores grows to B2:B6
                O2Activity activity = (O2Activity) view.getContext();
                // A row inserted at row 3 falls inside Scores, B2:B5, so the name grows to B2:B6,
                // and B3 can take 100.
                headerMenu(activity, false, 2, R.id.o2__menu_insert_row);
                tapCell(activity, 1, 2);
                typeInBar(activity, "100");
                // SUM(Scores) is then 10+100+20+30+40 = 200.
                assertEquals("200", cells(activity).getText(0, 0));
                // A column inserted at A shifts everything right: the sum is now in B1, Rate*10 in
                // B2, and Rate names F1, which holds 3, so 3*10 gives 30.
                headerMenu(activity, true, 0, R.id.o2__menu_insert_column);
                assertEquals("200", cells(activity).getText(1, 0));
                assertEquals("30", cells(activity).getText(1, 1));
                // row 4 (20, and the 5 that Other's B2 names) deleted
                headerMenu(activity, false, 3, R.id.o2__menu_delete_row);
                // Without the 20, Scores, now C2:C5, sums to 10+100+30+40 = 180.
                assertEquals("180", cells(activity).getText(1, 0));
                // the bar and the label show the other sheet's selected cell
                tapSheetTab(activity, 1);
                // After the switch the bar and the coordinates label show the cell selected on
                // Other, A1, and not what was selected on Data.
                assertEquals("=SUM(Scores)", barText(activity));
                assertEquals("A1", ((TextView) activity.findViewById(R.id.o2__formula_coords)).getText().toString());
                assertEquals("30", cells(activity).getText(0, 1));
                // Other's B2 named the cell of the 5, which went with the deleted row, so it reads
                // =#REF!*10.
                assertEquals("=#REF!*10", cells(activity).getRawText(1, 1));
                // B3 named C4 of Data, which the inserted row and column moved to D5 and the
                // deleted row moved back to D4; 9*10 gives the 90 checked below.
                assertEquals("=Data!D4*10", cells(activity).getRawText(1, 2));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String workbook = SavingJobsTest.part(file, "xl/workbook.xml");
        // The saved workbook part has the defined names where the edits left them: Scores over
        // C2:C5 and Rate at F1.
        assertTrue(workbook, workbook.contains(">Data!$C$2:$C$5<") && workbook.contains(">Data!$F$1<"));
        // Other, shown first
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        // The saved values come back on the reopened Other: 180 and 30 as computed above.
        assertEquals("180", cells(activity).getText(0, 0));
        assertEquals("30", cells(activity).getText(0, 1));
        assertEquals("=#REF!*10", cells(activity).getRawText(1, 1));
        assertEquals("=Data!D4*10", cells(activity).getRawText(1, 2));
        assertEquals("90", cells(activity).getText(1, 2));
    }

    @Test
    public void aFormulaOfAnotherSheetOfAnXlsIntoADeletedRowBecomesARefError() throws Exception {
        // sheet-edits.xls: Data B3 20, Other C3 =Data!B3*3; Data's row 3 deleted
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("sheet-edits.xls"), null, view -> {
            try {
                O2Activity activity = (O2Activity) view.getContext();
                // Data's row 3 holds B3, the cell that Other's C3 names.
                headerMenu(activity, false, 2, R.id.o2__menu_delete_row);
                tapSheetTab(activity, 1);
                // The reference into the deleted row becomes #REF!, both in the formula and in the
                // value.
                assertEquals("=#REF!*3", cells(activity).getRawText(2, 2));
                assertEquals("#REF!", cells(activity).getText(2, 2));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Other, shown first
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_VIEW);
        // The error is kept in the saved file: the reopened Other shows it the same way.
        assertEquals("=#REF!*3", cells(activity).getRawText(2, 2));
        assertEquals("#REF!", cells(activity).getText(2, 2));
    }

    @Test
    public void underliningTheMiddleOfAFreshStyledTextUnderlinesThatPartAlone() {
        // A new StyledText built from the six characters, with no styles applied yet.
        StyledText text = new StyledText("abcdef");
        // The pair 2, 2 covers position 2 and not position 4, as the asserts below show.
        text.applyStyle(IntPair.of(2, 2), new TaggedValue(RunProperty._underline, UnderlineStyle._dus_single.code));
        // snapshot gives the style in effect at a position; positions 0 and 4 keep no underline,
        // so the change does not spread to the rest of the text.
        assertEquals(UnderlineStyle._dus_none, text.snapshot(0).underline);
        assertEquals(UnderlineStyle._dus_single, text.snapshot(2).underline);
        assertEquals(UnderlineStyle._dus_none, text.snapshot(4).underline);
    }
}
