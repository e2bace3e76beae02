/*
 * Draws cell borders through one shared renderer instance. drawBorder frames a single rectangle
 * with a given decoration, while drawGrid walks every row frame and column of a table layout and
 * draws each cell's four edges. Per-cell state is put on the instance by setBorders or drawBorder,
 * used by layout and draw, and cleared by reset, so each cell's steps must run in that order and
 * must not overlap. A cell takes its left and top edges from the table's links, and its right and
 * bottom edges only when no cell lies beyond them.
 */
package app.sheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valroro.iphone.TEXT_RECT;

public final class BorderCellRenderer extends BorderRenderer {
	
	/**
	 * Created lazily on first use and reused for every cell.
	 */
	private static BorderCellRenderer instance = null;
	private boolean useFirst;
	private boolean useLast;
	private Decoration currentStyle;
	/**
	 * Built once on the first styleFor(true) call and shared after that.
	 */
	private static BorderSpec defaultStyle;

	/**
	 * Picks the fallback spec passed to BorderSpec.from: a thin grey single line of width 0.25
	 * when b is true, otherwise BorderSpec.getDefault().
	 */
	private static BorderSpec styleFor(final boolean b) {
		BorderSpec borderSpec;
		if (b) {
			if (BorderCellRenderer.defaultStyle == null) {
				BorderCellRenderer.defaultStyle = new BorderSpec(
						BorderStyle._dbs_single, 0.25f, false, 0.0f, Color.GRAY, false);
			}
			borderSpec = BorderCellRenderer.defaultStyle;
		} else {
			borderSpec = BorderSpec.getDefault();
		}
		return borderSpec;
	}
	
	private static BorderCellRenderer getInstance() {
		if(instance == null) {
			instance = new BorderCellRenderer();
		}
		return instance;
	}

	public static void drawBorder(Canvas canvas, Paint paint, Decoration decoration, TEXT_RECT text_RECT, float f) {
		BorderCellRenderer borderCellRenderer = BorderCellRenderer.getInstance();
		// The decoration is set before layout so getBackground can return it during layout and
		// draw; reset then clears it.
		borderCellRenderer.currentStyle = decoration;
		borderCellRenderer.layout(text_RECT, f);
		borderCellRenderer.draw(canvas, paint);
		borderCellRenderer.reset();
	}

	public static void drawGrid(Canvas canvas, Paint paint, TableLayout2 tableLayout2, boolean b, float f) {
		float rowHeight;
		BorderCellRenderer borderCellRenderer = BorderCellRenderer.getInstance();
		BorderSpec borderSpec = BorderCellRenderer.styleFor(b);
		BorderSpec defaultSpec = BorderSpec.getDefault();
		float top = tableLayout2.getBounds().top;
		// Rows are addressed by the table's own row index, offset by the row of the first frame's
		// first cell; e.g. if that is row 4, frame i = 2 reads table row 6.
		int firstRow = tableLayout2.getFrame(0).getFirstCell(0).cellFormat.getRowIndex();
		Timeline timeline = tableLayout2.table;
		int size = tableLayout2.frames.size();
		int columnCount = timeline.getColumnCount();
		int i = 0;
		
	    int next;
		float width;
		TableCell3 leftCell;
		TableCell3 aboveCell;
		TableCell3 rightCell;
		TableCell3 belowCell;
		while (i < size)
		{
			final int row = i + firstRow;
			// Each frame is one row. left restarts at the layout bounds for every row, and top
			// grows by the row height after it.
			rowHeight = tableLayout2.getFrame(i).height;
			float left = tableLayout2.getBounds().left;
	        for (int j = 0; j < columnCount; left += width, j = next)
	        {
				// Column width is 72 times the column's value from getPercent; e.g. 0.5 gives 36.
				// The loop update adds it to left even when a null cell is skipped, so later
				// columns keep their positions.
				width = (float) (72.0 * timeline.getPercent(j, true));
				next = j + 1;
				TableCell3 cell = timeline.getCell(row, j, true);
				if (cell == null)
				{
					continue;
				}
				if (j > 0)
				{
					leftCell = timeline.getCell(row, j - 1, true);
				}
				else
				{
					leftCell = null;
				}
				if (i > 0)
				{
					aboveCell = timeline.getCell(row - 1, j, true);
				}
				else
				{
					aboveCell = null;
				}
				if (next < columnCount)
				{
					rightCell = timeline.getCell(row, next, true);
				}
				else
				{
					rightCell = null;
				}
				if (i < size - 1)
				{
					belowCell = timeline.getCell(row + 1, j, true);
				}
				else
				{
					belowCell = null;
				}
				BorderSpec leftSpec;
				BorderSpec topSpec;
				BorderSpec rightSpec;
				BorderSpec bottomSpec;
				// A neighbour that is the same cell object means both grid positions map to one
				// cell, so the edge between them takes the default spec instead of the table's
				// links.
				if (leftCell == cell)
				{
					leftSpec = defaultSpec;
				}
				else
				{
					leftSpec = BorderSpec.from(timeline.getLeftLinks(row, j), false, borderSpec);
				}
				if (aboveCell == cell)
				{
					topSpec = defaultSpec;
				}
				else
				{
					topSpec = BorderSpec.from(timeline.getRawLinks(row, j), false, borderSpec);
				}
				// Right and bottom edges come from the links only on the table's outer side or
				// where no cell lies beyond. Otherwise they take the default spec, and the next
				// cell's left or top edge covers that line.
				if (rightCell == null)
				{
					rightSpec = BorderSpec.from(timeline.getRightLinks(row, j), false, borderSpec);
				}
				else
				{
					rightSpec = defaultSpec;
				}
				if (belowCell == null)
				{
					bottomSpec = BorderSpec.from(timeline.getFormatLinks(row, j), false, borderSpec);
				}
				else
				{
					bottomSpec = defaultSpec;
				}
				// The last two flags record whether this cell ends its row and its column;
				// hasRightLine and hasBottomSide hand them to the base renderer.
				borderCellRenderer.setBorders(leftSpec, topSpec, rightSpec, bottomSpec, rightCell == null, belowCell == null);
				borderCellRenderer.layout(new TEXT_RECT(left, top, width, rowHeight), f);
				borderCellRenderer.draw(canvas, paint);
				borderCellRenderer.reset();
	        }

			top += rowHeight;
			int nextRow = i + 1;
			i = nextRow;
		}
	}

	@Override
	protected final void reset() {
		super.reset();
		this.useLast = false;
		this.useFirst = false;
		this.currentStyle = null;
	}

	/**
	 * Inner edges are always cleared, so their enabled flags come out false. Each outer flag is
	 * set when its edge has lines, and each corner flag when the two edges meeting there are the
	 * same border.
	 */
	private void setBorders(final BorderSpec leftEdge, final BorderSpec topEdge, final BorderSpec rightEdge,
			final BorderSpec bottomEdge, final boolean b, final boolean b2) {
		this.useFirst = b;
		this.useLast = b2;
		this.innerLeftEdge = (this.innerEdge = null);
		this.leftEdge = leftEdge;
		this.topEdge = topEdge;
		this.rightEdge = rightEdge;
		this.bottomEdge = bottomEdge;
		this.leftEnabled = BorderRenderer.hasLines(this.innerLeftEdge);
		this.rightSideEnabled = BorderRenderer.hasLines(this.innerEdge);
		this.drawInnerLines = BorderRenderer.hasLines(this.leftEdge);
		this.topEnabled = BorderRenderer.hasLines(this.topEdge);
		this.rightEnabled = BorderRenderer.hasLines(this.rightEdge);
		this.bottomEnabled = BorderRenderer.hasLines(this.bottomEdge);
		this.bottomLinesEnabled = BorderRenderer.isSameBorder(this.topEdge, this.rightEdge);
		this.bottomSpacingEnabled = false;
		this.topLinesEnabled = BorderRenderer.isSameBorder(this.leftEdge, this.topEdge);
		this.rightExtraEnabled = false;
		this.bottomExtraEnabled = BorderRenderer.isSameBorder(this.rightEdge, this.bottomEdge);
		this.leftSpacingEnabled = (this.rightSpacingEnabled = false);
		this.topExtraEnabled = BorderRenderer.isSameBorder(this.bottomEdge, this.leftEdge);
		this.topPadding = 0.0f;
		this.bottomPadding = 0.0f;
		this.rightPadding = 0.0f;
		this.leftPadding = 0.0f;
	}

	@Override
	protected final float getHorizontalPadding() {
		return 0.0f;
	}

	@Override
	protected final boolean isEnabled() {
		// Only the four outer edges count here; inner edges are ignored.
		return this.leftEdge != null || this.topEdge != null || this.rightEdge != null || this.bottomEdge != null;
	}

	@Override
	protected final boolean hasBottomSide() {
		return this.useLast;
	}

	@Override
	protected final boolean hasRightLine() {
		return this.useFirst;
	}

	@Override
	protected final Decoration getBackground() {
		return this.currentStyle;
	}
}
