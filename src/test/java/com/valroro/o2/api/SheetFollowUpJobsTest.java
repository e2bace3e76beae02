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
 * Spreadsheet follow-ups from the host's start: array arithmetic in SUMPRODUCT typed in the
 * formula bar, and charts whose values are literal numbers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetFollowUpJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /** Taps the middle of the cell at col, row. */
    private static void tapCell(O2Activity activity, int col, int row) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.o2__gridview);
        float x = (grid.getColumnLeft(col) + grid.getColumnLeft(col + 1)) / 2f;
        float y = (grid.getRowTop(row) + grid.getRowTop(row + 1)) / 2f;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(activity);
    }

    /** Types each entry into the formula bar and presses Enter, which goes down a row. */
    private static void typeInBar(O2Activity activity, String... entries) throws InterruptedException {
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
    }

    @Test
    public void sumProductMultipliesColumnRangesAndArraysElementByElement() throws Exception {
        File folder = Files.createTempDirectory("o2").toFile();
        O2Activity activity = Host.start(new DiskFile(new File(folder, "followup.xlsx"), null), O2File.ACTION_CREATE);
        tapCell(activity, 0, 0);
        typeInBar(activity, "1", "2", "3");
        tapCell(activity, 1, 0);
        typeInBar(activity, "4", "5", "6");
        tapCell(activity, 2, 0);
        // a column range against a column array or range, element by element; a column against
        // a row spreads to every pair; a 2x2 range against a 2x2 array keeps its rows; a range and
        // an array as two arguments; comparisons count TRUE as 1
        String[] formulas = {"=SUMPRODUCT(A1:A3*{1;1;1})", "=SUMPRODUCT(A1:A3*B1:B3)", "=SUMPRODUCT(A1:A3*{1,1,1})",
                "=SUMPRODUCT(A1:B2*{1,10;100,1000})", "=SUMPRODUCT(A1:A3,{1;10;100})", "=SUMPRODUCT(A1:A3,{1,1,1})",
                "=SUMPRODUCT((A1:A3>1)*B1:B3)"};
        typeInBar(activity, formulas);
        RangeEditor cells = ((SpreadsheetView) JobsTest.documentView(activity)).sheetController;
        String[] shown = {"6", "32", "18", "5241", "321", "#VALUE!", "11"};
        for (int row = 0; row < shown.length; row++)
            assertEquals(formulas[row], shown[row], cells.getText(2, row));
    }

    /** The grid of sample drawn into a bitmap, as the screen shows it. */
    private static GridView drawn(String sample, Bitmap[] shown) throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/" + sample), null), O2File.ACTION_VIEW);
        GridView grid = SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
        Rect visible = grid.getVisibleRect();
        shown[0] = Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shown[0]));
        return grid;
    }

    /** The top row of colour in the columns left to right of bitmap, or -1 where there is none. */
    private static int top(Bitmap bitmap, int colour, int left, int right) {
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = left; x < right; x++)
                if (bitmap.getPixel(x, y) == colour)
                    return y;
        return -1;
    }

    @Test
    public void aChartWhoseValuesAreLiteralNumbersDrawsThem() throws Exception {
        // sheetchart-bars.xlsx with its red series' values 30 and 90 given as c:numLit
        Bitmap[] shown = new Bitmap[1];
        GridView grid = drawn("followup-numlit.xlsx", shown);
        int left = grid.getColumnLeft(0), middle = (left + grid.getColumnLeft(5)) / 2, top = grid.getRowTop(3);
        int q1 = top(shown[0], Color.RED, left, middle), q2 = top(shown[0], Color.RED, middle, shown[0].getWidth());
        // the red bars of 30 and 90 stand above the axis, the second one higher
        assertTrue(q1 > top && q2 > top && q2 < q1);
    }
}
