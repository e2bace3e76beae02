/*
 * Ties a horizontal wheel view to its scroll view. On press it stores the current scroll position
 * and its distance to the snapped position in the wheel, then redraws. On release it scrolls
 * smoothly to the snapped position and selects the item under the position from before the scroll.
 */
package app.sheet;

import com.valroro.infopopover.HorizWheelView;
import com.valroro.iphone.HorizScrollView;

public final class WheelScrollListener implements TouchCallbacks {

	private HorizWheelView mWheelView;
	private HorizScrollView mScrollView;

	public WheelScrollListener(HorizWheelView wheel, HorizScrollView scroll)	{
		this.mWheelView = wheel;
		this.mScrollView = scroll;
	}

	@Override
	public void onPress() {
		int curScrollPos = mScrollView.getScrollX();
		int newScrollPos = mWheelView.snapPosition(curScrollPos, 0.5f);

		// If the scroll is at 130 and snaps to 150, controlHeight gets 20 and paint gets 130.
		mWheelView.controlHeight = newScrollPos - curScrollPos;
		mWheelView.paint = curScrollPos;
		mWheelView.invalidate();
	}

	@Override
	public void onRelease()	{
		int curScrollPos = mScrollView.getScrollX();
		int newScrollPos = mWheelView.snapPosition(curScrollPos, 1.0f);

		mScrollView.smoothScrollTo(newScrollPos, 0);
		// The index comes from the position before smoothScrollTo moves, not from the snapped
		// target.
		mWheelView.onSelect(mWheelView.indexAt(curScrollPos));
	}

}
