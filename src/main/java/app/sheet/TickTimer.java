/*
 * Always runs with a 50 ms period and a Long.MAX_VALUE duration, whatever timing is passed in, and
 * calls the view's auto-scroll on every tick.
 */
package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class TickTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public TickTimer(CoreTextScrollView view, long milliseconds, long period) {
		super(Long.MAX_VALUE, 50);
		this.view = view;
	}
	
	@Override
	public void onTick() {
		view.tickAutoScroll();
	}
}
