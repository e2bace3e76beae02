package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.sheet.CurrencySymbols;
import app.sheet.ErrorOperand;
import app.sheet.RangeEditor;
import app.sheet.SelectionRange;
import app.sheet.Sheet2;
import app.sheet.TextBuffer3;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The spreadsheet's jobs from the host's start: sheet tabs, the grid, the formula bar, formulas,
 * the function list, AutoSum, inserted rows and columns, search and go to cell.
 */
@RunWith(RobolectricTestRunner.class)
public class SpreadsheetJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static O2Activity open(String sample, int action) throws InterruptedException {
        return Host.start(new DiskFile(new File("src/test/samples/" + sample), null), action);
    }

    private static SpreadsheetView sheetOf(O2Activity activity) {
        return (SpreadsheetView) JobsTest.documentView(activity);
    }

    /** A finger's tap at x, y of view. */
    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the sheet tab at index, a little right of its left edge. */
    private static void tapSheetTab(O2Activity activity, int index) throws Exception {
        OrderedScrollableItemView tabs = activity.findViewById(R.id.o2__worksheet_tab);
        Method offset = OrderedScrollableItemView.class.getDeclaredMethod("getOffset", int.class, Paint.class);
        offset.setAccessible(true);
        tap(tabs, (Float) offset.invoke(tabs, index, tabs.getPaint()) + 10, tabs.getHeight() / 2f);
        Host.settle(activity);
    }

    /** Taps the middle of the cell at col, row. */
    static void tapCell(O2Activity activity, int col, int row) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.o2__gridview);
        tap(grid, (grid.getColumnLeft(col) + grid.getColumnLeft(col + 1)) / 2f, (grid.getRowTop(row) + grid.getRowTop(row + 1)) / 2f);
        Host.settle(activity);
    }

    /** Types text into the formula bar, in place of what it shows, and presses Enter. */
    static void typeInBar(O2Activity activity, String text) throws InterruptedException {
        EditText field = activity.findViewById(R.id.o2__formula_field);
        field.requestFocus();
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        input.setSelection(field.getText().length(), field.getText().length());
        input.deleteSurroundingText(field.getText().length(), 0);
        input.commitText(text, 1);
        pressEnter(activity);
    }

    /** Presses Enter on the keyboard of the formula bar. */
    private static void pressEnter(O2Activity activity) throws InterruptedException {
        InputConnection input = activity.findViewById(R.id.o2__formula_field).onCreateInputConnection(new EditorInfo());
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.settle(activity);
    }

    /** The first text field under view. */
    private static EditText editTextIn(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText field = editTextIn(((ViewGroup) view).getChildAt(i));
            if (field != null)
                return field;
        }
        return null;
    }

    private static String barText(O2Activity activity) {
        return ((TextView) activity.findViewById(R.id.o2__formula_field)).getText().toString();
    }

    /** Taps the header of row row, which selects the whole row. */
    private static void tapRowHeader(O2Activity activity, int row) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.o2__gridview);
        tap(grid, 5, (grid.getRowTop(row) + grid.getRowTop(row + 1)) / 2f);
        Host.settle(activity);
    }

    /** Taps the item titled title of the popup menu shown last. */
    static void pickFromPopup(O2Activity activity, String title) throws InterruptedException {
        View item = viewWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
        while (!item.hasOnClickListeners())
            item = (View) item.getParent();
        item.performClick();
        Host.settle(activity);
    }

    static View viewWithText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** A finger pressed at x, y of view, held until a long press counts, moved by dx and lifted. */
    private static void drag(O2Activity activity, View view, float x, float y, float dx) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int step = 1; step <= 10; step++) {
            time = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x + dx * step / 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x + dx, y, 0));
        Host.settle(activity);
    }

    /**
     * One sheet edited in turn: go to cell, a double tap that opens the keyboard, a column header
     * edge dragged, formulas typed into the formula bar, search, and a function picked from the
     * function list.
     */
    @Test
    public void theGridAndTheFormulaBarGoToEditSearchAndPickFunctions() throws Exception {
        O2Activity activity = open("numbers.xlsx", O2File.ACTION_EDIT);
        GridView grid = activity.findViewById(R.id.o2__gridview);
        activity.findViewById(R.id.o2__formula_coords).performClick();
        Host.settle(activity);
        AlertDialog goTo = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(goTo.getWindow().getDecorView()).setText("B4");
        goTo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(activity);
        assertEquals("B4", ((TextView) activity.findViewById(R.id.o2__formula_coords)).getText().toString());
        assertEquals("=SUM(B2:B3)", barText(activity));

        // A double tap on B3 opens the keyboard on the cell.
        float x = (grid.getColumnLeft(1) + grid.getColumnLeft(2)) / 2f, y = (grid.getRowTop(2) + grid.getRowTop(3)) / 2f;
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(grid.getWindowToken(), 0);
        long time = SystemClock.uptimeMillis();
        for (int down = 0; down <= 100; down += 100) {
            grid.dispatchTouchEvent(MotionEvent.obtain(time + down, time + down, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(time + down, time + down + 30, MotionEvent.ACTION_UP, x, y, 0));
        }
        Host.settle(activity);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertEquals("58", barText(activity));

        // The edge of column B's header dragged 60 to the right.
        int width = grid.getColumnLeft(2) - grid.getColumnLeft(1);
        drag(activity, grid, grid.getColumnLeft(2) - 1, grid.getColumnHeaderHeight() / 2f, 60);
        assertEquals(width + 60, grid.getColumnLeft(2) - grid.getColumnLeft(1), 2);

        tapCell(activity, 1, 3);
        assertEquals("=SUM(B2:B3)", barText(activity));
        typeInBar(activity, "=B2*2");
        assertEquals("84", sheetOf(activity).sheetController.getText(1, 3));
        tapCell(activity, 1, 3);
        assertEquals("=B2*2", barText(activity));
        // Typed at once after the tap, before the bar has had time to catch up.
        tap(grid, (grid.getColumnLeft(3) + grid.getColumnLeft(4)) / 2f, (grid.getRowTop(6) + grid.getRowTop(7)) / 2f);
        typeInBar(activity, "77");
        assertEquals("77", sheetOf(activity).sheetController.getText(3, 6));
        assertEquals("D8", ((TextView) activity.findViewById(R.id.o2__formula_coords)).getText().toString());
        assertEquals("", barText(activity));

        shadowOf(activity).clickMenuItem(R.id.o2__menu_search);
        Host.settle(activity);
        View bar = activity.getWindow().getDecorView();
        ((EditText) bar.findViewById(R.id.o2__search_text)).setText("m");
        // The search starts a second after the last key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Host.settle(activity);
        TextView count = bar.findViewById(R.id.o2__search_count);
        assertEquals("1 of 2", count.getText().toString());
        assertEquals(0, GridView.getSelectionOf(grid).column);
        bar.findViewById(R.id.o2__next_button).performClick();
        Host.settle(activity);
        assertEquals("2 of 2", count.getText().toString());
        assertEquals(1, GridView.getSelectionOf(grid).column);
        bar.findViewById(R.id.o2__prev_button).performClick();
        Host.settle(activity);
        assertEquals("1 of 2", count.getText().toString());

        tapCell(activity, 2, 3);
        activity.findViewById(R.id.o2__formula_function).findViewById(android.R.id.button1).performClick();
        Host.settle(activity);
        Dialog functions = ShadowDialog.getLatestDialog();
        ViewPager pages = functions.findViewById(R.id.o2__viewPager);
        ListView names = pages.getChildAt(0).findViewById(android.R.id.list);
        names.performItemClick(names.getChildAt(0), 0, 0);
        Host.settle(activity);
        assertEquals("=" + names.getAdapter().getItem(0) + "()", barText(activity));
        assertFalse(functions.isShowing());
    }

    /**
     * A workbook of two sheets edited in turn: rows inserted and deleted under a formula, the cell
     * menu, a sheet tab dragged, references shifted by inserted and removed cells, the second
     * sheet's grid, typed formulas, a bad sheet name and AutoSum.
     */
    @Test
    public void rowsTheCellMenuSheetTabsFormulasAndAutoSum() throws Exception {
        O2Activity activity = open("sheet-two.xlsx", O2File.ACTION_EDIT);
        RangeEditor cells = sheetOf(activity).sheetController;
        tapRowHeader(activity, 2);
        shadowOf(activity).clickMenuItem(R.id.o2__menu_insert_row);
        Host.settle(activity);
        assertEquals("=SUM(B2:B4)", cells.getRawText(1, 4));
        tapCell(activity, 1, 2);
        typeInBar(activity, "8");
        assertEquals("108", cells.getText(1, 4));
        tapRowHeader(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.o2__menu_delete_row);
        Host.settle(activity);
        assertEquals("=SUM(B2:B3)", cells.getRawText(1, 3));
        assertEquals("66", cells.getText(1, 3));

        // The cell menu: B2 (8) copied to C2, B4 (66) cut to D4, C2 deleted.
        tapCell(activity, 1, 1);
        tapCell(activity, 1, 1);
        pickFromPopup(activity, "Copy");
        tapCell(activity, 2, 1);
        tapCell(activity, 2, 1);
        pickFromPopup(activity, "Paste");
        assertEquals("8", cells.getText(2, 1));
        tapCell(activity, 1, 3);
        tapCell(activity, 1, 3);
        pickFromPopup(activity, "Cut");
        tapCell(activity, 3, 3);
        tapCell(activity, 3, 3);
        pickFromPopup(activity, "Paste");
        assertEquals("", cells.getText(1, 3));
        assertEquals("66", cells.getText(3, 3));
        tapCell(activity, 2, 1);
        tapCell(activity, 2, 1);
        pickFromPopup(activity, "Delete");
        assertEquals("", cells.getText(2, 1));

        // The first tab (Numbers) dragged behind Fruit.
        drag(activity, activity.findViewById(R.id.o2__worksheet_tab), 10, 20, 120);
        assertEquals("Fruit", cells.workbook.getCellAt(0).getValue().toString());
        assertEquals("Numbers", cells.workbook.getCellAt(1).getValue().toString());
        assertEquals("Item", cells.getText(0, 0));

        // Inserted and removed cells shift only the references to them.
        cells.setText(4, 0, "=ABS(B2)&\"B2\"&Fruit!B2&$B$3+SUM(A2:B3)");
        Sheet2 fruit = cells.workbook.getCellAt(0);
        fruit.setCellValue(4, 0, new TextBuffer3("=Numbers!B3"), new ErrorOperand());
        cells.insertRowsOrColumns(SelectionRange.create(0, 1, 0, 1, false, true), true);
        assertEquals("=ABS(C2)&\"B2\"&Fruit!B2&$C$3+SUM(A2:C3)", cells.getRawText(5, 0));
        assertEquals("=Numbers!C3", fruit.getCellValue(4, 0).toString());
        cells.removeRowsOrColumns(SelectionRange.create(1, 0, 2, 0, true, false), true);
        assertEquals("=#REF!", fruit.getCellValue(4, 0).toString());
        assertEquals("#REF!", cells.getText(5, 0));

        // Fruit shows, and the grid settles after a tap.
        tapSheetTab(activity, 0);
        assertEquals("apple", cells.getText(0, 0));
        View scroll = activity.findViewById(R.id.o2__worksheet_scrollview);
        GridView grid = activity.findViewById(R.id.o2__gridview);
        tap(scroll, 120, 60);
        Host.settle(activity);
        assertEquals(1, GridView.getSelectionOf(grid).column);
        assertFalse(grid.isLayoutRequested() || scroll.isLayoutRequested());

        tapCell(activity, 2, 0);
        String[] formulas = {"=COUNTIF(A1:A3,\"apple\")", "=OFFSET(A1,2,1)", "=MATCH(\"b\",{\"a\",\"b\",\"c\"},0)",
                "=SUMPRODUCT({1,2,3},{4,5,6})", "=INDEX({10,20,30},2)", "=DATE(2024,3,15)", "=SUM(B1:B3", "=CONCATENATE(A2,B1)"};
        for (String formula : formulas)
            typeInBar(activity, formula);
        String[] shown = {"2", "7", "2", "32", "20", "3/15/24", "=SUM(B1:B3", "pear5"};
        for (int row = 0; row < shown.length; row++)
            assertEquals(formulas[row], shown[row], cells.getText(2, row));
        tapCell(activity, 0, 1);
        typeInBar(activity, "apple");
        assertEquals("3", cells.getText(2, 0));
        assertEquals("apple5", cells.getText(2, 7));
        assertEquals("18", cells.getText(3, 0));
        assertEquals("appleapple", cells.getText(3, 1));

        // The tab after the last names a new sheet: a bad name adds none.
        for (String name : new String[] {"Q/1", "Costs"}) {
            tapSheetTab(activity, 2);
            AlertDialog naming = (AlertDialog) ShadowDialog.getLatestDialog();
            editTextIn(naming.getWindow().getDecorView()).setText(name);
            naming.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.settle(activity);
        }
        assertEquals(3, CurrencySymbols.sizeOrZero(cells.workbook.cells));
        assertEquals("Costs", cells.sheet.getValue().toString());

        tapSheetTab(activity, 0);
        tapCell(activity, 1, 3);
        shadowOf(activity).clickMenuItem(R.id.o2__menu_sum);
        Host.settle(activity);
        assertEquals("=SUM(B1:B3)", barText(activity));
        pressEnter(activity);
        assertEquals("18", cells.getText(1, 3));
        tapCell(activity, 0, 3);
        shadowOf(activity).clickMenuItem(R.id.o2__menu_sum);
        Host.settle(activity);
        assertEquals("=SUM()", barText(activity));
    }

    /** A cell tapped right after "=SUM(" is typed goes into the bar, and Enter keeps it. */
    @Test
    public void aCellPickedAfterAnOpeningParenthesisShowsInTheBar() throws Exception {
        // numbers.xlsx: B2 42, B3 58
        O2Activity activity = open("numbers.xlsx", O2File.ACTION_EDIT);
        tapCell(activity, 2, 1);
        EditText field = activity.findViewById(R.id.o2__formula_field);
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo()).commitText("=SUM(", 1);
        Host.settle(activity);
        tapCell(activity, 1, 1);
        assertEquals("=SUM(B2)", barText(activity));
        pressEnter(activity);
        assertEquals("42", sheetOf(activity).sheetController.getText(2, 1));
    }
}
