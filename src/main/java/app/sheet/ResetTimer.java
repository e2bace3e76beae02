package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ResetTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ResetTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Finishing resets the view state first, then stops the fade-out.
		super(milliseconds, period);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.resetState();
		view.stopFadeOut();
	}
}
