package app.sheet;

import android.graphics.Canvas;
import android.graphics.Path;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.TableFrameView;

/**
 * Renders the borders of a table frame
 */
public final class TableBorderRenderer {

    /**
     * Supplies the cell rectangles, the inch-to-pixel conversion and the table shape used while
     * drawing.
     */
    private TableFrameView drawBorders;

    public TableBorderRenderer(TableFrameView view) {
        drawBorders = view;
    }

    /**
     * Draws the borders of each cell of a table
     */
    private void drawInnerBorders(Table3 table, Canvas canvas, PIXEL_RECT bounds) {

        // The next row may be null, and then every bottom border of this row is drawn.
        for (int r = 0, rs = CurrencySymbols.sizeOf(table.rows); r < rs; r++) {

            ShapeGroup2 row = table.getRow(r);
            ShapeGroup2 next = table.getRow(r + 1);

            // Draw borders on each cell
            for (int c = 0, cs = CurrencySymbols.sizeOf(row.items); c < cs; c++) {
                ShapeGeometry cell = row.getItem(c);
                PIXEL_RECT rect;
                // Cells without a rectangle are skipped and get no borders at all.
                if ((rect = drawBorders.getCellRect(cell)) != null) {

                    // Draw cell's top border
                    drawBorderLine(rect.left, rect.top, rect.right, rect.top, cell.getAvList(), canvas, bounds);

                    // Draw cell's bottom border, unless the cell below has a visible top border
                    ShapeGeometry geom = (next != null ? next.getItem(c) : null);
                    // A shared horizontal edge is drawn once: a visible top border (getAvList) on
                    // the cell below wins over this cell's bottom border (getGdList).
                    ShapeStyle prop = (geom != null ? geom.getAvList() : null);
                    if (prop == null || !prop.visible) {
                        drawBorderLine(rect.left, rect.bottom, rect.right, rect.bottom, cell.getGdList(), canvas, bounds);
                    }

                    // Draw cell's left border
                    drawBorderLine(rect.left, rect.top, rect.left, rect.bottom, cell.getAhList(), canvas, bounds);

                    // Draw cell's right border, unless the next cell has a visible left border
                    prop = (geom = row.getItem(c + 1)) != null ? geom.getAhList() : null;
                    // The right border (getCxnList) is drawn only when the next cell is absent or
                    // its left border (getAhList) is hidden, so the last column always gets one.
                    if (prop == null || !prop.visible) {
                        drawBorderLine(rect.right, rect.top, rect.right, rect.bottom, cell.getCxnList(), canvas, bounds);
                    }
                }
            }
        }
    }

    /**
     * A null or invisible style draws nothing, so a missing border just leaves that edge blank.
     */
    private void drawBorderLine(float x0, float y0, float x1, float y1, ShapeStyle style,
                                Canvas canvas, PIXEL_RECT bounds) {
        if (style != null && style.visible) {

            // Double borders on horizontal or vertical lines
            if (style.capType == CompoundLineType._clt_double && (x0 == x1 || y0 == y1)) {

                // Render border as two parallel lines. Set the width to 1/3 of the pen width
                double width = style.width;
                // This changes the width on the caller's style object, and the full width is put
                // back after drawing; keep these two steps paired.
                style.setWidth(width / 3);
                // Each line is offset by this amount from the given edge, so the two lines are 2 *
                // pen apart. For example, width 3 gives strokes of width 1 and pen =
                // toPixels(3 / 3 / 72).
                float pen = drawBorders.toPixels(width / 3 / 72);

                // Initialize the border path renderer
                ShapeRenderer3 renderer = new ShapeRenderer3(null, style, true, bounds, drawBorders.toPixels(0.013888888992369175));

                Path2 p2 = new Path2();
                p2.closed = true;

                Path path = GraphicsUtils.sharedPath();
                // For a vertical edge both lines shift left and right. Otherwise the edge is
                // horizontal and they shift up and down. Diagonal double borders never get here
                // and are drawn as one line.
                if (x0 == x1) {
                    path.moveTo(x0 - pen, y0);
                    path.lineTo(x1 - pen, y1);
                    path.moveTo(x0 + pen, y0);
                    path.lineTo(x1 + pen, y1);
                } else {
                    path.moveTo(x0, y0 - pen);
                    path.lineTo(x1, y1 - pen);
                    path.moveTo(x0, y0 + pen);
                    path.lineTo(x1, y1 + pen);
                }

                renderer.draw(p2, path, canvas);
                style.setWidth(width);
            } else {
                // Render border as path line shape
                ShapeRenderer3 renderer = new ShapeRenderer3(null, style, true, bounds, drawBorders.toPixels(0.013888888992369175));

                Path2 p2 = new Path2();
                p2.closed = true;

                Path path = GraphicsUtils.sharedPath();
                path.moveTo(x0, y0);
                path.lineTo(x1, y1);

                renderer.draw(p2, path, canvas);
            }
        }
    }

    /**
     * Draw the border around the outside of a table.
     */
    private void drawOuterBorders(Table3 table, Canvas canvas, PIXEL_RECT bounds) {

        // Draw border on each side of table
        drawBorderLine(bounds.left, bounds.top, bounds.right, bounds.top, table.getTopBorder(), canvas, bounds);
        // The outer edges use the whole frame bounds, not the cell rectangles.
        drawBorderLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, table.getBottomBorder(), canvas, bounds);
        drawBorderLine(bounds.left, bounds.top, bounds.left, bounds.bottom, table.getLeftBorder(), canvas, bounds);
        drawBorderLine(bounds.right, bounds.top, bounds.right, bounds.bottom, table.getRightBorder(), canvas, bounds);
    }

    /**
     * Draws the borders of the frame's table
     */
    public final void draw(Canvas canvas) {

        // Draw table borders for this container
        ShapeNode3 shape;
        if ((shape = drawBorders.getShape()) != null) {

            // The frame's shape must be a Table3, or this cast throws ClassCastException.
            Table3 table = (Table3) shape;

            // Bounds start at 0,0, so all lines are in the view's own coordinates.
            PIXEL_RECT bounds = new PIXEL_RECT(0.0F, 0.0F, drawBorders.getPixelBounds().width(), drawBorders.getPixelBounds().height());

            drawInnerBorders(table, canvas, bounds);
            // Outer borders are drawn after the inner ones, so they paint over cell edges that lie
            // on the table outline.
            drawOuterBorders(table, canvas, bounds);
        }
    }
}
