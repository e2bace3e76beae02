/*
 * Overlays a table with a strip of row handles down the left, a strip of column handles along the
 * top and a round grip in the corner, and draws the current selection over them. Touches that
 * start on the cells return false, so the text beneath gets them. Touches on the strips go first
 * to a GestureDetector. Then ACTION_UP picks a row, a column, a cell or, in the corner, the whole
 * table, and posts a delayed menu. ACTION_DOWN and ACTION_MOVE on a selected row or column handle
 * drag its height or width through the editor and relay the overlay out. Every position is
 * computed on demand by summing editor-supplied row heights and cell widths from table.frames, so
 * table and editor must be set before the first draw or touch, while the menu is built in
 * canScroll, run in setPosition, and driven by task objects that read this view's state through
 * the static accessors at the end.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import app.sheet.CellLayout;
import app.sheet.CellMargins4;
import app.sheet.ContentFilter;
import app.sheet.FloatPair;
import app.sheet.GraphicsUtils;
import app.sheet.IdentifiedText;
import app.sheet.PointAwareView;
import app.sheet.ScrollHost;
import app.sheet.TableEditCallbacks;
import app.sheet.TableLayout2;
import app.sheet.TableLayout3;
import app.sheet.TableSelectionDismisser;
import app.sheet.TableSelectionGestureListener;
import app.sheet.TableSelectionMenuTask;

public class TableSelectionOverlayView extends ViewGroup implements ScrollHost
{

    /**
     * The table's rectangle in this view's own coordinates, set by layoutAroundTable; every offset
     * and hit test starts from its left and top.
     */
    public PIXEL_RECT tableBounds = new PIXEL_RECT();
    TableEditCallbacks editor;
    TableLayout2 table;
    /**
     * Holds a selection in reused fields: left is the row index (-1 when a whole column is
     * chosen), top the column index (-1 for a whole row), right the row span, bottom the column
     * span, autoFit marks a whole-row pick and locked a whole-column pick. All four numbers zero
     * means nothing is selected.
     */
    public CellMargins4 selection;
    /**
     * Drags, and the grip lines inside a selected handle, only happen while this is true.
     */
    boolean showHandles = false;
    private boolean dragging = false;
    ContentFilter editPolicy;
    private Handler handler = new Handler();
    private GestureDetector gestureDetector;
    /**
     * Where the last ACTION_DOWN landed; ACTION_MOVE measures the drag from here, so deltas are
     * cumulative over the whole gesture.
     */
    private PIXEL_POINT lastTouchPoint;
    private boolean selecting;
    private boolean draggingColumnEdge;
    private boolean draggingRowEdge;
    private Runnable hideMenuTask;
    private Runnable showMenuTask;
    /**
     * Height of the dragged row and width of the dragged column at ACTION_DOWN; the new size sent
     * to the editor is this plus the cumulative delta.
     */
    private float dragStartTop;
    private float dragStartLeft;
    /**
     * Pixels per point: setDensity divides by 72, so 144 gives 2 and a 17-point handle strip
     * becomes 34 pixels wide.
     */
    private float density;
    private PointAwareView selectionMenu;
    /**
     * Set by a tap so that scheduleMenu posts the menu; cleared when a menu item runs or the menu
     * is dismissed.
     */
    private boolean menuPending = false;
    /**
     * Set by suspendMenu and read by the menu tasks through isMenuSuppressed; only the constructor
     * sets it false.
     */
    private boolean menuSuppressed = false;

    public TableSelectionOverlayView(Context context)
    {

        super(context);
        setBackgroundColor(Color.argb(60, 255, 255, 255));
        // Starts as a 1x1 selection at row 0, column 0, which is not empty but stays undrawn until
        // a tap sets selecting.
        selection = createSelection(0, 0, 1, 1, false, false);
        selecting = false;
        showHandles = false;
        dragging = false;
        GraphicsUtils.enableSoftwareLayer(this);
        gestureDetector = new GestureDetector(context, new TableSelectionGestureListener(this));
        selectionMenu = new PointAwareView(context, this);
        menuSuppressed = false;
    }

    /**
     * The first value lands in left (row) and the second in top (column), the third in right (row
     * span) and the fourth in bottom (column span). For example, createSelection(index, -1, 1, 1,
     * true, false) in hitTest is a whole-row pick of row index.
     */
    private static CellMargins4 createSelection(int y, int x, int height, int width, boolean rowSelected,
                                                boolean columnSelected)
    {

        CellMargins4 result = new CellMargins4();
        result.left = y;
        result.top = x;
        result.right = height;
        result.bottom = width;
        result.autoFit = rowSelected;
        result.locked = columnSelected;
        return result;
    }

    /**
     * Only the four numbers are checked, so a miss from hitTest (all zero, no flags) counts as
     * empty and drawSelection draws nothing.
     */
    private static boolean isEmptySelection(CellMargins4 selection)
    {

        return selection.left == 0 && selection.top == 0 && selection.right == 0 && selection.bottom == 0;
    }

    /**
     * Flags are ignored; only indices and spans must match. A whole-row pick of row 2 is (2, -1,
     * 1, 1) and a whole-column pick of column 2 is (-1, 2, 1, 1), so the two never compare equal.
     */
    private static boolean isSameSelection(CellMargins4 s1, CellMargins4 s2)
    {

        return s1.left == s2.left && s1.top == s2.top && s1.right == s2.right && s1.bottom == s2.bottom;
    }

    public final void setDensity(float density)
    {

        this.density = density / 72.0f;
    }

    /**
     * Grows the view 23 points to the left of and above the table for the handle strips, keeping
     * right and bottom at the table's edge; the +1 covers the pixel lost when the float edges are
     * truncated to int. The table rectangle is then shifted into local coordinates: with density 2
     * and a table at left 100, the view starts at 54 and tableBounds.left becomes 46.
     */
    public final void layoutAroundTable(PIXEL_RECT rect)
    {

        float handleRadius = 23;
        float left = rect.left - handleRadius * density;
        float top = rect.top - handleRadius * density;
        float right = rect.right + 0.0f * density;
        float bottom = rect.bottom + 0.0f * density;
        layout((int) left, (int) top, (int) (right + 1), (int) (bottom + 1));
        tableBounds.set(rect);
        tableBounds.offset(-left, -top);
    }

    /**
     * A 17-point strip from the view's left edge, spanning the table's height, where row taps
     * land.
     */
    private CGRect getRowHandleRect()
    {

        final float size = 17.0f;
        PIXEL_RECT tableBounds = this.tableBounds;
        return CGRect.of(0.0f, tableBounds.top, size * density, tableBounds.height());
    }

    /**
     * A 17-point strip along the view's top edge, spanning the table's width, where column taps
     * land.
     */
    private CGRect getColumnHandleRect()
    {

        final float size = 17.0f;
        PIXEL_RECT tableBounds = this.tableBounds;
        return CGRect.of(tableBounds.left, 0.0f, tableBounds.width(), size * density);
    }

    private static void drawHandleBackground(Canvas g, CGRect rect)
    {

        g.drawRect(rect, GraphicsUtils.fillPaint(Color.argb(128, 128, 128, 135)));
    }

    /**
     * Fills the strip, then strokes its outline in gray without antialiasing.
     */
    private void drawRowHandle(Canvas g)
    {

        CGRect rect = getRowHandleRect();
        drawHandleBackground(g, rect);
        Paint p = GraphicsUtils.sharedPaint();
        p.setAntiAlias(false);
        p.setColor(Color.argb(128, 80, 80, 80));
        p.setStyle(Paint.Style.STROKE);
        g.drawRect(rect, p);
    }

    /**
     * Same fill and outline as drawRowHandle, on the column strip.
     */
    private void drawColumnHandle(Canvas g)
    {

        CGRect rect = getColumnHandleRect();
        drawHandleBackground(g, rect);
        Paint p = GraphicsUtils.sharedPaint();
        p.setAntiAlias(false);
        p.setColor(Color.argb(128, 80, 80, 80));
        p.setStyle(Paint.Style.STROKE);
        g.drawRect(rect, p);
    }

    /**
     * The grip sits in the square where the two strips cross, 17 points on a side at the view's
     * origin. Its width is cut into twentieths. Because each inset adds to the last, a ring is
     * stroked one twentieth in, a dark disc filled three twentieths in, and a light disc six
     * twentieths in. At density 2 the square is 34 pixels and a twentieth is 1.7.
     */
    private void drawHandleGrip(Canvas g)
    {

        CGRect rowButton = getRowHandleRect();
        CGRect colButton = getColumnHandleRect();

        CGRect rect = CGRect.of(rowButton.left, colButton.top, rowButton.width(), colButton.height());

        float delta = rect.width() / 20.0f;

        int foreColor = Color.argb(255, 80, 80, 80);
        Paint strokePaint = GraphicsUtils.strokePaint(foreColor, delta);
        rect.inset(delta, delta);
        g.drawOval(rect, strokePaint);

        Paint outerFillPaint = GraphicsUtils.antiAliasPaint(foreColor);
        rect.inset(delta * 2, delta * 2);
        g.drawOval(rect, outerFillPaint);

        Paint middleFillPaint = GraphicsUtils.antiAliasPaint(Color.argb(255, 200, 200, 200));
        rect.inset(delta * 3, delta * 3);
        g.drawOval(rect, middleFillPaint);
    }

    /**
     * Left edge, in local pixels, of column x within row y: tableBounds.left plus the widths of
     * that row's first x cells, capped at the row's cell count. Rows can hold different cell
     * counts, so this follows one row rather than the table grid.
     */
    public final float getColumnOffsetInRow(int x, int y)
    {

        PIXEL_RECT b = this.tableBounds;
        float offset = b.left;
        TableLayout3 row = table.frames.get(y);
        int count = row.cells.size();
        for (int i = 0, k = Math.min(count, x); i < k; i++)
        {
            offset += editor.getCellWidth(row.cells.get(i));
        }
        return offset;
    }

    /**
     * Left edge of grid column x, adding editor.getCellX for each earlier index up to the table's
     * column count; used for whole-column picks, whose row index is -1.
     */
    public final float getColumnOffset(int x)
    {

        PIXEL_RECT b = this.tableBounds;
        float offset = b.left;
        int count = table.table.getColumnCount();
        for (int i = 0, k = Math.min(x, count); i < k; i++)
        {
            offset += editor.getCellX(table, i);
        }
        return offset;
    }

    /**
     * Walks row y's cells, adding widths until the running total passes x's distance from the
     * table's left edge. With widths 50 and 80, an x 60 past the edge gives 1. A point exactly on
     * a boundary belongs to the cell on its right, and one past the last cell gives
     * Integer.MAX_VALUE.
     */
    private int getColumnIndexInRow(int x, int y)
    {

        int index = Integer.MAX_VALUE;
        PIXEL_RECT b = this.tableBounds;
        TableLayout3 row = table.frames.get(y);

        float pos = x - b.left;
        float width = 0;
        int k = 0;

        int count = row.cells.size();
        for (int i = 0; i < count; i++)
        {
            CellLayout cell = row.cells.get(i);
            width += editor.getCellWidth(cell);
            if (width > pos)
            {
                index = k;
                break;
            }
            k++;
        }
        return index;
    }

    /**
     * Same walk over the grid columns using editor.getCellX, returning Integer.MAX_VALUE past the
     * last column.
     */
    private int getColumnIndexAtX(float x)
    {

        int index = Integer.MAX_VALUE;
        PIXEL_RECT b = this.tableBounds;

        float pos = x - b.left;
        float width = 0;

        int count = table.table.getColumnCount();
        for (int i = 0; i < count; i++)
        {
            width += editor.getCellX(table, i);
            if (width > pos)
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Top edge of row y: tableBounds.top plus the heights of the rows above it, capped at the row
     * count.
     */
    public final float getRowOffset(int y)
    {

        PIXEL_RECT b = this.tableBounds;
        int count = table.frames.size();
        float offset = b.top;
        for (int i = 0, k = Math.min(count, y); i < k; i++)
        {
            TableLayout3 row = table.frames.get(i);
            offset += editor.getTableHeight(row);
        }
        return offset;
    }

    /**
     * Accumulates row heights until the total passes y's distance below the table top. Rows 40 and
     * 30 high put y = 45 in row 1, and a point below the last row yields Integer.MAX_VALUE.
     */
    private int getRowIndexAtY(float y)
    {

        PIXEL_RECT b = this.tableBounds;

        float pos = y - b.top;
        float height = 0;

        int index = Integer.MAX_VALUE;

        int k = 0;

        int count = table.frames.size();
        for (int i = 0; i < count; i++)
        {
            TableLayout3 row = table.frames.get(i);
            height += editor.getTableHeight(row);
            if (height > pos)
            {
                index = k;
                break;
            }
            k++;
        }
        return index;
    }

    private int getRowCount()
    {

        return table.frames.size();
    }

    /**
     * Assumes the table has at least one row.
     */
    private int getFirstRowColumnCount()
    {

        TableLayout3 row = table.frames.get(0);
        return row.cells.size();
    }

    /**
     * Builds the highlight from the first cell's top-left corner to the last cell's top-left, then
     * adds one cell's width and one row's height. Both come from the selection's starting row and
     * starting cell. Whole-row picks start at the view's left edge and are widened to the table
     * width plus 23 points. Whole-column picks start at the view's top and get the table height
     * plus 23 points, so each also covers its handle strip.
     */
    private CGRect getSelectionRect(CellMargins4 selection)
    {

        CGRect rowHandle = getRowHandleRect();
        CGRect columnHandle = getColumnHandleRect();

        // Row picks begin at the row strip, cell picks measure within their own row, and column
        // picks (row -1) use the grid offsets.
        float left = selection.autoFit ? rowHandle.left
                : selection.left >= 0 ? getColumnOffsetInRow(selection.top, selection.left)
                : getColumnOffset(selection.top);
        float top = selection.locked ? columnHandle.top : getRowOffset(selection.left);

        // A column pick runs to the table's last row and a row pick to the first row's last cell;
        // otherwise the end is start plus span minus one, so a 1x1 pick ends where it starts.
        int row = selection.locked ? getRowCount() - 1 : selection.left + selection.right - 1;
        int col = selection.autoFit ? getFirstRowColumnCount() - 1 : selection.top + selection.bottom - 1;

        float right = selection.left >= 0 ? getColumnOffsetInRow(col, selection.left) : getColumnOffset(col);
        float bottom = getRowOffset(row);

        // Falls back to row 0 and cell 0 when an index is -1, so whole-row and whole-column picks
        // still have a row and a cell to measure.
        TableLayout3 firstRow = table.frames.get(selection.left >= 0 ? selection.left : 0);
        float lastRowHeight = editor.getTableHeight(firstRow);
        float lastColumnWidth = selection.left < 0 ? editor.getCellX(
                table, selection.top >= 0 ? selection.top : 0) : editor.getCellWidth(
                firstRow.cells.get(selection.top >= 0 ? selection.top : 0));

        CGRect rect = CGRect.of(left, top, right - left + lastColumnWidth, bottom - top + lastRowHeight);
        if (selection.autoFit)
        {
            FloatPair sz = computeTableSize();
            rect = CGRect.of(rect.left, rect.top, sz.x + 23.0f * density, rect.height());
        }
        if (selection.locked)
        {
            FloatPair sz = computeTableSize();
            rect = CGRect.of(rect.left, rect.top, rect.width(), sz.y + 23.0f * density);
        }
        return rect;
    }

    /**
     * Height sums every row; width sums the cells of the last row only. An empty table gives (0,
     * 0).
     */
    private FloatPair computeTableSize()
    {

        float pixelHeight = 0;
        float pixelWidth = 0;
        int rowCount = getRowCount();
        for (int y = 0; y < rowCount; y++)
        {
            boolean last = y == rowCount - 1;
            TableLayout3 row = table.frames.get(y);
            pixelHeight += editor.getTableHeight(row);
            if (last)
            {
                int colCount = row.cells.size();
                for (int x = 0; x < colCount; x++)
                {
                    CellLayout cell = row.cells.get(x);
                    pixelWidth += editor.getCellWidth(cell);
                }
            }
        }
        return FloatPair.of(pixelWidth, pixelHeight);
    }

    /**
     * Recomputes the table size after a drag changed a row or column. It turns the local table
     * rectangle back into parent coordinates by adding this view's left and top, then lays the
     * overlay out again around the new size and redraws.
     */
    private void updateBoundsFromTable()
    {

        FloatPair sz = computeTableSize();
        PIXEL_RECT b = tableBounds.copyPixelRect();
        b.offset(getLeft(), getTop());
        b.right = b.left + sz.x;
        b.bottom = b.top + sz.y;
        layoutAroundTable(b);
        invalidate();
    }

    /**
     * The save and restore pair keeps the clip set for a handle from outlasting this method.
     */
    private void drawSelection(Canvas g)
    {
        if (!isEmptySelection(selection))
        {
            CGRect rect = getSelectionRect(selection);
            g.save();
            g.drawRect(rect, GraphicsUtils.fillPaint(Color.argb(40, 0, 0, 80)));
            g.drawRect(rect, GraphicsUtils.strokePaint(Color.argb(255, 100, 100, 160), 0.0f));

            // For a whole-column pick, the top 17 points of the highlight become a rounded handle,
            // and later drawing here is clipped to it.
            if (selection.locked)
            {
                CGRect handleRect = CGRect.of(rect.left, rect.top, rect.width(), 17.0f * density);
                Path p = new Path();
                p.addRoundRect(handleRect, 3, 3, Path.Direction.CCW);
                g.clipPath(p);
                drawHandleBackground(g, handleRect);

                // Two short vertical lines near the handle's right edge mark the grip; ACTION_DOWN
                // starts a width drag only right of 60% of the selection's width. The path still
                // holds the rounded rectangle, so that is outlined as well.
                if (showHandles)
                {
                    float right = handleRect.left + handleRect.width();
                    float top = handleRect.top;
                    float bottom = handleRect.top + handleRect.height();
                    p.moveTo(right - 5, top + 5);
                    p.lineTo(right - 5, bottom - 5);

                    p.moveTo(right - 8, top + 5);
                    p.lineTo(right - 8, bottom - 5);

                    g.drawPath(p, GraphicsUtils.strokePaint(Color.argb(255, 25, 25, 75), 0));
                }
            }
            // For a whole-row pick, the left 17 points of the highlight become the handle, with
            // two horizontal lines near its bottom; ACTION_DOWN starts a height drag only below
            // 60% of the selection's height.
            if (selection.autoFit)
            {
                CGRect handleRect = CGRect.of(rect.left + 1, rect.top, 17.0f * density, rect.height());
                Path p = new Path();
                p.addRoundRect(handleRect, 3, 3, Path.Direction.CCW);
                g.clipPath(p);
                drawHandleBackground(g, handleRect);
                if (showHandles)
                {

                    float left = handleRect.left;
                    float right = handleRect.left + handleRect.width();
                    float bottom = handleRect.top + handleRect.height();
                    p.moveTo(left + 5, bottom - 5);
                    p.lineTo(right - 5, bottom - 5);

                    p.moveTo(left + 5, bottom - 8);
                    p.lineTo(right - 5, bottom - 8);

                    g.drawPath(p, GraphicsUtils.strokePaint(Color.argb(255, 25, 25, 75), 0.0f));
                }
            }
            g.restore();
        }
    }

    @Override
    protected void onDraw(Canvas g)
    {
        // Strips and grip are drawn on every pass; the selection only while selecting is set, so
        // clearSelection hides it.
        super.onDraw(g);
        drawRowHandle(g);
        drawColumnHandle(g);
        drawHandleGrip(g);
        if (selecting)
        {
            drawSelection(g);
        }
    }

    /**
     * True only for points both left of and above the table, the square holding the grip.
     */
    private boolean isInCorner(CGPoint point)
    {
        PIXEL_RECT tableBounds = this.tableBounds;
        if (point.x < tableBounds.left && point.y < tableBounds.top)
        { return true; }
        return false;
    }

    /**
     * The strip a point falls in chooses the kind of pick: left of the table gives a whole row,
     * above it a whole column, and otherwise one cell found by row and then by column within that
     * row. A point left of the table is tested as a row even when it is also above it. A miss in
     * any lookup returns the all-zero selection.
     */
    private CellMargins4 hitTest(CGPoint point)
    {

        CellMargins4 hit = createSelection(0, 0, 0, 0, false, false);

        PIXEL_RECT tableBounds = this.tableBounds;
        if (point.x < tableBounds.left)
        {
            // On row selector
            int index = getRowIndexAtY(point.y);
            if (index != Integer.MAX_VALUE)
            {
                hit = createSelection(index, -1, 1, 1, true, false);
            }
        }
        else if (point.y < tableBounds.top)
        {
            // On column selector
            int index = getColumnIndexAtX((int) point.x);
            if (index != Integer.MAX_VALUE)
            {
                hit = createSelection(-1, index, 1, 1, false, true);
            }
        }
        else
        {
            // On cell
            int rowIndex = getRowIndexAtY(point.y);
            if (rowIndex != Integer.MAX_VALUE)
            {
                int columnIndex = getColumnIndexInRow((int) point.x, rowIndex);
                if (columnIndex != Integer.MAX_VALUE)
                {
                    hit = createSelection(rowIndex, columnIndex, 1, 1, false, false);
                }
            }
        }
        return hit;
    }

    private int countRows()
    {

        return table.frames.size();
    }

    private int countFirstRowColumns()
    {

        TableLayout3 firstRow = table.frames.get(0);
        return firstRow.cells.size();
    }

    /**
     * These report false whenever selecting is off, whatever the selection fields hold.
     */
    final boolean isColumnSelected()
    {

        return selecting && selection.locked;
    }

    final boolean isRowSelected()
    {

        return selecting && selection.autoFit;
    }

    final boolean isSingleCell()
    {

        return selecting && selection.bottom == 1 && selection.right == 1;
    }

    /**
     * Returns the live selection object while selecting, so later changes such as clearSelection
     * show through; otherwise a new empty one.
     */
    final CellMargins4 getActiveSelection()
    {

        CellMargins4 selected = createSelection(0, 0, 0, 0, false, false);
        if (selecting)
        {
            selected = selection;
        }
        return selected;
    }

    /**
     * Clears the fields in place rather than replacing the object, so any holder of the current
     * selection sees it emptied.
     */
    final void clearSelection()
    {

        selecting = false;
        selection.top = 0;
        selection.left = 0;
        selection.bottom = 0;
        selection.right = 0;
        selection.locked = false;
        selection.autoFit = false;
        invalidate();
    }

    /**
     * Child views are not positioned here; the overlay's own frame is set by layoutAroundTable.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch on the cells goes on to the text beneath, where a tap places the caret and a
        // double tap selects a word; the handles take the touches on them.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getX() >= tableBounds.left && event.getY() >= tableBounds.top)
        {
            return false;
        }
        // Events the detector consumes stop here and never reach the switch below.
        if (gestureDetector.onTouchEvent(event))
        {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                PIXEL_POINT point = PIXEL_POINT.create(event.getX(), event.getY());
                // A corner tap writes a whole-table span and sets selecting, so it is drawn and
                // getActiveSelection returns it. The editor is notified after the span is written.
                if (isInCorner(point))
                {
                    selecting = true;
                    this.selection.left = 0;
                    this.selection.right = countRows();
                    this.selection.top = 0;
                    this.selection.bottom = countFirstRowColumns();
                    this.selection.autoFit = false;
                    this.selection.locked = false;
                    editor.onSelectionChanged(this);
                    menuPending = true;
                    scheduleMenu();
                    invalidate();
                }
                else
                {
                    // hitTest returns a new object, so a selection taken earlier from
                    // getActiveSelection stops being the live one; a miss still sets selecting but
                    // draws nothing.
                    this.selection = hitTest(point);
                    selecting = true;
                    menuPending = true;
                    scheduleMenu();
                    invalidate();
                }
                // Every release also runs the pick above, so after a drag the selection is
                // re-chosen from where the finger lifted, and the edit session opened at
                // ACTION_DOWN is closed here.
                if (dragging)
                {
                    dragging = false;
                    draggingColumnEdge = false;
                    draggingRowEdge = false;
                    editor.onEditEnded();
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                PIXEL_POINT point = PIXEL_POINT.create(event.getX(), event.getY());
                // Recorded on every down, even without handles, as the origin for any drag that
                // follows.
                lastTouchPoint = point;
                if (showHandles)
                {
                    // A drag starts only when the touch lands on the selected row or column strip
                    // itself, with the same indices and spans. That needs showHandles on and the
                    // row or column already picked by an earlier tap.
                    boolean ht = isSameSelection(this.selection, hitTest(point));
                    if (ht)
                    {
                        TableLayout3 firstRow = table.frames.get(
                                selection.left >= 0 ? selection.left : 0);
                        // Baseline sizes for the drag: the selected row's height (row 0's for a
                        // column pick) and editor.getCellX for the selected column (column 0 for a
                        // row pick).
                        dragStartTop = firstRow != null ? editor.getTableHeight(
                                firstRow) : 0.0f;
                        dragStartLeft = editor.getCellX(table, selection.top >= 0 ? selection.top : 0);
                        editor.onEditStarted();
                        // editor.onEditStarted runs for any hit, but an edge flag is set only when
                        // the touch is past 60% of the handle's length, near the grip lines drawn
                        // by drawSelection.
                        if (selection.autoFit)
                        {
                            CGRect handle = getSelectionRect(selection);
                            if (point.y > handle.top + 0.6 * handle.height())
                            {
                                draggingRowEdge = true;
                            }
                        }
                        if (selection.locked)
                        {
                            CGRect handle = getSelectionRect(selection);
                            if (point.x > handle.left + 0.6 * handle.width())
                            {
                                draggingColumnEdge = true;
                            }
                        }
                        dragging = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (showHandles)
                {
                    if (dragging)
                    {
                        PIXEL_POINT point = PIXEL_POINT.create(event.getX(), event.getY());
                        if (selection.autoFit)
                        {
                            if (draggingRowEdge)
                            {
                                // The delta is measured from the ACTION_DOWN point, not the
                                // previous move, so the height sent is absolute: a 40-pixel row
                                // dragged 15 down sends 55 each time the finger is there.
                                float deltaY = point.y - lastTouchPoint.y;
                                float top = dragStartTop + deltaY;
                                editor.onDragHandle(top, selection.left, this);
                                // The overlay is relaid after each step so the strips and
                                // highlight follow the new table size.
                                updateBoundsFromTable();
                            }
                        }
                        else if (selection.locked)
                        {
                            if (draggingColumnEdge)
                            {
                                float deltaX = point.x - lastTouchPoint.x;
                                float newLeft = dragStartLeft + deltaX;
                                float width = tableBounds.width();
                                float offset = editor.getScrollOffset();
                                int colCount = countFirstRowColumns();
                                // Narrowing always goes through, as does widening any column but
                                // the last; widening the last column goes through only while the
                                // table's width is below editor.getScrollOffset().
                                if (width < offset || deltaX < 0 || selection.top < colCount - 1)
                                {
                                    editor.hitTestHandle(newLeft, selection.top, this);
                                    updateBoundsFromTable();
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
        // Every other event is reported as handled, so the view keeps receiving the rest of each
        // gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Forwards the release point to the editor as a cursor move and ends any drag in the same way
     * ACTION_UP does.
     */
    public final void onTouchRelease(MotionEvent event)
    {
        PIXEL_POINT point = PIXEL_POINT.create(event.getX(), event.getY());
        editor.onCursorMoved(point);
        if (dragging)
        {
            dragging = false;
            draggingColumnEdge = false;
            draggingRowEdge = false;
            editor.onEditEnded();
        }
    }

    /**
     * Each tap dismisses the open menu, cancels any show or hide task still waiting, and posts a
     * new show task 500 ms out. Taps closer together than that restart the wait, so the menu
     * appears once, after the last tap. The hide task is only created here and is exposed through
     * getHideMenuTask.
     */
    private void scheduleMenu()
    {

        if (menuPending)
        {
            selectionMenu.dismiss();
            if (showMenuTask != null)
            {
                handler.removeCallbacks(showMenuTask);
            }
            if (hideMenuTask != null)
            {
                handler.removeCallbacks(hideMenuTask);
            }
            hideMenuTask = new TableSelectionDismisser(this);
            showMenuTask = new TableSelectionMenuTask(this);
            handler.postDelayed(showMenuTask, 500);
        }
        else
        {
            menuPending = false;
        }
    }

    /**
     * True calls editor.moveCursorDown and false calls editor.moveCursorUp; setPosition passes
     * false for cut and true for copy.
     */
    private void runClipboardAction(boolean forwardDirection)
    {
        if (forwardDirection)
        {
            editor.moveCursorDown();
        }
        else
        {
            editor.moveCursorUp();
        }
        invalidate();
    }

    /**
     * Unknown ids give false. Cut and copy need a pick that is not a whole column and is either a
     * whole row or has a non-zero span. Delete is on whenever a selection exists, insert only for
     * a whole row or column, and paste follows editor.isEditing.
     */
    private boolean isMenuItemEnabled(int itemId)
    {

        boolean enabled = false;
        if (itemId == R.id.o2__menu_paste)
        {
            enabled = editor.isEditing();
        }
        if (selection != null)
        {
            if (itemId == R.id.o2__menu_cut)
            {
                enabled = !selection.locked && (selection.autoFit || selection.bottom > 0 || selection.right > 0);
            }
            if (itemId == R.id.o2__menu_copy)
            {
                enabled = !selection.locked && (selection.autoFit || selection.bottom > 0 || selection.right > 0);
            }
            if (itemId == R.id.o2__menu_delete)
            {
                enabled = true;
            }
            if (itemId == R.id.o2__menu_insert)
            {
                enabled = selection.locked || selection.autoFit;
            }
        }
        return enabled;
    }

    /**
     * The delete item maps to editor.moveCursorRight, followed by a redraw.
     */
    private void performDelete()
    {

        editor.moveCursorRight();
        invalidate();
    }

    /**
     * The paste item maps to editor.moveCursorLeft, followed by a redraw.
     */
    private void performPaste()
    {
        editor.moveCursorLeft();
        invalidate();
    }

    /**
     * Passes the row index to editor.onCellDeselected for a whole-row pick and the column index to
     * editor.onCellSelected for a whole-column pick; cell and whole-table picks do nothing.
     */
    private void performInsert()
    {
        if (selection.autoFit)
        {
            editor.onCellDeselected(this, selection.left);
        }
        else if (selection.locked)
        {
            editor.onCellSelected(this, selection.top);
        }
    }

    /**
     * Runs the chosen menu item by id after clearing menuPending, which the menu tasks read
     * through isMenuPending.
     */
    @Override
    public final void setPosition(int pos)
    {
        menuPending = false;
        if (pos == R.id.o2__menu_paste)
        {
            performPaste();
        }
        else if (pos == R.id.o2__menu_cut)
        {
            runClipboardAction(false);
        }
        else if (pos == R.id.o2__menu_copy)
        {
            runClipboardAction(true);
        }
        else if (pos == R.id.o2__menu_delete)
        {
            performDelete();
        }
        else if (pos == R.id.o2__menu_insert)
        {
            performInsert();
        }
    }

    /**
     * Clears the pending flag before dismissing, so tasks checking isMenuPending see the menu as
     * gone.
     */
    public final void dismissMenu()
    {

        menuPending = false;
        if (selectionMenu != null)
        {
            selectionMenu.dismiss();
        }
    }

    /**
     * Dismisses the menu and marks it suppressed for the menu tasks.
     */
    public final void suspendMenu()
    {

        menuSuppressed = true;
        dismissMenu();
    }

    /**
     * Editing is allowed when there is no policy or the policy's isEmpty returns true.
     */
    private boolean isEditable()
    {

        return editPolicy == null || editPolicy.isEmpty();
    }

    /**
     * Refills the menu with each item that isMenuItemEnabled allows; every item except copy also
     * needs isEditable. Returns whether any item was added, so a read-only table with a
     * whole-column pick yields an empty menu and false.
     */
    @Override
    public final boolean canScroll()
    {

        boolean result = false;
        selectionMenu.reset();
        // paste, cut, copy, delete, insert
        if (isMenuItemEnabled(R.id.o2__menu_paste) && isEditable())
        {
            IdentifiedText t = new IdentifiedText(R.id.o2__menu_paste,
                    getContext().getString(R.string.o2__menu_paste));
            selectionMenu.addItem(t);
            result = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_cut) && isEditable())
        {
            IdentifiedText t = new IdentifiedText(R.id.o2__menu_cut, getContext().getString(R.string.o2__menu_cut));
            selectionMenu.addItem(t);
            result = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_copy))
        {
            IdentifiedText t = new IdentifiedText(R.id.o2__menu_copy,
                    getContext().getString(R.string.o2__menu_copy));
            selectionMenu.addItem(t);
            result = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_delete) && isEditable())
        {
            IdentifiedText t = new IdentifiedText(R.id.o2__menu_delete,
                    getContext().getString(R.string.o2__menu_delete));
            selectionMenu.addItem(t);
            result = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_insert) && isEditable())
        {
            IdentifiedText t = new IdentifiedText(R.id.o2__menu_insert,
                    getContext().getString(R.string.o2__menu_insert));
            selectionMenu.addItem(t);
            result = true;
        }
        return result;
    }

    // Accessors used by the menu tasks
    public static PointAwareView getSelectionMenu(TableSelectionOverlayView view)
    {
        return view.selectionMenu;
    }

    public static boolean isMenuPending(TableSelectionOverlayView view)
    {
        return view.menuPending;
    }

    public static boolean isMenuSuppressed(TableSelectionOverlayView view)
    {
        return view.menuSuppressed;
    }

    /**
     * The hide task built by the latest scheduleMenu call, or null before the first.
     */
    public static Runnable getHideMenuTask(TableSelectionOverlayView view)
    {
        return view.hideMenuTask;
    }

    /**
     * The handler this view posts its menu tasks to, bound to the looper of the thread that built
     * the view.
     */
    public static Handler getMenuHandler(TableSelectionOverlayView view)
    {
        return view.handler;
    }

}
