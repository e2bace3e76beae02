/*
 * Manages a caret popup view and a selection handle for a scroll view. The handle is built in the
 * constructor and supplies width and height. The popup view is created lazily by getPopupView,
 * which must run before setVisible, showAt, toggleVisibility, hideNow or reset. showAt places the
 * popup over the caret rectangle from computeBounds and the handle just below it. setVisible
 * starts a repeating refresh timer when showing and dismisses the handle popup when hiding.
 * dismissDelayed schedules a fade-out timer, and reset cancels both timers and detaches the popup.
 */
package app.sheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.wordprocessor.CoreTextScrollView;
import o2.PageLayoutEngine;

public final class SelectionPopupController {
	public boolean visible;
	private boolean toggled;
	private final CoreTextScrollView scrollView;
	private CursorView popup;
	public SelectionHandleView renderer;
	private final PIXEL_POINT dragOffset = new PIXEL_POINT(0, 0);
	public final float width;
	public final float height;
	private FixedRateTimer refreshTimer;
	private FixedRateTimer hideTimer;
	public PageLayoutEngine layoutHelper;
	
	/**
	 * getDialog also stores the handle in renderer, which is why height can be read from renderer
	 * right after width.
	 */
	public SelectionPopupController(CoreTextScrollView coreTextScrollView, Context context) {
    		scrollView = coreTextScrollView;
        SelectionHandleView handle = getDialog(context);
        width = handle.getHandleWidth();
        height = renderer.getHandleHeight();
	}
	
	public final CursorView getPopupView(Context context) {
		if (popup == null) {
			popup = new CursorView(context);
			popup.setVisibility(View.INVISIBLE);
		}
		return popup;
	}
	
	/**
	 * popup.getParent is called unguarded, so the popup must already exist. It is removed from any
	 * parent before both references are cleared.
	 */
	public final void reset() {
		toggled = false;
		visible = false;
		cancelShowTimer();
		cancelHideTimer();
		ViewGroup view = (ViewGroup)popup.getParent();
		if (view != null)
			view.removeView(popup);
		popup = null;
		renderer = null;
	}
	
    private SelectionHandleView getDialog(Context context) {
    		if (renderer == null)
    			renderer = new SelectionHandleView(context, scrollView, HandleType.MIDDLE);
        return renderer;
    }
    
    public final void dismissDelayed() {
    		renderer.updatePopup();
    		scheduleHide();
    }

    /**
     * Cancelling the hide timer as well keeps a pending fade-out from firing after a manual
     * dismiss.
     */
    public final void dismissPopup() {
    		SelectionHandleView handle = renderer;
    		handle.popup.dismiss();
    		cancelHideTimer();
    }

    public final void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
		}
	}

    /**
     * Cancelling first keeps at most one hide timer alive across repeated calls. Nothing is
     * scheduled once reset has cleared the handle.
     */
    private void scheduleHide() {
        cancelHideTimer();
        if (renderer != null) {
            hideTimer = new FadeOutTimer(this, 4000, 4000);
            hideTimer.start();
		}
	}
    
    private void cancelShowTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
	}

    /**
     * The refresh timer ticks every 500 ms with a Long.MAX_VALUE duration, so it effectively runs
     * until cancelShowTimer stops it.
     */
    private void scheduleShow() {
        cancelShowTimer();
		refreshTimer = new RefreshTimer(this, Long.MAX_VALUE, 500);
		refreshTimer.start();
	}
	
	/**
	 * Returns early when the value is unchanged, so repeated calls do not restart timers. Showing
	 * restarts the refresh timer; hiding leaves it cancelled and dismisses the handle popup.
	 */
	public final void setVisible(boolean value) {
		if (visible == value)
			return;
		
		visible = value;
		popup.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
		
		cancelShowTimer();
		
		if (value) {
			scheduleShow();
		} else {
			dismissPopup();
		}
	}
	
	/**
	 * Flips the toggled flag, which is separate from visible, and sets the popup view's visibility
	 * to match.
	 */
	void toggleVisibility() {
		toggled = !toggled;
		popup.setVisibility(toggled ? View.VISIBLE : View.INVISIBLE);
	}
	
	public final void hideNow() {
		toggled = false;
		popup.setVisibility(View.INVISIBLE);
	}
	
	private PIXEL_RECT computeRect(Cursor selectionRange) {
		return computeBounds(selectionRange, layoutHelper, scrollView);
	}
	
	/**
	 * Returns an empty rect when no page holds the cursor. Example: y=100 (the top of the line),
	 * baseline 12, ascent 10 and height 14 give top 102 and bottom 116. x=50 with an offset of 20
	 * gives left 40 and right 60.
	 */
	public static PIXEL_RECT computeBounds(Cursor selectionRange, PageLayoutEngine layoutHelper, CoreTextScrollView scrollView) {
		PIXEL_RECT result = PIXEL_RECT.createEmpty();
		
		TextColumn column;
		if ((column = layoutHelper.findPageAt(selectionRange, layoutHelper.keepPosition)) == null) {
			return result;
		}
		TEXT_POINT pt = layoutHelper.getPointForCursor(selectionRange, layoutHelper.keepPosition);
		boolean flag = layoutHelper.pendingNewline;
		// The laid out text measures in points, the zoom gives pixels per inch.
		PIXEL_POINT scrollPoint = PIXEL_POINT.create(scrollView.toPixelsF(GraphicsUtils.pointsToInches(pt.x)), (float) (scrollView.toPixelsF(GraphicsUtils.pointsToInches(pt.y)) + scrollView.pageOffset(column.index)));
		float caretHeight = RefCountedObject.lineHeightAt(selectionRange, column, flag);
		float baseline = RefCountedObject.baselineAt(selectionRange, column, flag);
		float ascent = RefCountedObject.ascentAt(selectionRange, column, flag);
		float heightPx = scrollView.toPixelsF(GraphicsUtils.pointsToInches(caretHeight));
		float baselinePx = scrollView.toPixelsF(GraphicsUtils.pointsToInches(baseline));
		float ascentPx = scrollView.toPixelsF(GraphicsUtils.pointsToInches(ascent));
		// Moves from the caret point, at the top of the line, to the top of the caret.
		float yPosition = (scrollPoint.y + baselinePx) - ascentPx;
		float popupOffset = scrollView.getSelectionPopupOffset();
		result.set(scrollPoint.x - popupOffset / 2f, yPosition, scrollPoint.x + popupOffset / 2f, yPosition + heightPx);
		
		return result;
	}
	
	/**
	 * The caret rectangle is shifted right by offset for the popup, then reused for the handle:
	 * moved down by its own height and resized to the handle height. Example: a caret from 102 to
	 * 116 gives a handle starting at 116.
	 */
	public final void showAt(Cursor selectionRange, float offset) {
		PIXEL_RECT rect = computeRect(selectionRange);
        rect.offset(offset, 0f);
		popup.setSelectionRect(rect);
		rect.offset(0f, rect.height());
		rect.set(rect.left, rect.top, rect.right, rect.top + renderer.getHandleHeight());
		renderer.updateBounds(rect);
	}
	
	/**
	 * Hit-tests only while the handle popup is showing, against a rectangle built from the
	 * handle's bounds origin plus 4 and its width and height minus 8. When adjustOffset is set, a
	 * hit stores the offset from the point to the centre x and to a quarter of the height below
	 * the top, and a miss zeroes it. Example: top 20, height 100 and y 30 give dragOffset.y 15.
	 */
	public final boolean containsPoint(PIXEL_POINT point, boolean adjustOffset) {
		boolean popupVisible = false;
		
		SelectionHandleView renderer = this.renderer;
		if (renderer.popup.isShowing()) {
			PIXEL_RECT dialogRect = PIXEL_RECT.create(this.renderer.bounds.left + 4f, this.renderer.bounds.top + 4f, this.renderer.getWidth() - 8f, this.renderer.getHeight() - 8f);
			popupVisible = dialogRect.contains(point.x, point.y);
			if (adjustOffset)
				if (popupVisible) {
					dragOffset.x = dialogRect.centerX() - point.x;
					dragOffset.y = dialogRect.top + dialogRect.height() / 4f - point.y;
				} else {
		    			dragOffset.x = 0f;
		        dragOffset.y = 0f;
				}
		}
		
		return popupVisible;
	}

}
