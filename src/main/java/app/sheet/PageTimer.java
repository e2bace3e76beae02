package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class PageTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public PageTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Always starts with 250 and 250, whatever is passed in. Finishing stops the hide timer.
		super(250, 250);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.stopHideTimer();
	}
}
