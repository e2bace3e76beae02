/*
 * Delayed action for a scroll view: the timer runs for the given duration and period, and only its
 * finish reaches the view.
 */
package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class PageTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public PageTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Finishing stops the hide timer.
		super(milliseconds, period);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.stopHideTimer();
	}
}
