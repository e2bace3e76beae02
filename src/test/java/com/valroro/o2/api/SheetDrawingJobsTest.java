package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import app.sheet.BorderStyle3;
import app.sheet.BorderType2;
import app.sheet.CellDisplayType;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.CurrencyType;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.LineStyle3;
import app.sheet.MergeEvent;
import app.sheet.NumberFormat5;
import app.sheet.SelectionRange;
import app.sheet.StyleBase;
import app.sheet.ValueHolder;
import app.sheet.WrapEvent;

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
 * The spreadsheet grid draws what the model holds for each cell (borders, merged cells,
 * conditional formats) with the sheet's charts over it, and the formats the toolbar and the cell
 * popover apply to a selection show in it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetDrawingJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
    }

    /**
     * Posts event as the toolbar and the cell popover do, and steps the main looper a fixed number
     * of tasks until the screen has taken it (its layout passes don't settle yet).
     */
    private static void post(ValueHolder event) throws InterruptedException {
        EventBus.getInstance().post(event);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            if (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero())
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static Bitmap draw(GridView grid) {
        Rect visible = grid.getVisibleRect();
        Bitmap bitmap = Bitmap.createBitmap(visible.width(), visible.height(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether pixel is darker than the gridlines' grey. */
    private static boolean dark(int pixel) {
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 450;
    }

    /** Whether a dark pixel lies in the box left, top, right, bottom of bitmap. */
    private static boolean darkIn(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (dark(bitmap.getPixel(x, y)))
                    return true;
        return false;
    }

    @Test
    public void viewingAnXlsxDrawsItsBordersMergesConditionalFormatsChartAndPicture() throws Exception {
        O2Activity activity = Host.start(new DiskFile(new File("src/test/samples/sheetdraw-styled.xlsx"), null), O2File.ACTION_VIEW);
        GridView grid = SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
        // B3's border sides as read: thin left, medium right, dashed top, thick bottom
        StyleBase read = ((SpreadsheetView) JobsTest.documentView(activity)).sheetController.sheet.getCellFormat(1, 2);
        assertEquals(1, read.getBorderLeft().getStyle());
        assertEquals(2, read.getBorderRight().getStyle());
        assertEquals(3, read.getBorderTop().getStyle());
        assertEquals(5, read.getBorderBottom().getStyle());
        Bitmap shown = draw(grid);
        int a = grid.getColumnLeft(0), b = grid.getColumnLeft(1), c = grid.getColumnLeft(2), d = grid.getColumnLeft(3);
        int row1 = grid.getRowTop(0), row3 = grid.getRowTop(2), row4 = grid.getRowTop(3), row5 = grid.getRowTop(4);
        // the title merged over A1:C1 runs on past its first cell
        assertTrue(darkIn(shown, b + 2, row1 + 2, c - 2, row3 - 2));
        // B3's borders: thin left, dashed top, medium right, thick bottom
        assertTrue(dark(shown.getPixel(b, (row3 + row4) / 2)));
        assertTrue(darkIn(shown, (b + c) / 2 - 8, row4 - 1, (b + c) / 2 + 8, row4 + 1));
        assertTrue(dark(shown.getPixel(c, (row3 + row4) / 2)));
        assertFalse(dark(shown.getPixel((c + d) / 2, row5)));
        // the conditional format fills C3 (80 > 50) red, not C4 (20)
        int red = shown.getPixel(c + 4, row3 + 4);
        assertTrue(Color.red(red) > 200 && Color.green(red) < 60 && Color.blue(red) < 60);
        assertEquals(Color.WHITE, shown.getPixel(c + 4, row4 + 4));
        // the chart over A6:D15 is drawn over the grid: a blue bar, a white chart area (its
        // style's default) and no legend, so that its top right corner stays white
        int right = grid.getColumnLeft(4), top = grid.getRowTop(5);
        boolean bar = false;
        for (int y = top + 1; y < grid.getRowTop(15) && !bar; y++)
            for (int x = a; x < right && !bar; x++)
                bar = shown.getPixel(x, y) == Color.BLUE;
        assertTrue(bar);
        assertEquals(Color.WHITE, shown.getPixel(right - 6, top + 6));
        assertEquals(Color.WHITE, shown.getPixel(right - 6, (top + grid.getRowTop(15)) / 2));
        // the picture over D2:D4 reaches from the top of D2 to the bottom of D4
        int x = (d + right) / 2;
        assertEquals(Color.rgb(0, 160, 0), shown.getPixel(x, grid.getRowTop(1) + 2));
        assertEquals(Color.rgb(0, 160, 0), shown.getPixel(x, grid.getRowTop(4) - 2));
    }

    @Test
    public void formatsAppliedToASelectionShowInTheGrid() throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), "numbers.xlsx");
        Files.copy(new File("src/test/samples/numbers.xlsx").toPath(), file.toPath());
        O2Activity activity = Host.start(new DiskFile(file, null), O2File.ACTION_EDIT);
        SpreadsheetView view = (SpreadsheetView) JobsTest.documentView(activity);
        GridView grid = SpreadsheetView.getGridView(view);
        grid.selectRange(SelectionRange.create(1, 1, 3, 1, false, false));
        post(new NumberFormat5(EventType.CHANGE, CellDisplayType._dct_currency, 2, null, null, null, null, null));
        post(new BorderStyle3(EventType.CHANGE, null, LineStyle3._ls_solid, 1, BorderType2._border_bottom));
        grid.selectRange(SelectionRange.create(2, 1, 1, 1, false, false));
        post(new NumberFormat5(EventType.CHANGE, CellDisplayType._dct_currency, 2, null, CurrencyType.currency_english_uk, null, null, null));
        view.sheetController.setText(0, 5, "A title of three columns");
        grid.selectRange(SelectionRange.create(5, 0, 1, 3, false, false));
        post(new MergeEvent(EventType.CHANGE, true));
        view.sheetController.setText(0, 7, "A long text that wraps over lines");
        view.sheetController.setRowHeight(SelectionRange.create(7, 0, 1, 0, true, false), 60);
        grid.selectRange(SelectionRange.create(7, 0, 1, 1, false, false));
        post(new WrapEvent(EventType.CHANGE, true));
        grid.selectRange(SelectionRange.create(1, 2, 1, 1, false, false));
        post(new ColourChangeEvent(EventType.CHANGE, ColourTarget.FILL, 0xFF00C000, null));
        grid.selectRange(SelectionRange.create(0, 0, 1, 1, false, false));

        assertEquals("$42.00", view.sheetController.getText(1, 1));
        assertEquals("£58.00", view.sheetController.getText(1, 2));
        assertEquals("$100.00", view.sheetController.getText(1, 3));
        Bitmap shown = draw(grid);
        int b = grid.getColumnLeft(1), c = grid.getColumnLeft(2);
        // the bottom border goes under the selection's last cell, B4, and nowhere else
        assertTrue(darkIn(shown, (b + c) / 2 - 8, grid.getRowTop(4) - 1, (b + c) / 2 + 8, grid.getRowTop(4) + 1));
        assertFalse(dark(shown.getPixel(b, (grid.getRowTop(2) + grid.getRowTop(3)) / 2)));
        assertFalse(darkIn(shown, (b + c) / 2 - 8, grid.getRowTop(1), (b + c) / 2 + 8, grid.getRowTop(1) + 1));
        // C2 takes the fill picked in the palette
        assertEquals(0xFF00C000, shown.getPixel(c + 4, grid.getRowTop(1) + 4));
        // the wrapped text of A8 fills its tall row from the top half down
        assertTrue(darkIn(shown, grid.getColumnLeft(0) + 2, grid.getRowTop(7) + 2, b - 2, (grid.getRowTop(7) + grid.getRowTop(8)) / 2));
        // the merged title runs on into B6
        assertTrue(darkIn(shown, b + 2, grid.getRowTop(5) + 2, c - 2, grid.getRowTop(6) - 2));
    }

    @Test
    public void borderSidesKeepTheirPlacesFromTheToolbarInTheSavedFile() throws Exception {
        File file = new File(Files.createTempDirectory("o2").toFile(), "numbers.xlsx");
        Files.copy(new File("src/test/samples/numbers.xlsx").toPath(), file.toPath());
        final boolean[] saved = new boolean[2];
        DiskFile document = new DiskFile(file, null) {
            @Override
            public void onFileSaved(boolean success) {
                saved[0] = true;
                saved[1] = success;
            }
        };
        O2Activity activity = Host.start(document, O2File.ACTION_EDIT);
        GridView grid = SpreadsheetView.getGridView((SpreadsheetView) JobsTest.documentView(activity));
        grid.selectRange(SelectionRange.create(1, 1, 1, 1, false, false));
        post(new BorderStyle3(EventType.CHANGE, null, LineStyle3._ls_solid, 1, BorderType2._border_left));
        grid.selectRange(SelectionRange.create(2, 1, 1, 1, false, false));
        post(new BorderStyle3(EventType.CHANGE, null, LineStyle3._ls_dashed, 1, BorderType2._border_top));
        document.save(activity, null);
        for (int i = 0; i < 100 && !saved[0]; i++)
            post(new BorderStyle3(EventType.REQUEST, null, LineStyle3._ls_solid, 1, null));
        assertTrue(saved[1]);

        SpreadsheetView reopened = (SpreadsheetView) JobsTest.documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
        StyleBase b2 = reopened.sheetController.sheet.getCellFormat(1, 1);
        StyleBase b3 = reopened.sheetController.sheet.getCellFormat(1, 2);
        assertEquals(1, b2.getBorderLeft().getStyle());
        assertTrue(b2.getBorderRight() == null || b2.getBorderRight().getStyle() == 0);
        assertEquals(3, b3.getBorderTop().getStyle());
        assertTrue(b3.getBorderBottom() == null || b3.getBorderBottom().getStyle() == 0);
    }
}
