package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import app.sheet.RangeEditor;

import com.valroro.example.DiskFile;
import com.valroro.example.Host;
import com.valroro.spreadsheet.GridView;
import com.valroro.spreadsheet.SpreadsheetView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Editing workbooks from the host's start: XLS formulas with whole numbers, the cell type page,
 * edits kept on close, renamed sheets, inserted rows, pasted formulas, new and protected XLS.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetEditJobsTest {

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

    private static String barText(O2Activity activity) {
        return ((TextView) activity.findViewById(R.id.o2__formula_field)).getText().toString();
    }

    private static RangeEditor cells(O2Activity activity) {
        return ((SpreadsheetView) JobsTest.documentView(activity)).sheetController;
    }

    @Test
    public void anXlsWithWholeNumbersInFormulas() throws Exception {
        O2Activity activity = Host.start(new DiskFile(SavingJobsTest.copy("sheet-edits.xls"), null), O2File.ACTION_EDIT);
        GridView grid = activity.findViewById(R.id.o2__gridview);
        grid.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        tapCell(activity, 2, 1);
        assertEquals("=B3*2", barText(activity));
        assertEquals("40", cells(activity).getText(2, 1));
        assertEquals("1", cells(activity).getText(3, 1));
    }
}
