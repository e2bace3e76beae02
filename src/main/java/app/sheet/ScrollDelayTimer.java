package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollDelayTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ScrollDelayTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Always starts with 3000 and 3000, whatever is passed in. Finishing hides the context
		// menu.
		super(3000, 3000);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.hideContextMenu();
	}
}
