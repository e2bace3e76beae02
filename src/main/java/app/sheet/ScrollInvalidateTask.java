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
		// When run, redraws the pages that show the view's selection and scrolls it into view.
		view.refreshSelection(view.document.selection, true);
	}
}
