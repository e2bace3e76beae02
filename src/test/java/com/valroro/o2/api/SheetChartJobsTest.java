package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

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

/**
 * A sheet's charts show their bars, axes, gridlines and labels over the grid, and its pictures
 * fill the cells they are anchored to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetChartJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    private static GridView open(String sample) throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/" + sample), null), O2File.ACTION_VIEW);
        return SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
    }

    private static Bitmap draw(GridView grid) {
        Rect visible = grid.getVisibleRect();
        Bitmap bitmap = Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The top row of colour in the columns left to right of bitmap, or -1 where there is none. */
    private static int top(Bitmap bitmap, int colour, int left, int right) {
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = left; x < right; x++)
                if (bitmap.getPixel(x, y) == colour)
                    return y;
        return -1;
    }

    /** Whether the box left, top, right, bottom of bitmap holds a pixel darker than mid grey. */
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
    public void viewingAnXlsxDrawsItsChartsBarsAxesAndLabels() throws Exception {
        GridView grid = open("sheetchart-bars.xlsx");
        Bitmap shown = draw(grid);
        // the chart is anchored over A4:E17; its two categories each take half of its plot
        int left = grid.getColumnLeft(0), right = grid.getColumnLeft(5), top = grid.getRowTop(3), bottom = grid.getRowTop(17);
        int middle = (left + right) / 2;
        int red = Color.RED, accent2 = Color.rgb(0xED, 0x7D, 0x31);
        int q1 = top(shown, red, left, middle), q2 = top(shown, red, middle, shown.getWidth());
        int q1Second = top(shown, accent2, left, middle);
        // the first series in its own red, the second in the theme's second accent, each bar as
        // high as its value over the axis: Q1 30 and 60, Q2 90
        assertTrue(q1 > top && q2 > top && q1Second > top);
        int zero = q1;
        while (shown.getPixel(left + (middle - left) / 2, zero) != red && zero < bottom)
            zero++;
        for (int x = left; x < middle; x++)
            while (shown.getPixel(x, zero) == red)
                zero++;
        assertEquals(3f, (zero - q2) / (float) (zero - q1), 0.1f);
        assertEquals(2f, (zero - q1Second) / (float) (zero - q1), 0.1f);
        // the value labels stand left of the bars, the category labels under them
        assertTrue(darkIn(shown, left, q2 - 20, left + 25, zero));
        assertTrue(darkIn(shown, left + 30, zero + 4, middle, bottom));
        // and the value axis' major gridlines run across the plot between the bars
        boolean gridline = false;
        for (int y = q2; y < q1 && !gridline; y++)
            gridline = Color.red(shown.getPixel(middle, y)) < 200 && shown.getPixel(middle, y) != red;
        assertTrue(gridline);
    }

    @Test
    public void aPieChartSharesItsCircleByValueAndItsLegendStandsWhereTheFileSays() throws Exception {
        GridView grid = open("sheetchart-pie.xlsx");
        Bitmap shown = draw(grid);
        // Q1 30 and Q2 90 of the first series take a quarter and three quarters of the circle, in
        // the theme's first and second accents
        int first = 0, second = 0;
        for (int x = grid.getColumnLeft(0); x < shown.getWidth(); x++)
            for (int y = grid.getRowTop(3); y < grid.getRowTop(17); y++) {
                int pixel = shown.getPixel(x, y);
                first += pixel == Color.rgb(0x44, 0x72, 0xC4) ? 1 : 0;
                second += pixel == Color.rgb(0xED, 0x7D, 0x31) ? 1 : 0;
            }
        assertTrue(first > 500);
        assertEquals(3f, second / (float) first, 0.2f);
        // its legend, at the right, marks the series in red right of the circle, none left of it
        int left = grid.getColumnLeft(0), middle = (left + grid.getColumnLeft(5)) / 2;
        assertTrue(top(shown, Color.RED, middle, shown.getWidth()) > 0);
        assertEquals(-1, top(shown, Color.RED, left, left + (middle - left) / 2));
    }
}
