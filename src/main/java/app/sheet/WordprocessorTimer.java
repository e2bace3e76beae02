package app.sheet;

import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.WordprocessorView;

/**
 * Timer that refreshes the view
 */
public final class WordprocessorTimer extends FixedRateTimer
{
	/**
	 * Parent view
	 */
	private WordprocessorView view;

	/**
	 * Constructor.
	 */
	public WordprocessorTimer(WordprocessorView parentview,long delay,long period)
	{
		// fixed 100 ms timing; the delay and period arguments are not used
		super(100L,100L);
		this.view=parentview;
	}

    @Override
    public final void onFinish()
    {
        // The timer acts once: it refreshes the view and selection, then cancels and clears the
        // view's autoScroller. A later refresh needs a new timer.
        CoreTextScrollView coreTextScrollView = WordprocessorView.getScrollView(view);
        coreTextScrollView.refreshView();
        WordprocessorView.getScrollView(view).refreshSelection(coreTextScrollView.document.selection, false);

        // Stop and release the timer.
        view.autoScroller.cancel();
        view.autoScroller = null;
    }
}
