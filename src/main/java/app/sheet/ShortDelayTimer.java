/*
 * Fixed-rate timer holding a scroll view, with an empty finish callback, so only the base class's
 * timing behaviour applies.
 */
package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ShortDelayTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ShortDelayTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Finishing does nothing.
		super(milliseconds, period);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
	}
}
