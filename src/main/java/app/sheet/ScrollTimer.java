/*
 * Fixed-rate timer that, once the given duration elapses, acts on its scroll view through the
 * finish callback.
 */
package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ScrollTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Finishing shows the floating menu.
		super(milliseconds, period);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.showFloatingMenu();
	}
}
