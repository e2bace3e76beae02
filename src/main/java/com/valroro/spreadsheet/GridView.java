package com.valroro.spreadsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valroro.iphone.FullScrollView;
import com.valroro.o2.api.R;

import app.sheet.BoolFlag;
import app.sheet.BorderSide3;
import app.sheet.EscherUtil;
import app.sheet.CellPopupRunnable;
import app.sheet.CellType;
import app.sheet.Constants;
import app.sheet.GridGestureListener;
import app.sheet.HandleBottomAnimationListener;
import app.sheet.HandleLeftAnimationListener;
import app.sheet.HandleRightAnimationListener;
import app.sheet.HandleTopAnimationListener;
import app.sheet.HorizontalAlignment2;
import app.sheet.IdentifiedText;
import app.sheet.IntHolder;
import app.sheet.PointAwareView;
import app.sheet.RangeEditor;
import app.sheet.ScrollHost;
import app.sheet.ScrollRunnable;
import app.sheet.SelectionRange;
import app.sheet.SelectionRepeatRunnable;
import app.sheet.Sheet2;
import app.sheet.StyleBase;
import app.sheet.TextBuffer3;
import app.sheet.VerticalAlignment4;

/**
 * The spreadsheet grid: draws the cells of the model's sheet with their row and column headers,
 * the frozen panes, the selection and its handles, and takes the touches that select cells,
 * resize rows and columns and open the cell menu. It sits in a FullScrollView, which scrolls it;
 * the headers and frozen panes are drawn at the scroll offset so that they stay in place. Sizes
 * are sheet points times zoom / 72, zoom being the grid's density at 100%.
 */
public class GridView extends ViewGroup implements ScrollHost {

	/** Header sizes in points at 100%. */
	private static final float ROW_HEADER_WIDTH = 36.0f;
	private static final float COLUMN_HEADER_HEIGHT = 15.0f;

	/** Font size in points of a cell whose format gives none. */
	private static final float DEFAULT_FONT_SIZE = 11.0f;

	/** Padding in points between a cell's edge and its text. */
	private static final float CELL_PADDING = 2.0f;

	/** Distance in points around a boundary or handle that a touch still hits. */
	private static final float TOUCH_SLOP = 8.0f;

	/** Width in points of the margin along the visible edges that scrolls while dragging. */
	private static final float EDGE_MARGIN = 24.0f;

	private static final int SELECTION_COLOR = 0xFF1E6FD9;
	private static final int PREVIEW_COLOR = 0xFF2E9E4F;
	private static final int HEADER_COLOR = 0xFFEFEFEF;
	private static final int HEADER_SELECTED_COLOR = 0xFFCCDDF5;
	private static final int GRID_COLOR = 0xFFD4D4D4;

	/** The spreadsheet view the grid belongs to, or null. */
	public SpreadsheetView spreadsheetView;

	/** Binds the edits to the sheet shown. */
	public RangeEditor model;

	/** The selected cells. */
	public SelectionRange selection;

	/** The range shown while the formula bar picks one (readOnly); null when none is. */
	public SelectionRange previewRange;

	/** Whether a range preview is shown instead of the selection. */
	public boolean readOnly;

	/** The scale: the grid's density at 100%. */
	public float zoom;

	/** The arrows shown around a row or column boundary that is being resized. */
	public View leftArrow, rightArrow, upArrow, downArrow;

	/** The sheet's drawings, charts and pictures, over the cells. */
	private WorksheetFloatingItemView floatingItems;

	private float density = 1.0f;

	private GestureDetector gestureDetector;

	/** The context menu of the selection, its handler and the runnables that show and hide it. */
	private PointAwareView contextMenu;
	private Handler menuHandler;
	private Runnable menuCancelRunnable;
	private Runnable cellPopupRunnable;

	/** Auto scrolling while a selection handle is dragged to an edge. */
	private Handler scrollHandler;
	private Runnable autoScrollRunnable;
	private boolean autoScrolling;

	/** The last touch that set the selection's anchor. */
	private final PointF lastTouch = new PointF();

	/** The row and column whose size is being dragged, -1 when none. */
	private int activeRow = -1, activeColumn = -1;

	/** The size in pixels the active row or column is dragged to. */
	private float activeSize;

	/** Whether the next tap is ignored (a long press has handled the touch). */
	private boolean tapSuppressed;

	/** Whether the cell menu opens when the touch ends. */
	private boolean actionAllowed;

	/** Whether the selection's end handle is being dragged, and the cell the drag stretches from. */
	private boolean draggingHandle;
	private int anchorRow, anchorColumn;

	/** The size of the visible part of the grid. */
	private int viewportWidth, viewportHeight;

	/** The cells copied or cut with the cell menu, and the sheet they are on. */
	private SelectionRange clipRange;
	private Sheet2 clipSheet;
	private boolean clipCut;

	private final Paint fillPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint();
	private final RectF rect = new RectF();

	/** What getMergeInfo tells of the cell being drawn. */
	private final BoolFlag merged = new BoolFlag(false);
	private final IntHolder spanColumns = new IntHolder(0), spanRows = new IntHolder(0);
	private final IntHolder anchorColumnOf = new IntHolder(0), anchorRowOf = new IntHolder(0);

	/** Constructor that is called when inflating a view from XML. */
	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** Sets the grid's density: the zoom at 100%, which the grid starts with. */
	public final void setDensity(float density) {
		this.density = density;
		this.zoom = density;
	}

	/** Creates the gesture detector, the resize arrows, the cell menu and their handlers. */
	public final void initialize() {
		Context context = getContext();
		this.gestureDetector = new GestureDetector(context, new GridGestureListener(this));
		this.menuHandler = new Handler();
		this.scrollHandler = new Handler();
		this.contextMenu = new PointAwareView(context, this);
		this.menuCancelRunnable = new ScrollRunnable(this);
		this.cellPopupRunnable = new CellPopupRunnable(this);
		this.autoScrollRunnable = new SelectionRepeatRunnable(this);
		this.leftArrow = createArrow(context, 180);
		this.rightArrow = createArrow(context, 0);
		this.upArrow = createArrow(context, 270);
		this.downArrow = createArrow(context, 90);
		this.floatingItems = new WorksheetFloatingItemView(context);
		addView(this.floatingItems);
	}

	/** An arrow pointing at angle degrees (0 right, 90 down), hidden until a resize starts. */
	private View createArrow(Context context, int angle) {
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		Path path = new Path();
		path.moveTo(size, size / 2f);
		path.lineTo(size / 4f, 0);
		path.lineTo(size / 4f, size);
		path.close();
		ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, size, size));
		drawable.getPaint().setColor(SELECTION_COLOR);
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		ImageView arrow = new ImageView(context);
		arrow.setImageDrawable(drawable);
		arrow.setRotation(angle);
		arrow.setVisibility(View.INVISIBLE);
		addView(arrow);
		return arrow;
	}

	public final void setModel(RangeEditor model) {
		this.model = model;
		requestLayout();
	}

	/** Binds the grid to the spreadsheet view that gets its selections. */
	public final void attachToView(SpreadsheetView view) {
		this.spreadsheetView = view;
		requestLayout();
	}

	/** Lays the grid out again for the model's sheet, after the sheet or its content changed. */
	public final void refresh() {
		requestLayout();
	}

	// ---- sizes and positions

	private float toPixels(double points) {
		return (float) (points * this.zoom / 72.0);
	}

	private double toPoints(float pixels) {
		return pixels * 72.0 / this.zoom;
	}

	private boolean showsHeaders() {
		return (this.model != null) && (this.model.sheet != null) && this.model.sheet.showHeaders;
	}

	/** Width in pixels of the row header. */
	public final int getRowHeaderWidth() {
		return showsHeaders() ? (int) toPixels(ROW_HEADER_WIDTH) : 0;
	}

	/** Height in pixels of the column header. */
	public final int getColumnHeaderHeight() {
		return showsHeaders() ? (int) toPixels(COLUMN_HEADER_HEIGHT) : 0;
	}

	/** Number of frozen columns, 0 when the panes are not frozen. */
	public final int getFrozenColumnCount() {
		return this.model.sheet.selColSpan;
	}

	/** Number of frozen rows, 0 when the panes are not frozen. */
	public final int getFrozenRowCount() {
		return this.model.sheet.selRowSpan;
	}

	/** The x of the left edge of column col in the grid, as if it were not scrolled. */
	public final int getColumnLeft(int col) {
		float x = getRowHeaderWidth();
		for (int c = 0; c < col; c++) {
			x += toPixels(this.model.sheet.getColumnWidth(c));
		}
		return (int) x;
	}

	/** The y of the top edge of row row in the grid, as if it were not scrolled. */
	public final int getRowTop(int row) {
		float y = getColumnHeaderHeight();
		for (int r = 0; r < row; r++) {
			y += toPixels(this.model.sheet.getRowHeight(r));
		}
		return (int) y;
	}

	/** The column at x of the unscrolled grid (the header counts as column 0). */
	private int columnAtContent(float x) {
		float left = getRowHeaderWidth();
		int last = this.model.getWidth() - 1;
		int col = 0;
		while (col < last) {
			left += toPixels(this.model.sheet.getColumnWidth(col));
			if (x < left) {
				break;
			}
			col++;
		}
		return col;
	}

	/** The row at y of the unscrolled grid (the header counts as row 0). */
	private int rowAtContent(float y) {
		float top = getColumnHeaderHeight();
		int last = this.model.getHeight() - 1;
		int row = 0;
		while (row < last) {
			top += toPixels(this.model.sheet.getRowHeight(row));
			if (y < top) {
				break;
			}
			row++;
		}
		return row;
	}

	/** Width in pixels of the frozen columns. */
	private int getFrozenWidth() {
		return getColumnLeft(getFrozenColumnCount()) - getRowHeaderWidth();
	}

	/** Height in pixels of the frozen rows. */
	private int getFrozenHeight() {
		return getRowTop(getFrozenRowCount()) - getColumnHeaderHeight();
	}

	/** Maps x of a touch to the unscrolled grid: the header and frozen columns stay in place. */
	private float toContentX(float x) {
		float local = x - getScrollOffsetX();
		return (local < getRowHeaderWidth() + getFrozenWidth()) ? local : x;
	}

	/** Maps y of a touch to the unscrolled grid: the header and frozen rows stay in place. */
	private float toContentY(float y) {
		float local = y - getScrollOffsetY();
		return (local < getColumnHeaderHeight() + getFrozenHeight()) ? local : y;
	}

	/** The column shown at x of the grid. */
	public final int getColumnAt(float x) {
		return columnAtContent(toContentX(x));
	}

	/** The row shown at y of the grid. */
	public final int getRowAtOffset(float y) {
		return rowAtContent(toContentY(y));
	}

	private FullScrollView getScrollView() {
		return (getParent() instanceof FullScrollView) ? (FullScrollView) getParent() : null;
	}

	public final int getScrollOffsetX() {
		FullScrollView scrollView = getScrollView();
		return scrollView == null ? 0 : scrollView.offsetX;
	}

	public final int getScrollOffsetY() {
		FullScrollView scrollView = getScrollView();
		return scrollView == null ? 0 : scrollView.offsetY;
	}

	public final int getHalfWidth() {
		return this.viewportWidth / 2;
	}

	public final int getHalfHeight() {
		return this.viewportHeight / 2;
	}

	/** The part of the grid that is in view. */
	public final Rect getVisibleRect() {
		int x = getScrollOffsetX(), y = getScrollOffsetY();
		return new Rect(x, y, x + this.viewportWidth, y + this.viewportHeight);
	}

	/** Sets the size of the visible part of the grid. */
	public final void resizeViewport(int width, int height) {
		this.viewportWidth = width;
		this.viewportHeight = height;
		requestLayout();
	}

	/** Scrolls back to the first cell and lays the grid out for the sheet now shown. */
	public final void resetViewport() {
		FullScrollView scrollView = getScrollView();
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		requestLayout();
	}

	/** Scrolls the least needed to bring the selection's first cell fully into view. */
	public final void ensureSelectionVisible() {
		FullScrollView scrollView = getScrollView();
		if (scrollView == null) {
			return;
		}
		int left = getColumnLeft(this.selection.column);
		int right = left + (int) toPixels(this.model.sheet.getColumnWidth(this.selection.column));
		int top = getRowTop(this.selection.row);
		int bottom = top + (int) toPixels(this.model.sheet.getRowHeight(this.selection.row));
		int x = getScrollOffsetX(), y = getScrollOffsetY();
		int minX = left - getRowHeaderWidth() - getFrozenWidth();
		int minY = top - getColumnHeaderHeight() - getFrozenHeight();
		if (this.selection.column >= getFrozenColumnCount()) {
			x = (minX < x) ? minX : Math.max(x, right - this.viewportWidth);
		}
		if (this.selection.row >= getFrozenRowCount()) {
			y = (minY < y) ? minY : Math.max(y, bottom - this.viewportHeight);
		}
		scrollView.scrollTo(Math.max(0, x), Math.max(0, y));
	}

	/** Sets the zoom; once the gesture has finished the grid is laid out at the new size. */
	public final void applyZoom(float zoom, boolean finished) {
		this.zoom = zoom;
		if (finished) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		if ((this.model != null) && (this.model.sheet != null)) {
			width = getColumnLeft(this.model.getWidth());
			height = getRowTop(this.model.getHeight());
		}
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if ((this.floatingItems != null) && (this.model != null) && (this.model.sheet != null)) {
			this.floatingItems.setSheet(this.model.sheet, this.zoom, getRowHeaderWidth(), getColumnHeaderHeight());
			this.floatingItems.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	/** The arrows keep the place their animations gave them, at their measured size. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0, n = getChildCount(); i < n; i++) {
			View child = getChildAt(i);
			child.layout(child.getLeft(), child.getTop(), child.getLeft() + child.getMeasuredWidth(), child.getTop() + child.getMeasuredHeight());
		}
	}

	// ---- selection

	public final void setSelection(SelectionRange sr) {
		this.selection = sr;
		this.model.sheet.setFocusInternal(sr.column, sr.row);
		invalidate();
	}

	/** Selects range and ends any range preview. */
	public final void selectRange(SelectionRange range) {
		this.previewRange = null;
		this.readOnly = false;
		setSelection(range);
	}

	/** Selects the single cell at row and col. */
	public final void selectCell(int row, int col) {
		selectRange(SelectionRange.create(row, col, 1, 1, false, false));
	}

	/** Selects range and lays the grid out again for the sheet's content, which may have grown. */
	public final void expandToContent(SelectionRange range) {
		setSelection(range);
		requestLayout();
	}

	/** Whether the cell at row and col lies in the selection. */
	public final boolean isCellHighlighted(int row, int col) {
		SelectionRange s = this.selection;
		return (s != null) && (s.columnSelected || (row >= s.row && row < s.row + s.rowExtent))
				&& (s.rowSelected || (col >= s.column && col < s.column + s.columnExtent));
	}

	/** The bounds of range in the unscrolled grid; whole rows and columns reach the grid's end. */
	private RectF boundsOf(SelectionRange range, RectF result) {
		result.left = range.rowSelected ? getRowHeaderWidth() : getColumnLeft(range.column);
		result.right = range.rowSelected ? getMeasuredWidth() : getColumnLeft(range.column + range.columnExtent);
		result.top = range.columnSelected ? getColumnHeaderHeight() : getRowTop(range.row);
		result.bottom = range.columnSelected ? getMeasuredHeight() : getRowTop(range.row + range.rowExtent);
		return result;
	}

	/** Selects what a tap at x, y hits: a cell, or a whole row or column in the headers. */
	private void selectAt(float x, float y) {
		PointF point = new PointF(x, y);
		SelectionRange range;
		if (isInRowHeader(point) && isInColumnHeader(point)) {
			return;
		} else if (isInRowHeader(point)) {
			range = SelectionRange.create(getRowAtOffset(y), 0, 1, 0, true, false);
		} else if (isInColumnHeader(point)) {
			range = SelectionRange.create(0, getColumnAt(x), 0, 1, false, true);
		} else {
			range = SelectionRange.create(getRowAtOffset(y), getColumnAt(x), 1, 1, false, false);
		}
		this.lastTouch.set(x, y);
		if ((!range.differsFrom(this.selection)) && !range.rowSelected && !range.columnSelected) {
			// a tap on the selected cell opens its menu
			this.menuHandler.post(this.cellPopupRunnable);
		} else if (this.spreadsheetView != null) {
			this.spreadsheetView.commitEdit(range);
		} else {
			setSelection(range);
		}
		invalidate();
	}

	/** Stretches the selection from the cell it had when the handle drag began to the cell at x, y. */
	private void extendSelectionTo(float x, float y) {
		int row = getRowAtOffset(y), col = getColumnAt(x);
		SelectionRange range = SelectionRange.create(Math.min(this.anchorRow, row), Math.min(this.anchorColumn, col),
				Math.abs(row - this.anchorRow) + 1, Math.abs(col - this.anchorColumn) + 1, false, false);
		if (range.differsFrom(this.selection)) {
			setSelection(range);
		}
	}

	private boolean isInRowHeader(PointF p) {
		return p.x - getScrollOffsetX() < getRowHeaderWidth();
	}

	private boolean isInColumnHeader(PointF p) {
		return p.y - getScrollOffsetY() < getColumnHeaderHeight();
	}

	/** Whether the end handle of the selection (its bottom right corner) lies at x, y. */
	private boolean isOnEndHandle(float x, float y) {
		if (this.selection == null || this.selection.rowSelected || this.selection.columnSelected) {
			return false;
		}
		boundsOf(this.selection, this.rect);
		float slop = toPixels(TOUCH_SLOP);
		return Math.abs(toContentX(x) - this.rect.right) < slop && Math.abs(toContentY(y) - this.rect.bottom) < slop;
	}

	// ---- touches

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.gestureDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.menuHandler.post(this.menuCancelRunnable);
			this.draggingHandle = isOnEndHandle(x, y);
			if (this.draggingHandle) {
				this.anchorRow = this.selection.row;
				this.anchorColumn = this.selection.column;
				if (getScrollView() != null) {
					getScrollView().dragEnabled = false;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.activeColumn >= 0) {
				this.activeSize = Math.max(toPixels(TOUCH_SLOP), toContentX(x) - getColumnLeft(this.activeColumn));
				invalidate();
			} else if (this.activeRow >= 0) {
				this.activeSize = Math.max(toPixels(TOUCH_SLOP), toContentY(y) - getRowTop(this.activeRow));
				invalidate();
			} else if (this.draggingHandle) {
				this.lastTouch.set(x, y);
				extendSelectionTo(x, y);
				if (!this.autoScrolling && isNearEdge(x, y)) {
					this.autoScrolling = true;
					this.scrollHandler.postDelayed(this.autoScrollRunnable, 250);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (this.activeColumn >= 0 || this.activeRow >= 0) {
				finishResize();
			} else if (this.draggingHandle) {
				stopAutoScroll(true);
			} else if (this.actionAllowed) {
				this.menuHandler.post(this.cellPopupRunnable);
			} else if (!this.tapSuppressed) {
				selectAt(x, y);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (this.activeColumn >= 0 || this.activeRow >= 0) {
				finishResize();
			}
			stopAutoScroll(true);
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		this.tapSuppressed = false;
		this.actionAllowed = false;
		this.draggingHandle = false;
		FullScrollView scrollView = getScrollView();
		if (scrollView != null) {
			scrollView.dragEnabled = true;
		}
	}

	/** Gives the dragged row or column its new size and hides the arrows. */
	private void finishResize() {
		if (this.activeColumn >= 0) {
			this.model.setColumnWidth(SelectionRange.create(0, this.activeColumn, 0, 1, false, true), toPoints(this.activeSize));
		} else {
			this.model.setRowHeight(SelectionRange.create(this.activeRow, 0, 1, 0, true, false), toPoints(this.activeSize));
		}
		this.activeColumn = -1;
		this.activeRow = -1;
		this.leftArrow.setVisibility(View.INVISIBLE);
		this.rightArrow.setVisibility(View.INVISIBLE);
		this.upArrow.setVisibility(View.INVISIBLE);
		this.downArrow.setVisibility(View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	private boolean isNearEdge(float x, float y) {
		Rect visible = getVisibleRect();
		float margin = toPixels(EDGE_MARGIN);
		return x > visible.right - margin || y > visible.bottom - margin
				|| (x - visible.left < getRowHeaderWidth() + getFrozenWidth() + margin && visible.left > 0)
				|| (y - visible.top < getColumnHeaderHeight() + getFrozenHeight() + margin && visible.top > 0);
	}

	/**
	 * Scrolls one step towards the edge the dragged handle is near and stretches the selection to
	 * the cell then under the touch. Returns whether it scrolled.
	 */
	private boolean autoScrollIfNearEdge() {
		FullScrollView scrollView = getScrollView();
		if (!this.draggingHandle || scrollView == null || !isNearEdge(this.lastTouch.x, this.lastTouch.y)) {
			return false;
		}
		Rect visible = getVisibleRect();
		float margin = toPixels(EDGE_MARGIN);
		int step = (int) margin;
		int dx = 0, dy = 0;
		if (this.lastTouch.x > visible.right - margin) {
			dx = step;
		} else if (this.lastTouch.x - visible.left < getRowHeaderWidth() + getFrozenWidth() + margin) {
			dx = -Math.min(step, visible.left);
		}
		if (this.lastTouch.y > visible.bottom - margin) {
			dy = step;
		} else if (this.lastTouch.y - visible.top < getColumnHeaderHeight() + getFrozenHeight() + margin) {
			dy = -Math.min(step, visible.top);
		}
		scrollView.scrollTo(visible.left + dx, visible.top + dy);
		dx = getScrollOffsetX() - visible.left;
		dy = getScrollOffsetY() - visible.top;
		if (dx == 0 && dy == 0) {
			return false;
		}
		this.lastTouch.offset(dx, dy);
		extendSelectionTo(this.lastTouch.x, this.lastTouch.y);
		return true;
	}

	private void stopAutoScroll(boolean redraw) {
		this.scrollHandler.removeCallbacks(this.autoScrollRunnable);
		this.autoScrolling = false;
		if (redraw) {
			invalidate();
		}
	}

	/**
	 * Whether p lies on the bottom boundary of a row in the row header (colChanged set true, the
	 * row in changedIndex) or on the right boundary of a column in the column header (colChanged
	 * set false, the column in changedIndex).
	 */
	private boolean hitTestResizeHandle(PointF p, BoolFlag colChanged, IntHolder changedIndex) {
		float slop = toPixels(TOUCH_SLOP);
		if (isInColumnHeader(p) && !isInRowHeader(p)) {
			float x = toContentX(p.x);
			int col = columnAtContent(x);
			float left = getColumnLeft(col);
			float right = left + toPixels(this.model.sheet.getColumnWidth(col));
			if (right - x < slop || (x - left < slop && col > 0)) {
				colChanged.value = false;
				changedIndex.value = (right - x < slop) ? col : col - 1;
				return true;
			}
		} else if (isInRowHeader(p) && !isInColumnHeader(p)) {
			float y = toContentY(p.y);
			int row = rowAtContent(y);
			float top = getRowTop(row);
			float bottom = top + toPixels(this.model.sheet.getRowHeight(row));
			if (bottom - y < slop || (y - top < slop && row > 0)) {
				colChanged.value = true;
				changedIndex.value = (bottom - y < slop) ? row : row - 1;
				return true;
			}
		}
		return false;
	}

	/** Distance in pixels between a resize boundary and the arrows around it. */
	private int getArrowOffset() {
		return (int) toPixels(TOUCH_SLOP) + this.leftArrow.getWidth() / 2;
	}

	/**
	 * Shows the arrows around the boundary of the active row or column, each sliding out from the
	 * boundary to its place (the listeners lay it out there when the slide ends).
	 */
	private void animateArrows() {
		int offset = getArrowOffset();
		if (this.activeColumn >= 0) {
			this.activeSize = toPixels(this.model.sheet.getColumnWidth(this.activeColumn));
			int x = getColumnLeft(this.activeColumn + 1);
			if (this.activeColumn < getFrozenColumnCount()) {
				x += getScrollOffsetX();
			}
			int top = getScrollOffsetY() + (getColumnHeaderHeight() - this.leftArrow.getHeight()) / 2;
			startArrow(this.leftArrow, x - this.leftArrow.getWidth() / 2, top, -offset, 0, new HandleRightAnimationListener(this, x, top));
			startArrow(this.rightArrow, x - this.rightArrow.getWidth() / 2, top, offset, 0, new HandleLeftAnimationListener(this, x, top));
		} else if (this.activeRow >= 0) {
			this.activeSize = toPixels(this.model.sheet.getRowHeight(this.activeRow));
			int y = getRowTop(this.activeRow + 1);
			if (this.activeRow < getFrozenRowCount()) {
				y += getScrollOffsetY();
			}
			int left = getScrollOffsetX() + (getRowHeaderWidth() - this.upArrow.getWidth()) / 2;
			startArrow(this.upArrow, left, y - this.upArrow.getHeight() / 2, 0, -offset, new HandleTopAnimationListener(this, left, y - this.upArrow.getHeight() / 2));
			startArrow(this.downArrow, left, y - this.downArrow.getHeight() / 2, 0, offset, new HandleBottomAnimationListener(this, left, y - this.downArrow.getHeight() / 2));
		}
	}

	private void startArrow(View arrow, int left, int top, int dx, int dy, Animation.AnimationListener listener) {
		arrow.layout(left, top, left + arrow.getMeasuredWidth(), top + arrow.getMeasuredHeight());
		arrow.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0, dx, 0, dy);
		animation.setDuration(150);
		animation.setAnimationListener(listener);
		arrow.startAnimation(animation);
	}

	// ---- commands

	/** Fits the height of the selected rows to their tallest text. */
	public final void isActive() {
		SelectionRange s = this.selection;
		int first = s.columnSelected ? 0 : s.row;
		int last = s.columnSelected ? this.model.sheet.getUsedRowCount() - 1 : s.getEndRow();
		for (int row = first; row <= last; row++) {
			double height = 0.0;
			for (int col = 0; col < this.model.sheet.usedColumns; col++) {
				if (this.model.getText(col, row).length() > 0) {
					height = Math.max(height, fontSizeOf(col, row) * 1.3 + 2 * CELL_PADDING);
				}
			}
			if (height > 0.0) {
				this.model.setRowHeight(SelectionRange.create(row, 0, 1, 0, true, false), height);
			}
		}
		requestLayout();
		invalidate();
	}

	/** Fits the width of the selected columns to their widest text. */
	public final void reset() {
		SelectionRange s = this.selection;
		int first = s.rowSelected ? 0 : s.column;
		int last = s.rowSelected ? this.model.sheet.usedColumns - 1 : s.getEndColumn();
		for (int col = first; col <= last; col++) {
			double width = 0.0;
			for (int row = 0; row < this.model.sheet.getUsedRowCount(); row++) {
				String text = this.model.getText(col, row);
				if (text.length() > 0) {
					setTextStyle(col, row, 72.0f);
					width = Math.max(width, this.textPaint.measureText(text) + 2 * CELL_PADDING);
				}
			}
			if (width > 0.0) {
				this.model.setColumnWidth(SelectionRange.create(0, col, 0, 1, false, true), width);
			}
		}
		requestLayout();
		invalidate();
	}

	/** Removes the selected rows or columns, or tells why they cannot be removed. */
	public final void resetRotation() {
		int result = this.model.removeRowsOrColumns(this.selection, false);
		if (result != Constants.OK) {
			showActionError(result);
			return;
		}
		this.model.removeRowsOrColumns(this.selection, true);
		requestLayout();
		invalidate();
	}

	/** Inserts rows or columns before the selected ones, or tells why they cannot be inserted. */
	public final void insertRowsOrColumns() {
		int result = this.model.insertRowsOrColumns(this.selection, false);
		if (result != Constants.OK) {
			showActionError(result);
			return;
		}
		this.model.insertRowsOrColumns(this.selection, true);
		requestLayout();
		invalidate();
	}

	/** Tells in a dialog why an edit of the selection was refused (a Constants answer). */
	public final void showActionError(int mode) {
		int message;
		switch (mode) {
		case Constants.ARRAY:
			message = R.string.o2__error_edit_array;
			break;
		case Constants.TABLE:
			message = R.string.o2__error_edit_table;
			break;
		default:
			message = R.string.o2__error_edit_overlap;
			break;
		}
		new AlertDialog.Builder(getContext()).setTitle(R.string.o2__error_title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	// ---- cell menu (ScrollHost)

	/** Builds the cell menu for the selection; returns whether it has items. */
	@Override
	public final boolean canScroll() {
		this.contextMenu.reset();
		boolean editable = (this.spreadsheetView == null) || this.spreadsheetView.isEditable();
		if (editable) {
			this.contextMenu.addItem(new IdentifiedText(R.id.o2__menu_cut, getContext().getString(R.string.o2__menu_cut)));
		}
		this.contextMenu.addItem(new IdentifiedText(R.id.o2__menu_copy, getContext().getString(R.string.o2__menu_copy)));
		if (editable && (this.clipRange != null)) {
			this.contextMenu.addItem(new IdentifiedText(R.id.o2__menu_paste, getContext().getString(R.string.o2__menu_paste)));
		}
		if (editable) {
			this.contextMenu.addItem(new IdentifiedText(R.id.o2__menu_delete, getContext().getString(R.string.o2__menu_delete)));
		}
		return true;
	}

	/** Runs the cell menu item with id position on the selection. */
	@Override
	public final void setPosition(int position) {
		int result = Constants.OK;
		if (position == R.id.o2__menu_cut || position == R.id.o2__menu_copy) {
			this.clipRange = this.selection;
			this.clipSheet = this.model.sheet;
			this.clipCut = (position == R.id.o2__menu_cut);
		} else if (position == R.id.o2__menu_paste && this.clipRange != null) {
			if (this.clipCut) {
				result = this.model.moveRange(this.clipRange, this.selection.column, this.selection.row, this.clipSheet, false);
				if (result == Constants.OK) {
					this.model.moveRange(this.clipRange, this.selection.column, this.selection.row, this.clipSheet, true);
					this.clipRange = null;
				}
			} else {
				result = this.model.copyRange(this.clipRange, this.selection, this.clipSheet, false);
				if (result == Constants.OK) {
					this.model.copyRange(this.clipRange, this.selection, this.clipSheet, true);
				}
			}
		} else if (position == R.id.o2__menu_delete) {
			result = this.model.clearContents(this.selection, false);
			if (result == Constants.OK) {
				this.model.clearContents(this.selection, true);
			}
		}
		if (result != Constants.OK) {
			showActionError(result);
		}
		requestLayout();
		invalidate();
	}

	// ---- drawing

	private double fontSizeOf(int col, int row) {
		double size = this.model.sheet.getCellFontSize(col, row);
		return size > 0.0 ? size : DEFAULT_FONT_SIZE;
	}

	/** Sets the text paint to the font of the cell at col, row, scaled by zoom. */
	private void setTextStyle(int col, int row, float zoom) {
		Sheet2 sheet = this.model.sheet;
		int style = (sheet.isBoldCell(col, row) ? Typeface.BOLD : 0) | (sheet.isItalicCell(col, row) ? Typeface.ITALIC : 0);
		TextBuffer3 face = sheet.getCellFontName(col, row);
		this.textPaint.setTypeface(face == null ? Typeface.defaultFromStyle(style) : Typeface.create(face.toString(), style));
		this.textPaint.setUnderlineText(sheet.isUnderlineCell(col, row));
		this.textPaint.setTextSize((float) (fontSizeOf(col, row) * zoom / 72.0));
		this.textPaint.setColor(EscherUtil.toStoredColor(sheet.getCellFontColor(col, row)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((this.model == null) || (this.model.sheet == null)) {
			return;
		}
		int sx = getScrollOffsetX(), sy = getScrollOffsetY();
		int hw = getRowHeaderWidth(), hh = getColumnHeaderHeight();
		int fw = getFrozenWidth(), fh = getFrozenHeight();
		int fc = getFrozenColumnCount(), fr = getFrozenRowCount();
		int vw = this.viewportWidth > 0 ? this.viewportWidth : getWidth();
		int vh = this.viewportHeight > 0 ? this.viewportHeight : getHeight();

		int row0 = rowAtContent(sy + hh + fh), row1 = rowAtContent(sy + vh);
		int col0 = columnAtContent(sx + hw + fw), col1 = columnAtContent(sx + vw);

		canvas.drawColor(Color.WHITE);
		this.model.sheet.refreshConditionalFormats();
		drawPane(canvas, 0, 0, sx + hw + fw, sy + hh + fh, sx + vw, sy + vh, row0, row1, col0, col1);
		if (fr > 0) {
			drawPane(canvas, 0, sy, sx + hw + fw, hh, sx + vw, hh + fh, 0, fr - 1, col0, col1);
		}
		if (fc > 0) {
			drawPane(canvas, sx, 0, hw, sy + hh + fh, hw + fw, sy + vh, row0, row1, 0, fc - 1);
		}
		if (fr > 0 && fc > 0) {
			drawPane(canvas, sx, sy, hw, hh, hw + fw, hh + fh, 0, fr - 1, 0, fc - 1);
		}
		if (hh > 0) {
			drawColumnHeaders(canvas, 0, sy, sx + hw + fw, sx + vw, col0, col1);
			if (fc > 0) {
				drawColumnHeaders(canvas, sx, sy, hw, hw + fw, 0, fc - 1);
			}
			drawRowHeaders(canvas, sx, 0, sy + hh + fh, sy + vh, row0, row1);
			if (fr > 0) {
				drawRowHeaders(canvas, sx, sy, hh, hh + fh, 0, fr - 1);
			}
			this.fillPaint.setColor(HEADER_COLOR);
			canvas.drawRect(sx, sy, sx + hw, sy + hh, this.fillPaint);
		}
		if (this.activeColumn >= 0 || this.activeRow >= 0) {
			drawResizeLine(canvas, sx, sy, vw, vh);
		}
	}

	/**
	 * Draws rows row0..row1 and columns col0..col1 moved by dx, dy (the scroll a pinned pane takes
	 * back), clipped to left, top, right, bottom of the moved canvas, with the selection on top.
	 */
	private void drawPane(Canvas canvas, int dx, int dy, int left, int top, int right, int bottom, int row0, int row1, int col0,
			int col1) {
		canvas.save();
		canvas.translate(dx, dy);
		canvas.clipRect(left, top, right, bottom);
		Sheet2 sheet = this.model.sheet;
		for (int pass = 0; pass < 2; pass++) {
			float y = getRowTop(row0);
			float x0 = getColumnLeft(col0);
			for (int row = row0; row <= row1; row++) {
				float height = toPixels(sheet.getRowHeight(row));
				float x = x0;
				for (int col = col0; col <= col1; col++) {
					float width = toPixels(sheet.getColumnWidth(col));
					sheet.getMergeInfo(col, row, false, this.merged, this.spanColumns, this.spanRows, this.anchorColumnOf, this.anchorRowOf);
					if (!this.merged.value) {
						drawCell(canvas, sheet, col, row, x, y, width, height, pass);
					} else if (col == Math.max(this.anchorColumnOf.value, col0) && row == Math.max(this.anchorRowOf.value, row0)) {
						// a merged block is drawn once, as one cell, from the first of its cells in view
						int c = this.anchorColumnOf.value, r = this.anchorRowOf.value;
						float mx = getColumnLeft(c), my = getRowTop(r);
						drawCell(canvas, sheet, c, r, mx, my, getColumnLeft(c + this.spanColumns.value + 1) - mx,
								getRowTop(r + this.spanRows.value + 1) - my, pass);
					}
					x += width;
				}
				y += height;
			}
		}
		if (this.readOnly && this.previewRange != null) {
			drawRange(canvas, this.previewRange, PREVIEW_COLOR, false);
		} else if (this.selection != null) {
			drawRange(canvas, this.selection, SELECTION_COLOR, true);
		}
		canvas.restore();
	}

	/**
	 * Draws the cell at col, row in the box x, y, width, height: in pass 0 its fill, gridlines and
	 * text, in pass 1 (once every fill of the pane is drawn) its borders.
	 */
	private void drawCell(Canvas canvas, Sheet2 sheet, int col, int row, float x, float y, float width, float height, int pass) {
		if (pass == 1) {
			StyleBase style = sheet.getCellFormat(col, row);
			if (style != null) {
				drawBorder(canvas, style.getBorderLeft(), x, y, x, y + height);
				drawBorder(canvas, style.getBorderTop(), x, y, x + width, y);
				drawBorder(canvas, style.getBorderRight(), x + width, y, x + width, y + height);
				drawBorder(canvas, style.getBorderBottom(), x, y + height, x + width, y + height);
			}
			return;
		}
		int fill = sheet.getCellBackground(col, row);
		if (fill != -256) {
			this.fillPaint.setColor(EscherUtil.toStoredColor(fill));
			canvas.drawRect(x, y, x + width, y + height, this.fillPaint);
		}
		if (sheet.showGridlines) {
			this.linePaint.setColor(GRID_COLOR);
			this.linePaint.setStrokeWidth(1);
			canvas.drawLine(x + width, y, x + width, y + height, this.linePaint);
			canvas.drawLine(x, y + height, x + width, y + height, this.linePaint);
		}
		String text = this.model.getText(col, row);
		if (text.length() == 0) {
			return;
		}
		setTextStyle(col, row, this.zoom);
		float padding = toPixels(CELL_PADDING);
		float textWidth = this.textPaint.measureText(text);
		HorizontalAlignment2 hAlign = sheet.getCellHorizontalAlignment(col, row);
		if (hAlign == HorizontalAlignment2._cf_ha_general) {
			CellType type = sheet.getCellType(col, row);
			hAlign = (type == CellType._ct_number) ? HorizontalAlignment2._cf_ha_right
					: (type == CellType._ct_logical || type == CellType._ct_error_value) ? HorizontalAlignment2._cf_ha_center
							: HorizontalAlignment2._cf_ha_left;
		}
		float tx;
		if (hAlign == HorizontalAlignment2._cf_ha_right) {
			tx = x + width - padding - textWidth;
		} else if (hAlign == HorizontalAlignment2._cf_ha_center) {
			tx = x + (width - textWidth) / 2;
		} else {
			tx = x + padding;
		}
		Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
		VerticalAlignment4 vAlign = sheet.getCellVerticalAlignment(col, row);
		float ty;
		if (vAlign == VerticalAlignment4._cf_va_top) {
			ty = y + padding - metrics.ascent;
		} else if (vAlign == VerticalAlignment4._cf_va_center) {
			ty = y + (height - metrics.descent - metrics.ascent) / 2;
		} else {
			ty = y + height - padding - metrics.descent;
		}
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		if (sheet.getCellWrap(col, row) && textWidth > width - 2 * padding) {
			drawWrapped(canvas, text, hAlign, vAlign, x, y, width, height, padding);
		} else {
			canvas.drawText(text, tx, ty, this.textPaint);
		}
		canvas.restore();
	}

	/** Draws text broken into lines at spaces (or anywhere in a word too long) to fit width. */
	private void drawWrapped(Canvas canvas, String text, HorizontalAlignment2 hAlign, VerticalAlignment4 vAlign, float x, float y,
			float width, float height, float padding) {
		java.util.ArrayList<String> lines = new java.util.ArrayList<String>();
		int start = 0;
		while (start < text.length()) {
			int count = Math.max(1, this.textPaint.breakText(text, start, text.length(), true, width - 2 * padding, null));
			int end = start + count;
			int space = text.lastIndexOf(' ', end);
			if (end < text.length() && text.charAt(end) != ' ' && space > start) {
				end = space;
			}
			lines.add(text.substring(start, end).trim());
			start = end;
			while (start < text.length() && text.charAt(start) == ' ') {
				start++;
			}
		}
		Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float top;
		if (vAlign == VerticalAlignment4._cf_va_top) {
			top = y + padding;
		} else if (vAlign == VerticalAlignment4._cf_va_center) {
			top = y + (height - lineHeight * lines.size()) / 2;
		} else {
			top = y + height - padding - lineHeight * lines.size();
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			float lineWidth = this.textPaint.measureText(line);
			float tx = (hAlign == HorizontalAlignment2._cf_ha_right) ? x + width - padding - lineWidth
					: (hAlign == HorizontalAlignment2._cf_ha_center) ? x + (width - lineWidth) / 2 : x + padding;
			canvas.drawText(line, tx, top + i * lineHeight - metrics.ascent, this.textPaint);
		}
	}

	/**
	 * Draws side, a border line of the line style codes of the file formats (1 thin, 2 medium, 3
	 * dashed, 4 dotted, 5 thick, 6 double, 7 hair, 8 to 13 medium dashed and dash-dot kinds), from
	 * x0, y0 to x1, y1; nothing for no side or style 0.
	 */
	private void drawBorder(Canvas canvas, BorderSide3 side, float x0, float y0, float x1, float y1) {
		int style = (side == null) ? 0 : side.getStyle();
		if (style == 0) {
			return;
		}
		float unit = Math.max(1.0f, toPixels(0.75));
		float width = (style == 5 || style == 6) ? 3 * unit : (style == 2 || style >= 8) ? 2 * unit : unit;
		this.borderPaint.setColor(side.getRgb());
		this.borderPaint.setStrokeWidth(style == 6 ? unit : width);
		this.borderPaint.setPathEffect(style == 4 || style == 7 ? new DashPathEffect(new float[] { unit, unit }, 0)
				: (style == 3 || style >= 8) ? new DashPathEffect(new float[] { 4 * width, 2 * width }, 0) : null);
		if (style == 6) {
			float dx = (y0 == y1) ? 0 : unit, dy = (y0 == y1) ? unit : 0;
			canvas.drawLine(x0 - dx, y0 - dy, x1 - dx, y1 - dy, this.borderPaint);
			canvas.drawLine(x0 + dx, y0 + dy, x1 + dx, y1 + dy, this.borderPaint);
		} else {
			canvas.drawLine(x0, y0, x1, y1, this.borderPaint);
		}
	}

	/** The sheet's drawings are drawn over the cells only, not over the headers. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != this.floatingItems) {
			return super.drawChild(canvas, child, drawingTime);
		}
		int sx = getScrollOffsetX(), sy = getScrollOffsetY();
		canvas.save();
		canvas.clipRect(sx + getRowHeaderWidth(), sy + getColumnHeaderHeight(), sx + (this.viewportWidth > 0 ? this.viewportWidth : getWidth()),
				sy + (this.viewportHeight > 0 ? this.viewportHeight : getHeight()));
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	/** Draws range as a tinted block with a border, and with handles at its corners. */
	private void drawRange(Canvas canvas, SelectionRange range, int color, boolean handles) {
		boundsOf(range, this.rect);
		this.fillPaint.setColor((color & 0x00FFFFFF) | 0x22000000);
		canvas.drawRect(this.rect, this.fillPaint);
		this.linePaint.setColor(color);
		this.linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		canvas.drawRect(this.rect, this.linePaint);
		if (handles && !range.rowSelected && !range.columnSelected) {
			float radius = toPixels(TOUCH_SLOP) / 2;
			this.fillPaint.setColor(color);
			canvas.drawCircle(this.rect.left, this.rect.top, radius, this.fillPaint);
			canvas.drawCircle(this.rect.right, this.rect.bottom, radius, this.fillPaint);
		}
	}

	private boolean isHeaderSelected(boolean column, int index) {
		SelectionRange s = this.selection;
		if (s == null) {
			return false;
		}
		return column ? (s.rowSelected || (index >= s.column && index < s.column + s.columnExtent))
				: (s.columnSelected || (index >= s.row && index < s.row + s.rowExtent));
	}

	/** Draws the headers of columns col0..col1 at y, moved by dx, clipped to left..right. */
	private void drawColumnHeaders(Canvas canvas, int dx, int y, int left, int right, int col0, int col1) {
		int hh = getColumnHeaderHeight();
		canvas.save();
		canvas.translate(dx, 0);
		canvas.clipRect(left, y, right, y + hh);
		this.textPaint.setTypeface(Typeface.DEFAULT);
		this.textPaint.setUnderlineText(false);
		this.textPaint.setTextSize(hh * 0.6f);
		this.textPaint.setColor(Color.DKGRAY);
		this.linePaint.setColor(GRID_COLOR);
		this.linePaint.setStrokeWidth(1);
		float x = getColumnLeft(col0);
		for (int col = col0; col <= col1; col++) {
			float width = toPixels(this.model.sheet.getColumnWidth(col));
			this.fillPaint.setColor(isHeaderSelected(true, col) ? HEADER_SELECTED_COLOR : HEADER_COLOR);
			canvas.drawRect(x, y, x + width, y + hh, this.fillPaint);
			canvas.drawLine(x + width, y, x + width, y + hh, this.linePaint);
			String name = EscherUtil.columnName(col).toString();
			canvas.drawText(name, x + (width - this.textPaint.measureText(name)) / 2, y + hh * 0.75f, this.textPaint);
			x += width;
		}
		canvas.drawLine(left, y + hh, right, y + hh, this.linePaint);
		canvas.restore();
	}

	/** Draws the headers of rows row0..row1 at x, moved by dy, clipped to top..bottom. */
	private void drawRowHeaders(Canvas canvas, int x, int dy, int top, int bottom, int row0, int row1) {
		int hw = getRowHeaderWidth();
		canvas.save();
		canvas.translate(0, dy);
		canvas.clipRect(x, top, x + hw, bottom);
		this.textPaint.setTypeface(Typeface.DEFAULT);
		this.textPaint.setUnderlineText(false);
		this.textPaint.setTextSize(getColumnHeaderHeight() * 0.6f);
		this.textPaint.setColor(Color.DKGRAY);
		this.linePaint.setColor(GRID_COLOR);
		this.linePaint.setStrokeWidth(1);
		float y = getRowTop(row0);
		for (int row = row0; row <= row1; row++) {
			float height = toPixels(this.model.sheet.getRowHeight(row));
			this.fillPaint.setColor(isHeaderSelected(false, row) ? HEADER_SELECTED_COLOR : HEADER_COLOR);
			canvas.drawRect(x, y, x + hw, y + height, this.fillPaint);
			canvas.drawLine(x, y + height, x + hw, y + height, this.linePaint);
			String number = Integer.toString(row + 1);
			canvas.drawText(number, x + (hw - this.textPaint.measureText(number)) / 2, y + (height + this.textPaint.getTextSize() * 0.7f) / 2,
					this.textPaint);
			y += height;
		}
		canvas.drawLine(x + hw, top, x + hw, bottom, this.linePaint);
		canvas.restore();
	}

	/** Draws the line where the row or column being resized will end. */
	private void drawResizeLine(Canvas canvas, int sx, int sy, int vw, int vh) {
		this.linePaint.setColor(SELECTION_COLOR);
		this.linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		if (this.activeColumn >= 0) {
			float x = getColumnLeft(this.activeColumn) + this.activeSize + (this.activeColumn < getFrozenColumnCount() ? sx : 0);
			canvas.drawLine(x, sy, x, sy + vh, this.linePaint);
		} else {
			float y = getRowTop(this.activeRow) + this.activeSize + (this.activeRow < getFrozenRowCount() ? sy : 0);
			canvas.drawLine(sx, y, sx + vw, y, this.linePaint);
		}
	}

	// ---- accessors for the grid's listeners and runnables

	public static boolean hitTestResizeHandleOf(GridView grid, PointF p, BoolFlag colChanged, IntHolder changedIndex) {
		return grid.hitTestResizeHandle(p, colChanged, changedIndex);
	}

	public static SelectionRange getSelectionOf(GridView grid) {
		return grid.selection;
	}

	public static void setActiveRowOf(GridView grid, int row) {
		grid.activeRow = row;
	}

	public static void setActiveColumnOf(GridView grid, int column) {
		grid.activeColumn = column;
	}

	public static void animateArrowsOf(GridView grid) {
		grid.animateArrows();
	}

	/** Whether p lies in the row or the column header. */
	public static boolean isInHeaderAreaOf(GridView grid, PointF p) {
		return grid.isInRowHeader(p) || grid.isInColumnHeader(p);
	}

	public static boolean isInRowHeaderOf(GridView grid, PointF p) {
		return grid.isInRowHeader(p);
	}

	public static boolean isInColumnHeaderOf(GridView grid, PointF p) {
		return grid.isInColumnHeader(p);
	}

	public static void suppressTapOf(GridView grid, boolean suppress) {
		grid.tapSuppressed = suppress;
	}

	public static PointF getLastTouchOf(GridView grid) {
		return grid.lastTouch;
	}

	public static void allowsActionOf(GridView grid, boolean allowed) {
		grid.actionAllowed = allowed;
	}

	public static int getArrowOffsetOf(GridView grid) {
		return grid.getArrowOffset();
	}

	public static PointAwareView getContextMenuOf(GridView grid) {
		return grid.contextMenu;
	}

	public static Handler getMenuHandlerOf(GridView grid) {
		return grid.menuHandler;
	}

	public static Runnable getMenuCancelRunnableOf(GridView grid) {
		return grid.menuCancelRunnable;
	}

	public static boolean autoScrollIfNearEdgeOf(GridView grid) {
		return grid.autoScrollIfNearEdge();
	}

	public static Handler getScrollHandlerOf(GridView grid) {
		return grid.scrollHandler;
	}

	public static Runnable getAutoScrollRunnableOf(GridView grid) {
		return grid.autoScrollRunnable;
	}

	public static void stopAutoScrollOf(GridView grid, boolean redraw) {
		grid.stopAutoScroll(redraw);
	}
}
