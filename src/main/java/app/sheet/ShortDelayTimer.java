package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ShortDelayTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ShortDelayTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Always starts with 300 and 300, whatever is passed in. Finishing does nothing.
		super(300, 300);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
	}
}
