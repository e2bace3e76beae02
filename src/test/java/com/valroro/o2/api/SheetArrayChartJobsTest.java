package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.sheet.RangeEditor;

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
import java.nio.file.Files;

/**
 * Array constants in INDEX and a function the engine leaves out, typed in the formula bar; pie of
 * pie and bar of pie charts with their data labels, legend and title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetArrayChartJobsTest {

    private static final int Q1 = Color.rgb(0x44, 0x72, 0xC4), Q2 = Color.rgb(0xED, 0x7D, 0x31),
            Q3 = Color.rgb(0xA5, 0xA5, 0xA5), Q4 = Color.rgb(0xFF, 0xC0, 0x00), OTHER = Color.rgb(0x5B, 0x9B, 0xD5);

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** The grid of sample drawn into shown[0] as the screen shows it. */
    private static GridView drawn(String sample, Bitmap[] shown) throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/" + sample), null), O2File.ACTION_VIEW);
        GridView grid = SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
        Rect visible = grid.getVisibleRect();
        shown[0] = Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shown[0]));
        return grid;
    }

    /** Left, top, right and bottom of the pixels of any of colours in the box left, top, right, bottom. */
    private static int[] extent(Bitmap bitmap, int left, int top, int right, int bottom, int... colours) {
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                for (int colour : colours)
                    if (bitmap.getPixel(x, y) == colour) {
                        box[0] = Math.min(box[0], x);
                        box[1] = Math.min(box[1], y);
                        box[2] = Math.max(box[2], x);
                        box[3] = Math.max(box[3], y);
                    }
        return box;
    }

    /** How many pixels of colour the box left, top, right, bottom holds. */
    private static int count(Bitmap bitmap, int colour, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                count += bitmap.getPixel(x, y) == colour ? 1 : 0;
        return count;
    }

    /** Whether the box left, top, right, bottom holds a pixel darker than mid grey (text). */
    private static boolean darkIn(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 300)
                    return true;
            }
        return false;
    }

    @Test
    public void aPieOfPieShowsItsLabelsLegendAndTitleAndSplitsOffItsLastPoints() throws Exception {
        // Q1 10, Q2 90, Q3 30, Q4 20, the last two split off (c:splitType pos, c:splitPos 2); value
        // labels, a title and a legend at the bottom; no c:gapWidth nor c:secondPieSize (150, 75)
        Bitmap[] shown = new Bitmap[1];
        GridView grid = drawn("arraychart-pieofpie.xlsx", shown);
        Bitmap b = shown[0];
        int left = grid.getColumnLeft(0), right = grid.getColumnLeft(4), middle = (left + right) / 2;
        int top = grid.getRowTop(3), bottom = grid.getRowTop(14);
        int[] main = extent(b, left, top, middle, bottom, Q2, OTHER), second = extent(b, middle, top, right, bottom, Q3, Q4);
        // the main pie holds Q1, Q2 and the combined Q3 + Q4 in a colour of its own, 50 to Q2's 90
        // (less the labels); the second pie holds Q3 and Q4
        assertTrue(count(b, Q1, left, main[1], middle, main[3] + 1) > 20);
        assertEquals(50 / 90f, count(b, OTHER, left, top, middle, bottom) / (float) count(b, Q2, left, top, middle, bottom), 0.1f);
        assertEquals(0, count(b, Q1, middle, top, right, bottom));
        assertEquals(1.5f, count(b, Q3, middle, top, right, bottom) / (float) count(b, Q4, middle, top, right, bottom), 0.3f);
        // value labels on the main pie's left half (the connectors leave from its right) and on
        // the second pie right of its centre (where the connectors end)
        assertTrue(darkIn(b, main[0] + 2, main[1] + 2, (main[0] + main[2]) / 2, main[3] - 2));
        assertTrue(darkIn(b, (second[0] + second[2]) / 2 + 2, second[1] + 2, second[2], second[3] - 2));
        // the title "Sales" on one line above the pies (not "Chart Title", nor broken in two),
        // and the legend's marks of Q3 and Q4 under the main pie
        int pies = Math.min(main[1], second[1]);
        int[] title = extent(b, left, top, right, pies - 2, Color.BLACK);
        assertTrue(title[2] > title[0] && title[2] - title[0] < (right - left) / 3 && title[3] - title[1] < (pies - top) / 2);
        assertTrue(count(b, Q3, left, top, middle, bottom) > 0 && count(b, Q4, left, top, middle, bottom) > 0);
        // both pies fit the chart's width
        assertEquals(0, count(b, Q4, right, 0, b.getWidth(), b.getHeight()) + count(b, Q1, 0, 0, left, b.getHeight()));
    }

    @Test
    public void aBarOfPieLabelsTheBarsBands() throws Exception {
        // the same chart as a bar of pie: Q3 30 and Q4 20 stacked in the bar, labelled at its right
        Bitmap[] shown = new Bitmap[1];
        GridView grid = drawn("arraychart-barofpie.xlsx", shown);
        Bitmap b = shown[0];
        int left = grid.getColumnLeft(0), right = grid.getColumnLeft(4), middle = (left + right) / 2;
        int top = grid.getRowTop(3), bottom = grid.getRowTop(14);
        int[] bar = extent(b, middle, top, right, bottom, Q3, Q4);
        assertEquals(1.5f, count(b, Q3, middle, top, right, bottom) / (float) count(b, Q4, middle, top, right, bottom), 0.1f);
        assertTrue(darkIn(b, bar[2] + 1, bar[1], right, (bar[1] + bar[3]) / 2));
        assertTrue(darkIn(b, bar[2] + 1, (bar[1] + bar[3]) / 2, right, bar[3]));
    }

    /** Types each entry into the formula bar of a new workbook's cell A1 and down, pressing Enter. */
    private static RangeEditor typed(String... entries) throws Exception {
        File folder = Files.createTempDirectory("o2").toFile();
        O2Activity activity = Host.start(new DiskFile(new File(folder, "arraychart.xlsx"), null), O2File.ACTION_CREATE);
        GridView grid = activity.findViewById(R.id.o2__gridview);
        float x = grid.getColumnLeft(0) + 10, y = grid.getRowTop(0) + 5;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(activity);
        EditText field = activity.findViewById(R.id.o2__formula_field);
        for (String entry : entries) {
            field.requestFocus();
            InputConnection input = field.onCreateInputConnection(new EditorInfo());
            input.setSelection(field.getText().length(), field.getText().length());
            input.deleteSurroundingText(field.getText().length(), 0);
            input.commitText(entry, 1);
            input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            Host.settle(activity);
        }
        return ((SpreadsheetView) JobsTest.documentView(activity)).sheetController;
    }

    @Test
    public void indexPicksFromAColumnARowOrATableOfConstants() throws Exception {
        String[] formulas = {"=INDEX({1;2;3},2)", "=INDEX({10,20,30},2)", "=INDEX({1,2;3,4},2,1)", "=INDEX({1;2;3},2)+1",
                "=INDEX({1;2;3},4)", "=INDEX({10,20,30},4)"};
        RangeEditor cells = typed(formulas);
        String[] shown = {"2", "20", "3", "3", "#REF!", "#REF!"};
        for (int row = 0; row < shown.length; row++)
            assertEquals(formulas[row], shown[row], cells.getText(0, row));
    }

    @Test
    public void aFunctionTheEngineLeavesOutShowsTheNameError() throws Exception {
        // MMULT, like LOOKUP, is registered without an evaluator: the cell and a formula around
        // it show #NAME? instead of nothing (or a crash when the cell is read)
        RangeEditor cells = typed("=MMULT({1,2},{3;4})", "=SUM(MMULT({1,2},{3;4}))");
        assertEquals("#NAME?", cells.getText(0, 0));
        assertEquals("#NAME?", cells.getText(0, 1));
    }
}
