package app.sheet;

import com.valroro.presentation.PresentationView;

public class PresentationEffect extends BaseTransition2 {
	protected PresentationView presentationView;

	/**
	 * Stores the view and pauses this effect at once.
	 */
	public final void attachView(PresentationView presentationView) {
		this.presentationView = presentationView;
		pause();
	}

	/**
	 * Settles the effect: resume takes its animation views away again. Most transitions override
	 * pause without setting paused, so the flag can't tell whether the views are still up; a second
	 * call finds them gone and changes nothing.
	 */
	public final void cancel() {
		resume();
	}
}
