package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;

public final class ScrollInvalidateTask implements Runnable {
	private CoreTextScrollView view;
	
	public ScrollInvalidateTask(CoreTextScrollView view)
	{
		this.view = view;
	}

	@Override
	public void run() {
		// When run, redraws the view's selection with the flag set to true.
		view.invalidateSelection(true);
	}
}
