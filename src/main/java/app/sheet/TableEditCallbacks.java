package app.sheet;

import com.valroro.iphone.CGPoint;
import com.valroro.wordprocessor.TableSelectionOverlayView;

/**
 * Callbacks into the view from the tables view.
 */
public interface TableEditCallbacks
{
	// Callback for changing the selection.
	public void onSelectionChanged(TableSelectionOverlayView tablesView);

	// Callback for cells which become selected.
	public void onCellSelected(TableSelectionOverlayView tablesView, int lvl);

	// Callback for cells which become deselected.
	public void onCellDeselected(TableSelectionOverlayView tablesView, int lvl);

	// Callback be notified when finger lifted on cursor
	public void onCursorMoved(CGPoint point);

	// Return the x offset of the table.
	public float getCellX(TableLayout2 tableLayout, int lvl);

	// Return the width of the cell.
	public float getCellWidth(CellLayout cellRec);

	// Return the height of the table.
	public float getTableHeight(TableLayout3 tableRec);

	// Call back to drag a column resize handle.
	public void onDragHandle(float dx, int lvl, TableSelectionOverlayView tablesView);

	// Call back to get whether a touch was on a column resize handle.
	public boolean hitTestHandle(float x, int lvl, TableSelectionOverlayView tablesView);

	// Notification that an edit of cell contents has started.
	public void onEditStarted();

	// Notification that an edit of cell contents has ended.
	public void onEditEnded();

	// Return the horizontal scroll offset.
	public float getScrollOffset();

	/**
	 * Moves the cursor one step up. The next three methods move it down, left and right.
	 */
	public void moveCursorUp();

	public void moveCursorDown();

	public void moveCursorLeft();

	public void moveCursorRight();

	/**
	 * Reports whether cell contents are currently being edited.
	 */
	public boolean isEditing();
}
