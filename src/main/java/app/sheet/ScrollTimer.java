package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollTimer extends FixedRateTimer {
	private CoreTextScrollView view;
	
	public ScrollTimer(CoreTextScrollView view, long milliseconds, long period) {
		// Always 500 and 500. Finishing shows the floating menu.
		super(500, 500);
		this.view = view;
	}
	
	@Override
	public void onFinish() {
		view.showFloatingMenu();
	}
}
