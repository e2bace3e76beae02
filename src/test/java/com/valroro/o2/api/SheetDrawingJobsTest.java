package com.valroro.o2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import app.sheet.SelectionRange;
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

/**
 * The spreadsheet grid draws what the model holds for each cell (borders, merged cells,
 * conditional formats) with the sheet's charts over it, and the formats picked for a selection on
 * the Format popover's cell pages show in it and are saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SheetDrawingJobsTest {

    @After
    public void closeTheDocument() {
        Host.close();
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

    /** Format from the menu; the page of its tab, after the popover shown last is closed. */
    private static View page(O2Activity activity, int tab) throws InterruptedException {
        if (FormatPopoverJobsTest.shown(activity, "InfoPopover") != null)
            FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
        return ParagraphTablePagesJobsTest.formatPage(activity, tab);
    }

    @Test
    public void formatsPickedOnTheFormatPagesShowInTheGridAndAreSaved() throws Exception {
        final int[] fill = new int[1];
        File file = SavingJobsTest.editAndSave(SavingJobsTest.copy("numbers.xlsx"), null, shown -> {
            try {
                O2Activity activity = (O2Activity) shown.getContext();
                SpreadsheetView view = (SpreadsheetView) shown;
                GridView grid = SpreadsheetView.getGridView(view);
                // B2:B4 to Currency with 2 decimals, a bottom border
                grid.selectRange(SelectionRange.create(1, 1, 3, 1, false, false));
                View page = page(activity, 1);
                ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__cell_type_picker);
                ParagraphTablePagesJobsTest.stepUp(activity, page, R.id.o2__cell_type_picker);
                ParagraphTablePagesJobsTest.tapButton(activity, page, R.id.o2__cell_type_decimal_places, 2);
                ParagraphTablePagesJobsTest.tapButton(activity, page(activity, 2), R.id.o2__border_button_stack2, 1);
                // B2 a left border; B3 in pounds; C2 filled from the palette
                SpreadsheetJobsTest.tapCell(activity, 1, 1);
                ParagraphTablePagesJobsTest.tapButton(activity, page(activity, 2), R.id.o2__border_button_stack2, 2);
                SpreadsheetJobsTest.tapCell(activity, 1, 2);
                ParagraphTablePagesJobsTest.tapButton(activity, page(activity, 1), R.id.o2__cell_type_currency_symbol, 2);
                SpreadsheetJobsTest.tapCell(activity, 2, 1);
                fill[0] = FormatPopoverJobsTest.pickColour(activity, page(activity, 2), R.id.o2__fill_colour_cell, 0, 0.5f, 0.5f);
                // A6:D6 merged; A8 wrapped
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                SavingJobsTest.enter(shown, 0, 5, "A title of three columns");
                grid.selectRange(SelectionRange.create(5, 0, 1, 3, false, false));
                ParagraphTablePagesJobsTest.tap(activity, page(activity, 2), R.id.o2__merge_cells);
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                SavingJobsTest.enter(shown, 0, 7, "A long text that wraps over lines");
                view.sheetController.setRowHeight(SelectionRange.create(7, 0, 1, 0, true, false), 60);
                SpreadsheetJobsTest.tapCell(activity, 0, 7);
                ParagraphTablePagesJobsTest.tap(activity, page(activity, 2), R.id.o2__wrap_text);
                FormatPopoverJobsTest.shown(activity, "InfoPopover").dismiss();
                grid.selectRange(SelectionRange.create(0, 0, 1, 1, false, false));
                Host.settle(activity);

                assertEquals("$42.00", view.sheetController.getText(1, 1));
                assertEquals("£58.00", view.sheetController.getText(1, 2));
                assertEquals("$100.00", view.sheetController.getText(1, 3));
                Bitmap drawn = draw(grid);
                int b = grid.getColumnLeft(1), c = grid.getColumnLeft(2);
                // the bottom border goes under the selection's last cell, B4, and nowhere else
                assertTrue(darkIn(drawn, (b + c) / 2 - 8, grid.getRowTop(4) - 1, (b + c) / 2 + 8, grid.getRowTop(4) + 1));
                assertFalse(dark(drawn.getPixel(b, (grid.getRowTop(2) + grid.getRowTop(3)) / 2)));
                assertFalse(darkIn(drawn, (b + c) / 2 - 8, grid.getRowTop(1), (b + c) / 2 + 8, grid.getRowTop(1) + 1));
                // C2 takes the fill picked in the palette
                assertEquals(fill[0], drawn.getPixel(c + 4, grid.getRowTop(1) + 4));
                // the wrapped text of A8 fills its tall row from the top half down
                assertTrue(darkIn(drawn, grid.getColumnLeft(0) + 2, grid.getRowTop(7) + 2, b - 2, (grid.getRowTop(7) + grid.getRowTop(8)) / 2));
                // the merged title runs on into B6
                assertTrue(darkIn(drawn, b + 2, grid.getRowTop(5) + 2, c - 2, grid.getRowTop(6) - 2));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        // the border sides keep their places in the saved file
        SpreadsheetView reopened = (SpreadsheetView) JobsTest.documentView(Host.start(new DiskFile(file, null), O2File.ACTION_VIEW));
        StyleBase b2 = reopened.sheetController.sheet.getCellFormat(1, 1);
        StyleBase b4 = reopened.sheetController.sheet.getCellFormat(1, 3);
        assertEquals(1, b2.getBorderLeft().getStyle());
        assertTrue(b2.getBorderRight() == null || b2.getBorderRight().getStyle() == 0);
        assertTrue(b2.getBorderBottom() == null || b2.getBorderBottom().getStyle() == 0);
        assertEquals(1, b4.getBorderBottom().getStyle());
        assertTrue(b4.getBorderTop() == null || b4.getBorderTop().getStyle() == 0);
        assertEquals("£58.00", reopened.sheetController.getText(1, 2));
    }
}
