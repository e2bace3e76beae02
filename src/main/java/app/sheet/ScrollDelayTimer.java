/*
 * Fixed-rate timer bound to one scroll view; it overrides only the finish callback, so only the
 * finish acts on the view.
 */
package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollDelayTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ScrollDelayTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Finishing hides the context menu.
		super(milliseconds, period);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.hideContextMenu();
	}
}
