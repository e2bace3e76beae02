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
	 * Settles the effect if it still runs: resume takes its animation views away again. An effect
	 * that is already settled is left as it is.
	 */
	public final void cancel() {
		if (paused) {
			resume();
		}
	}
}
