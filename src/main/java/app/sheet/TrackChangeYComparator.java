package app.sheet;

import com.valroro.iphone.TEXT_POINT;
import com.valroro.wordprocessor.TrackChangesView;

import java.util.Comparator;

/**
 * TrackChange Y coordinate comparator.
 */
public final class TrackChangeYComparator
	implements Comparator
{
	/**
	 * Parent view
	 */
	private TrackChangesView view;

	/**
	 * Constructor.
	 */
	public TrackChangeYComparator(TrackChangesView paramTrackChangesView)
	{
		this.view=paramTrackChangesView;
	}

	/**
	 * Compare the y co-ordinates asc order
	 */
	private int comparePosition(TrackChangeEntry paramTrackChangeRec1,TrackChangeEntry paramTrackChangeRec2)
	{
		Cursor paramCursor1=paramTrackChangeRec1.change.getRange().start;
		Cursor paramCursor2=paramTrackChangeRec2.change.getRange().start;
		// Both cursors are placed in the page view's page. They are recomputed on every
		// comparison.
		TEXT_POINT pt1=RefCountedObject.pointAt(paramCursor1,TrackChangesView.getPageView(view).page,true);
		TEXT_POINT pt2=RefCountedObject.pointAt(paramCursor2,TrackChangesView.getPageView(view).page,true);
		// The y values are compared directly, so points less than one unit apart
		// still keep their order. Example: y 10.2 sorts before 10.9.
		return Double.compare(pt1.y,pt2.y);
	}

	/**
	 * Compare two objects
	 */
	@Override
	public final int compare(Object lhs,Object rhs)
	{
		return this.comparePosition((TrackChangeEntry)lhs,(TrackChangeEntry)rhs);
	}
}
